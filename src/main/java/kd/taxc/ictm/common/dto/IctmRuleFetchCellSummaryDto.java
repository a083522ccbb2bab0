/*
 * Extends the shared cell fetch summary with a list of fetch cards, so the summary of one report
 * cell can hold the IctmRuleFetchCardDto groups behind its amount.
 */
package kd.taxc.ictm.common.dto;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kd.taxc.bdtaxr.common.dto.rulefetch.RuleFetchCellSummaryDto;

/**
 * @Description 申报表取数汇总信息
 * 
 */
public class IctmRuleFetchCellSummaryDto extends RuleFetchCellSummaryDto {

    // 维度分组信息
    private List<IctmRuleFetchCardDto> ictmRuleFetchCardList;

    /**
     * Both constructors start with an empty card list of capacity 1, so getIctmRuleFetchCardList
     * never returns null.
     */
    public IctmRuleFetchCellSummaryDto(String ruleTable, String ruleId, String ruleItem, String reportItem, BigDecimal amount, BigDecimal originAmount) {
        super(ruleTable, ruleId, ruleItem, reportItem, amount, originAmount);
        ictmRuleFetchCardList = new ArrayList<>(1);
    }

    /**
     * Same as the six-argument form, but also forwards fetchEntryentity to the superclass.
     */
    public IctmRuleFetchCellSummaryDto(String ruleTable, String ruleId, String ruleItem, String reportItem, BigDecimal amount, BigDecimal originAmount, String fetchEntryentity) {
        super(ruleTable, ruleId, ruleItem, reportItem, amount, originAmount,fetchEntryentity);
        ictmRuleFetchCardList = new ArrayList<>(1);
    }

    public List<IctmRuleFetchCardDto> getIctmRuleFetchCardList() {
        return ictmRuleFetchCardList;
    }
}
