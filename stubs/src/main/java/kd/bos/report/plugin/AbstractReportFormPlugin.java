// Stand-in for the host platform: base of a report form's plug-ins (default filters, before the query, the columns).
package kd.bos.report.plugin;

import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.report.events.CreateColumnEvent;

public class AbstractReportFormPlugin extends AbstractFormPlugin {

    public void initDefaultQueryParam(ReportQueryParam queryParam) {
    }

    public void beforeQuery(ReportQueryParam queryParam) {
    }

    public void afterCreateColumn(CreateColumnEvent event) {
    }
}
