// Stand-in for the tax apps' base module: extension point of a template type for the report's id, model and bill number.
package kd.taxc.bdtaxr.common.taxdeclare.extensionpoint.declarereport.service;

import java.util.Date;
import java.util.Map;

public interface DeclareReportService {

    Long getSbbId(Map<String, String> params);

    Long getModleId();

    String getBillNumber(Date startDate, Date endDate, String orgId, Map<String, String> businessParams);
}
