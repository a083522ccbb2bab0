// Stand-in for the host platform: a parameter form's fields are its app's parameters (bos_app_param records of org 0, values as text).
package kd.bos.standin;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.orm.query.QFilter;

public final class AppParams {

    private static final String ENTITY = "bos_app_param";

    private AppParams() {
    }

    /** A record of the parameter form holding the stored parameters of its app ("appId"). */
    public static DynamicObject load(FormMetadata meta) {
        DynamicObject data = new DynamicObject(meta.entityType);
        for (DynamicObject row : Store.find(ENTITY, filter(meta, null), null)) {
            if (meta.entityType.getProperty(row.getString("key")) != null) {
                data.set(row.getString("key"), row.get("value"));
            }
        }
        return data;
    }

    /** Stores each field of the record as the app's parameter of that key (an empty field removes it). */
    public static void save(FormMetadata meta, DynamicObject data) {
        for (IDataEntityProperty p : meta.entityType.getProperties()) {
            Object value = data.get(p.getName());
            if (!"id".equals(p.getName())) {
                Store.delete(ENTITY, filter(meta, p.getName()));
                if (value != null) {
                    Store.add(ENTITY, "app", meta.json.getString("appId"), "org", 0L, "key", p.getName(), "value", value.toString());
                }
            }
        }
    }

    private static QFilter[] filter(FormMetadata meta, String key) {
        QFilter filter = new QFilter("app", "=", meta.json.getString("appId")).and("org", "=", 0L);
        return new QFilter[]{key == null ? filter : filter.and("key", "=", key)};
    }
}
