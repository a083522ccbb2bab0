// Stand-in for the host platform: loads records of the in-memory store (fresh copies, all fields).
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Store;

/**
 * Calls go to the in-memory store: selectProperties is ignored, and loadSingleFromCache reads the
 * store without any cache. loadSingle by id parses the key's text as a long, so a non-numeric key
 * throws.
 */
public class BusinessDataServiceHelper {

    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entityName));
    }

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        return load(entityName, selectProperties, filters, null);
    }

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters, String orderBy) {
        return Store.find(entityName, filters, orderBy).toArray(new DynamicObject[0]);
    }

    /** The records of those ids that exist, in the order given. */
    public static DynamicObject[] load(Object[] pkArray, DynamicObjectType type) {
        List<DynamicObject> result = new ArrayList<>();
        for (Object pk : pkArray) {
            DynamicObject obj = loadSingle(pk, type.getName());
            if (obj != null) {
                result.add(obj);
            }
        }
        return result.toArray(new DynamicObject[0]);
    }

    /** The record of that id, or null. */
    public static DynamicObject loadSingle(Object pk, String entityName) {
        return pk == null ? null : Store.load(entityName, Long.parseLong(pk.toString()));
    }

    public static DynamicObject loadSingle(String entityName, QFilter[] filters) {
        return loadSingle(entityName, null, filters);
    }

    /** The first record matching, or null. */
    public static DynamicObject loadSingle(String entityName, String selectProperties, QFilter[] filters) {
        List<DynamicObject> found = Store.find(entityName, filters, null);
        return found.isEmpty() ? null : found.get(0);
    }

    public static DynamicObject loadSingleFromCache(Object pk, String entityName, String selectProperties) {
        return loadSingle(pk, entityName);
    }
}
