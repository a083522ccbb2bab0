// Stand-in for the host platform: a decimal field.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;

public class DecimalProp extends FieldProp {

    public DecimalProp() {
        this(null, null);
    }

    public DecimalProp(String name, LocaleString displayName) {
        super("decimal", name, displayName);
    }
}
