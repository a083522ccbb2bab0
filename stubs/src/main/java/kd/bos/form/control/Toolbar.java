// Stand-in for the host platform: a toolbar; an item click fires beforeItemClick/itemClick, then the item's operation ("items" in the metadata).
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

import kd.bos.form.AbstractFormView;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.ItemClickListener;

public class Toolbar extends Control {

    private final List<ItemClickListener> itemClickListeners = new ArrayList<>();
    private final JSONObject items;

    public Toolbar(String key, AbstractFormView view, JSONObject items) {
        super(key, view);
        this.items = items == null ? new JSONObject() : items;
    }

    public void addItemClickListener(ItemClickListener listener) {
        itemClickListeners.add(listener);
    }

    /** Driver: the user clicks an item of the toolbar. */
    public void clickItem(String itemKey) {
        BeforeItemClickEvent before = new BeforeItemClickEvent(this, itemKey);
        for (ItemClickListener l : new ArrayList<>(itemClickListeners)) {
            l.beforeItemClick(before);
        }
        if (before.isCancel()) {
            return;
        }
        for (ItemClickListener l : new ArrayList<>(itemClickListeners)) {
            l.itemClick(new ItemClickEvent(this, itemKey));
        }
        if (items.getString(itemKey) != null) {
            view.invokeOperation(items.getString(itemKey));
        }
    }
}
