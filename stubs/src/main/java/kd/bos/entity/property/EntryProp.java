// Stand-in for the host platform: an entry (or subentry) field; its rows are of getItemType().
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.EntityType;

public class EntryProp extends FieldProp {

    private final EntityType itemType;

    public EntryProp(String type, String name, LocaleString displayName, EntityType itemType) {
        super(type, name, displayName);
        this.itemType = itemType;
    }

    public EntityType getItemType() {
        return itemType;
    }
}
