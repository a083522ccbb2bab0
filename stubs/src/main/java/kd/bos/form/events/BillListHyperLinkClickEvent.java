// Stand-in for the host platform: a hyperlink cell of a bill list was clicked (the source is the BillList).
package kd.bos.form.events;

import kd.bos.dataentity.entity.DynamicObject;

public class BillListHyperLinkClickEvent extends HyperLinkClickEvent {

    public BillListHyperLinkClickEvent(Object source, String fieldName, DynamicObject rowData) {
        super(source, fieldName, rowData);
    }
}
