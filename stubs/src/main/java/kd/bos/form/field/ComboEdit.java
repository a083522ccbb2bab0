// Stand-in for the host platform: the control of a combo field; starts with the field's items, plug-ins may replace them.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.property.ComboProp;
import kd.bos.form.AbstractFormView;
import kd.bos.form.control.Control;

public class ComboEdit extends Control {

    private List<ComboItem> comboItems = new ArrayList<>();

    public ComboEdit(String key, AbstractFormView view, ComboProp prop) {
        super(key, view);
        for (String[] item : prop.getItems()) {
            comboItems.add(new ComboItem(new LocaleString(item.length > 1 ? item[1] : item[0]), item[0]));
        }
    }

    /** The control of the field on one entry row: starts with the field's items. */
    public ComboEdit(ComboEdit field) {
        super(field.key, field.view);
        comboItems = new ArrayList<>(field.comboItems);
    }

    public List<ComboItem> getComboItems() {
        return comboItems;
    }

    public void setComboItems(List<ComboItem> comboItems) {
        this.comboItems = comboItems;
    }
}
