// Stand-in for the host platform: entity types read from metadata/<id>.json.
package kd.bos.entity;

import kd.bos.standin.Metadata;

public class EntityMetadataCache {

    public static MainEntityType getDataEntityType(String entityNumber) {
        return Metadata.form(entityNumber).entityType;
    }
}
