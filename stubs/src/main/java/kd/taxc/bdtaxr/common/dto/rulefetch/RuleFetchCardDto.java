// Stand-in for the tax apps' base module: the part of a cell's amount that one rule fetched, with its details.
package kd.taxc.bdtaxr.common.dto.rulefetch;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RuleFetchCardDto {

    private final String cardName;
    private final String ruleId;
    private final String ruleName;
    private final Long fetchOrg;
    private BigDecimal amount;
    private BigDecimal adjustAmount;
    private BigDecimal totalAmount;
    private String adjustExplain;
    private final List<RuleFetchDetailDto> ruleFetchDetailList = new ArrayList<>();

    public RuleFetchCardDto(String cardName, String ruleId, String ruleName, Long fetchOrg, BigDecimal amount) {
        this.cardName = cardName;
        this.ruleId = ruleId;
        this.ruleName = ruleName;
        this.fetchOrg = fetchOrg;
        this.amount = amount;
    }

    /** A card adjusted by hand: the adjustment, the total after it and why. */
    public RuleFetchCardDto(String cardName, String ruleId, String ruleName, Long fetchOrg, BigDecimal adjustAmount, BigDecimal totalAmount,
            String adjustExplain) {
        this(cardName, ruleId, ruleName, fetchOrg, null);
        this.adjustAmount = adjustAmount;
        this.totalAmount = totalAmount;
        this.adjustExplain = adjustExplain;
    }

    public String getCardName() {
        return cardName;
    }

    public String getRuleId() {
        return ruleId;
    }

    public String getRuleName() {
        return ruleName;
    }

    public Long getFetchOrg() {
        return fetchOrg;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getAdjustAmount() {
        return adjustAmount;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public String getAdjustExplain() {
        return adjustExplain;
    }

    public List<RuleFetchDetailDto> getRuleFetchDetailList() {
        return ruleFetchDetailList;
    }
}
