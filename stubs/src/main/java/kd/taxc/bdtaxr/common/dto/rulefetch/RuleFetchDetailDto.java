// Stand-in for the tax apps' base module: one data-source fetch of a card, with the rule's settings.
package kd.taxc.bdtaxr.common.dto.rulefetch;

import java.math.BigDecimal;
import java.util.Date;

public class RuleFetchDetailDto {

    private final Date skssqq;
    private final Date skssqz;
    private final String bizName;
    private final Long dataSource;
    private final Long amountField;
    private final String amountType;
    private final String fetchType;
    private final String fetchDirection;
    private BigDecimal fetchAmount;
    private BigDecimal originAmount;
    private final String absolute;
    private final String filterCondition;
    private String conditionJson;
    private String advancedconfjson;

    public RuleFetchDetailDto(Date skssqq, Date skssqz, String bizName, Long dataSource, Long amountField, String fetchType, String fetchDirection,
            BigDecimal fetchAmount, BigDecimal originAmount, String absolute, String filterCondition) {
        this(skssqq, skssqz, bizName, dataSource, amountField, null, fetchType, fetchDirection, fetchAmount, originAmount, absolute, filterCondition);
    }

    public RuleFetchDetailDto(Date skssqq, Date skssqz, String bizName, Long dataSource, Long amountField, String amountType, String fetchType,
            String fetchDirection, BigDecimal fetchAmount, BigDecimal originAmount, String absolute, String filterCondition) {
        this.skssqq = skssqq;
        this.skssqz = skssqz;
        this.bizName = bizName;
        this.dataSource = dataSource;
        this.amountField = amountField;
        this.amountType = amountType;
        this.fetchType = fetchType;
        this.fetchDirection = fetchDirection;
        this.fetchAmount = fetchAmount;
        this.originAmount = originAmount;
        this.absolute = absolute;
        this.filterCondition = filterCondition;
    }

    public Date getSkssqq() {
        return skssqq;
    }

    public Date getSkssqz() {
        return skssqz;
    }

    public String getBizName() {
        return bizName;
    }

    public Long getDataSource() {
        return dataSource;
    }

    public Long getAmountField() {
        return amountField;
    }

    public String getAmountType() {
        return amountType;
    }

    public String getFetchType() {
        return fetchType;
    }

    public String getFetchDirection() {
        return fetchDirection;
    }

    public BigDecimal getFetchAmount() {
        return fetchAmount;
    }

    public void setFetchAmount(BigDecimal fetchAmount) {
        this.fetchAmount = fetchAmount;
    }

    public BigDecimal getOriginAmount() {
        return originAmount;
    }

    public void setOriginAmount(BigDecimal originAmount) {
        this.originAmount = originAmount;
    }

    public String getAbsolute() {
        return absolute;
    }

    public String getFilterCondition() {
        return filterCondition;
    }

    public String getConditionJson() {
        return conditionJson;
    }

    public void setConditionJson(String conditionJson) {
        this.conditionJson = conditionJson;
    }

    public String getAdvancedconfjson() {
        return advancedconfjson;
    }

    public void setAdvancedconfjson(String advancedconfjson) {
        this.advancedconfjson = advancedconfjson;
    }
}
