// Stand-in for the host platform: the type of a stored entity; getAllEntities maps it and its entries by name.
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class MainEntityType extends EntityType {

    private final Map<String, EntityType> allEntities = new LinkedHashMap<>();

    public MainEntityType(String name) {
        super(name);
        allEntities.put(name, this);
    }

    public Map<String, EntityType> getAllEntities() {
        return allEntities;
    }

    /** The field of that name of the entity, else of one of its entries; null when none has it. */
    @Override
    public IDataEntityProperty findProperty(String name) {
        IDataEntityProperty p = super.findProperty(name);
        for (EntityType entity : allEntities.values()) {
            p = p != null || entity == this ? p : entity.findProperty(name);
        }
        return p;
    }
}
