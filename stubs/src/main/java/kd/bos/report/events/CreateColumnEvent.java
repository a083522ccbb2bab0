// Stand-in for the host platform: the columns of a report list were made from its query's data set.
package kd.bos.report.events;

import java.util.EventObject;
import java.util.List;

import kd.bos.entity.report.AbstractReportColumn;

public class CreateColumnEvent extends EventObject {

    private final List<AbstractReportColumn> columns;

    public CreateColumnEvent(Object source, List<AbstractReportColumn> columns) {
        super(source);
        this.columns = columns;
    }

    public List<AbstractReportColumn> getColumns() {
        return columns;
    }
}
