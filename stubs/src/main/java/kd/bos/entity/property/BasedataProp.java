// Stand-in for the host platform: a field referencing a record of another entity (getBaseEntityId).
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;

public class BasedataProp extends FieldProp {

    private final String baseEntityId;

    public BasedataProp(String name, LocaleString displayName, String baseEntityId) {
        super("basedata", name, displayName);
        this.baseEntityId = baseEntityId;
    }

    public String getBaseEntityId() {
        return baseEntityId;
    }
}
