// Stand-in for the tax apps' base module: the fetched amount of one report item (cell), with its cards.
package kd.taxc.bdtaxr.common.dto.rulefetch;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RuleFetchCellSummaryDto {

    private final String ruleTable;
    private final String ruleId;
    private final String ruleItem;
    private String reportItem;
    private BigDecimal amount;
    private BigDecimal originAmount;
    private final String fetchEntryentity;
    private final List<RuleFetchCardDto> ruleFetchCardList = new ArrayList<>();

    public RuleFetchCellSummaryDto(String ruleTable, String ruleId, String ruleItem, String reportItem, BigDecimal amount, BigDecimal originAmount) {
        this(ruleTable, ruleId, ruleItem, reportItem, amount, originAmount, null);
    }

    public RuleFetchCellSummaryDto(String ruleTable, String ruleId, String ruleItem, String reportItem, BigDecimal amount, BigDecimal originAmount,
            String fetchEntryentity) {
        this.ruleTable = ruleTable;
        this.ruleId = ruleId;
        this.ruleItem = ruleItem;
        this.reportItem = reportItem;
        this.amount = amount;
        this.originAmount = originAmount;
        this.fetchEntryentity = fetchEntryentity;
    }

    public String getRuleTable() {
        return ruleTable;
    }

    public String getRuleId() {
        return ruleId;
    }

    public String getRuleItem() {
        return ruleItem;
    }

    public String getReportItem() {
        return reportItem;
    }

    public void setReportItem(String reportItem) {
        this.reportItem = reportItem;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getOriginAmount() {
        return originAmount;
    }

    public void setOriginAmount(BigDecimal originAmount) {
        this.originAmount = originAmount;
    }

    public String getFetchEntryentity() {
        return fetchEntryentity;
    }

    public List<RuleFetchCardDto> getRuleFetchCardList() {
        return ruleFetchCardList;
    }
}
