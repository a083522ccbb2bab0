/*
 * Extends the shared fetch main record with a list of per-cell summaries, the top of the main,
 * cell summary, card and detail hierarchy built from these DTOs.
 */
package kd.taxc.ictm.common.dto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.dto.rulefetch.RuleFetchMainDto;

/**
 * @Description 取数主要信息
 * 
 */
public class IctmRuleFetchMainDto extends RuleFetchMainDto {


    public IctmRuleFetchMainDto(Long orgId, Date skssqq, Date skssqz, Long templateId) {
        super(orgId, skssqq, skssqz, templateId);
        ictmRuleFetchCellSummaryList = new ArrayList<>(1);
    }

    public IctmRuleFetchMainDto(Long orgId, Date skssqq, Date skssqz, Long templateId, String purpose) {
        super(orgId, skssqq, skssqz, templateId,purpose);
        ictmRuleFetchCellSummaryList = new ArrayList<>(1);
    }

    /**
     * Unlike the other two constructors, this one does not create the summary list, so
     * getIctmRuleFetchCellSummaryList returns null for objects built from customParams.
     */
    public IctmRuleFetchMainDto(Map<String, Object> customParams) {
        super(customParams);
    }

    public List<IctmRuleFetchCellSummaryDto> getIctmRuleFetchCellSummaryList() {
        return ictmRuleFetchCellSummaryList;
    }

    // 申报表取数汇总信息
    private List<IctmRuleFetchCellSummaryDto> ictmRuleFetchCellSummaryList;



}
