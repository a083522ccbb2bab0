// Stand-in for the host platform: a combo field; getItems() holds [value, caption] pairs.
package kd.bos.entity.property;

import java.util.List;

import kd.bos.dataentity.entity.LocaleString;

public class ComboProp extends FieldProp {

    private final List<String[]> items;

    public ComboProp(String name, LocaleString displayName, List<String[]> items) {
        super("combo", name, displayName);
        this.items = items;
    }

    public List<String[]> getItems() {
        return items;
    }
}
