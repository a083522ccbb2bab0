// Stand-in for the host platform: a report's query plug-in (named by "reportQueryPlugin" in the report form's metadata).
package kd.bos.entity.report;

import kd.bos.algo.DataSet;

public abstract class AbstractReportListDataPlugin {

    public abstract DataSet query(ReportQueryParam queryParam, Object selectedObj);
}
