// Stand-in for the host platform: a list is about to format the records it shows.
package kd.bos.entity.datamodel.events;

import java.util.EventObject;

public class BeforePackageDataEvent extends EventObject {

    public BeforePackageDataEvent(Object source) {
        super(source);
    }
}
