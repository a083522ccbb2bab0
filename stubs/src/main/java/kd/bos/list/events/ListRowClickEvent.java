// Stand-in for the host platform: a row of a bill list was clicked.
package kd.bos.list.events;

import java.util.EventObject;

public class ListRowClickEvent extends EventObject {

    public ListRowClickEvent(Object source) {
        super(source);
    }
}
