// Stand-in for the host platform: a field of an entity; getType() is the metadata type (text, integer, long, date, ...).
package kd.bos.entity.property;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public class FieldProp implements IDataEntityProperty {

    private final String type;
    private final String name;
    private final LocaleString displayName;
    private Object defaultValue;

    public FieldProp(String type, String name, LocaleString displayName) {
        this.type = type;
        this.name = name;
        this.displayName = displayName;
        switch (type == null ? "" : type) {
            case "decimal":
                defaultValue = BigDecimal.ZERO;
                break;
            case "integer":
                defaultValue = 0;
                break;
            case "long":
                defaultValue = 0L;
                break;
            case "boolean":
                defaultValue = Boolean.FALSE;
                break;
            case "text":
            case "largetext":
            case "combo":
                defaultValue = "";
                break;
            default:
                defaultValue = null;
        }
    }

    public String getType() {
        return type;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public LocaleString getDisplayName() {
        return displayName;
    }

    /**
     * getAlias gives the field name in this stub, whereas on the platform the alias is the field's
     * database column name, which can differ from its name.
     */
    @Override
    public String getAlias() {
        return name;
    }

    /** The value a new object starts with. */
    public Object getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public String toString() {
        return name;
    }
}
