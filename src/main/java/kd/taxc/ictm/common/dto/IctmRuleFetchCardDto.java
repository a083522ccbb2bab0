/*
 * Extends the shared rule fetch card with the id of the access configuration it came from and a
 * list of fetch details beneath it. Each constructor creates its own empty detail list, so the
 * list is never null and no two cards share one.
 */
package kd.taxc.ictm.common.dto;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kd.taxc.bdtaxr.common.dto.rulefetch.RuleFetchCardDto;

/**
 * @Description 取数维度分组信息
 * 
 */
public class IctmRuleFetchCardDto extends RuleFetchCardDto {

    // 取数id
    private Long accessConfigId;

    // 取数明细列表
    private List<IctmRuleFetchDetailDto> IctmRuleFetchDetailList;

    /**
     * Single-amount form: the superclass receives card name, rule, fetching org and amount, and
     * this class keeps only accessConfigId.
     */
    public IctmRuleFetchCardDto(Long accessConfigId, String cardName, String ruleId, String ruleName, Long fetchOrg, BigDecimal amount) {
        super(cardName, ruleId, ruleName, fetchOrg, amount);
        this.accessConfigId = accessConfigId;
        IctmRuleFetchDetailList = new ArrayList<>(1);
    }

    /**
     * Adjustment form, passing adjusted amount, total and explanation to the superclass instead of
     * a single amount.
     */
    public IctmRuleFetchCardDto(Long accessConfigId, String cardName, String ruleId, String ruleName, Long fetchOrg, BigDecimal adjustAmount, BigDecimal totalAmount, String adjustExplain) {
        super(cardName, ruleId, ruleName, fetchOrg, adjustAmount, totalAmount, adjustExplain);
        this.accessConfigId = accessConfigId;
        IctmRuleFetchDetailList = new ArrayList<>(1);
    }

    public Long getAccessConfigId() {
        return accessConfigId;
    }

    /**
     * Returns the list itself, so details are added by calling add on the result.
     */
    public List<IctmRuleFetchDetailDto> getIctmRuleFetchDetailList() {
        return IctmRuleFetchDetailList;
    }
}
