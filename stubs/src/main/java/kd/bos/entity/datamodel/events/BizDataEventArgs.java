// Stand-in for the host platform: a new record is being made for a form.
package kd.bos.entity.datamodel.events;

import java.util.EventObject;

public class BizDataEventArgs extends EventObject {

    public BizDataEventArgs(Object source) {
        super(source);
    }
}
