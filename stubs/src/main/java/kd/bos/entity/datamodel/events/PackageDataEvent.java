// Stand-in for the host platform: one cell of a list is formatted (source: its column); a plug-in may set the shown value.
package kd.bos.entity.datamodel.events;

import java.util.EventObject;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

public class PackageDataEvent extends EventObject {

    private final DynamicObject rowData;
    private final Set<String> noLinkKey;
    private Object formatValue;

    public PackageDataEvent(Object source, DynamicObject rowData, Object formatValue, Set<String> noLinkKey) {
        super(source);
        this.rowData = rowData;
        this.formatValue = formatValue;
        this.noLinkKey = noLinkKey;
    }

    public DynamicObject getRowData() {
        return rowData;
    }

    public Object getFormatValue() {
        return formatValue;
    }

    public void setFormatValue(Object formatValue) {
        this.formatValue = formatValue;
    }

    /** Keys of the columns shown without a hyperlink in this row. */
    public Set<String> getNoLinkKey() {
        return noLinkKey;
    }
}
