// Stand-in for the host platform: told when a bill list gathers the filters of its records.
package kd.bos.form.events;

public interface SetFilterListener {

    void setFilter(SetFilterEvent e);
}
