// Stand-in for the host platform: the control of a basedata field; opening its F7 fires the beforeF7Select listeners.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.form.AbstractFormView;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.control.Control;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;

public class BasedataEdit extends Control {

    private final IDataEntityProperty prop;
    private final List<BeforeF7SelectListener> f7Listeners = new ArrayList<>();

    public BasedataEdit(String key, AbstractFormView view, IDataEntityProperty prop) {
        super(key, view);
        this.prop = prop;
    }

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        f7Listeners.add(listener);
    }

    /**
     * Driver: the user opens the F7 picker (on an entry row, or -1). Returns the picker's list parameter with
     * the listeners' filters in getListFilterParameter(), or null when a listener cancelled it.
     */
    public ListShowParameter f7(int row) {
        String entity = prop instanceof MulBasedataProp ? ((MulBasedataProp) prop).getBaseEntityId()
                : ((BasedataProp) prop).getBaseEntityId();
        ListShowParameter param = ShowFormHelper.createShowListForm(entity, prop instanceof MulBasedataProp);
        BeforeF7SelectEvent e = new BeforeF7SelectEvent(this, prop, row, param);
        for (BeforeF7SelectListener l : new ArrayList<>(f7Listeners)) {
            l.beforeF7Select(e);
            if (e.isCancel()) {
                return null;
            }
        }
        param.getListFilterParameter().getQFilters().addAll(e.getCustomQFilters());
        return param;
    }
}
