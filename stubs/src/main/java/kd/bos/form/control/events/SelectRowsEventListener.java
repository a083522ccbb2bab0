// Stand-in for the host platform: told when the selected rows of an entry grid change.
package kd.bos.form.control.events;

public interface SelectRowsEventListener {

    void selectRowsChange(SelectRowsEvent evt);
}
