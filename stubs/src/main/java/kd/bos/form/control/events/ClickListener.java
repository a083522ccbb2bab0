// Stand-in for the host platform: told when a button (or other control) is clicked.
package kd.bos.form.control.events;

import java.util.EventObject;

public interface ClickListener {

    default void click(EventObject evt) {
    }
}
