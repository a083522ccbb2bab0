// Stand-in for the host platform: a control of a form (button, field, grid, list...) with its click listeners.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.form.AbstractFormView;
import kd.bos.form.control.events.ClickListener;

public class Control {

    protected final String key;
    protected final AbstractFormView view;
    private final List<ClickListener> clickListeners = new ArrayList<>();

    public Control(String key, AbstractFormView view) {
        this.key = key;
        this.view = view;
    }

    public String getKey() {
        return key;
    }

    public void addClickListener(ClickListener listener) {
        clickListeners.add(listener);
    }

    /** Driver: the user clicks the control. */
    public void click() {
        for (ClickListener l : new ArrayList<>(clickListeners)) {
            l.click(new EventObject(this));
        }
    }
}
