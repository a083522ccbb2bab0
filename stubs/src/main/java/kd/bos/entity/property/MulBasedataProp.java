// Stand-in for the host platform: a multi-select reference; a collection of rows whose fbasedataid holds the record.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.EntityType;

public class MulBasedataProp extends EntryProp {

    private final String baseEntityId;

    public MulBasedataProp(String name, LocaleString displayName, EntityType itemType, String baseEntityId) {
        super("mulbasedata", name, displayName, itemType);
        this.baseEntityId = baseEntityId;
    }

    public String getBaseEntityId() {
        return baseEntityId;
    }
}
