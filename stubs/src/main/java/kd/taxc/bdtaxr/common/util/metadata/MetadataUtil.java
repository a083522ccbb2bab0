// Stand-in for the tax apps' base module: select lists built from an entity's metadata.
package kd.taxc.bdtaxr.common.util.metadata;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;

public class MetadataUtil {

    /** Every field of the entity, entry fields as "entry.field", comma-separated. */
    public static String getAllSubFieldString(String entityNumber) {
        List<String> fields = new ArrayList<>();
        addFields(EntityMetadataCache.getDataEntityType(entityNumber), "", fields);
        return String.join(",", fields);
    }

    private static void addFields(DynamicObjectType type, String prefix, List<String> fields) {
        for (IDataEntityProperty p : type.getProperties()) {
            fields.add(prefix + p.getName());
            if (p instanceof EntryProp && !(p instanceof MulBasedataProp)) {
                addFields(((EntryProp) p).getItemType(), prefix + p.getName() + ".", fields);
            }
        }
    }
}
