/*
 * Contract for post-processing rule-fetch detail rows; the key naming the report item id defaults
 * to "reportItemId" and may be overridden.
 */
package kd.taxc.ictm.business.rulefetch;

import java.util.List;

import kd.taxc.ictm.common.dto.RuleAccessDetailDto;

public interface RuleEngineDetailDataHandler {
    public void handleDetailData(List<RuleAccessDetailDto> ruleAccessDetails);

    public default String getReportItemIdKey(){
        return "reportItemId";
    }
}
