// Stand-in for the host platform: an entry shown as cards; child controls can be enabled per card.
package kd.bos.form.cardentry;

import java.util.HashMap;
import java.util.Map;

import kd.bos.form.AbstractFormView;
import kd.bos.form.control.EntryGrid;

public class CardEntry extends EntryGrid {

    private final Map<String, Boolean> childEnable = new HashMap<>();

    public CardEntry(String key, AbstractFormView view) {
        super(key, view);
    }

    public void selectCard(int rowIndex) {
        view.getModel().setEntryCurrentRowIndex(key, rowIndex);
    }

    public void setChildEnable(Boolean enable, int rowIndex, String... keys) {
        for (String k : keys) {
            childEnable.put(rowIndex + "." + k, enable);
        }
    }
}
