// Stand-in for the host platform: a list is about to format the records it shows.
package kd.bos.entity.datamodel.events;

import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class BeforePackageDataEvent extends EventObject {

    private final List<DynamicObject> pageData;

    public BeforePackageDataEvent(Object source, List<DynamicObject> pageData) {
        super(source);
        this.pageData = pageData;
    }
}
