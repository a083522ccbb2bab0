// Stand-in for the host platform: the type of a stored entity; getAllEntities maps it and its entries by name.
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class MainEntityType extends EntityType {

    private final Map<String, EntityType> allEntities = new LinkedHashMap<>();

    public MainEntityType(String name) {
        super(name);
        allEntities.put(name, this);
    }

    public Map<String, EntityType> getAllEntities() {
        return allEntities;
    }
}
