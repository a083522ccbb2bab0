// Stand-in for the host platform: the grid of an entry; its selected rows follow the entry's current row.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.form.AbstractFormView;
import kd.bos.form.control.events.SelectRowsEvent;
import kd.bos.form.control.events.SelectRowsEventListener;

public class EntryGrid extends Control {

    private final List<SelectRowsEventListener> selectRowsListeners = new ArrayList<>();

    public EntryGrid(String key, AbstractFormView view) {
        super(key, view);
    }

    public void addSelectRowsListener(SelectRowsEventListener listener) {
        selectRowsListeners.add(listener);
    }

    public int[] getSelectRows() {
        int row = view.getModel().getEntryCurrentRowIndex(key);
        return row < 0 ? new int[0] : new int[]{row};
    }

    /** Tells the select-rows listeners that the selection moved. */
    public void selectRowsChanged(List<Integer> newRows, List<Integer> oldRows) {
        for (SelectRowsEventListener l : new ArrayList<>(selectRowsListeners)) {
            l.selectRowsChange(new SelectRowsEvent(this, newRows, oldRows));
        }
    }

    /** Driver: the user selects a row. */
    public void select(int rowIndex) {
        int[] old = getSelectRows();
        view.getModel().setEntryCurrentRowIndex(key, rowIndex);
        selectRowsChanged(Collections.singletonList(rowIndex), Collections.singletonList(old.length == 0 ? -1 : old[0]));
    }
}
