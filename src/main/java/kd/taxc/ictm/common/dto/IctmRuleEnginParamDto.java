/*
 * Groups the three inputs for a rule engine lookup: a rule purpose id, a transaction type id and a
 * transaction direction string, each settable after construction.
 */
package kd.taxc.ictm.common.dto;

public class IctmRuleEnginParamDto {

    private Long rulePurpose;

    private Long transactionType;
    /**
     * 收支方向
     */
    private String transactionDirection;

    /**
     * Nothing is checked, so null ids or direction are stored as given and stay null until a
     * setter replaces them.
     */
    public IctmRuleEnginParamDto(Long rulePurpose, Long transactionType, String transactionDirection) {
        this.rulePurpose = rulePurpose;
        this.transactionType = transactionType;
        this.transactionDirection = transactionDirection;
    }

    public Long getRulePurpose() {
        return rulePurpose;
    }

    public void setRulePurpose(Long rulePurpose) {
        this.rulePurpose = rulePurpose;
    }

    public Long getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(Long transactionType) {
        this.transactionType = transactionType;
    }

    public String getTransactionDirection() {
        return transactionDirection;
    }

    public void setTransactionDirection(String transactionDirection) {
        this.transactionDirection = transactionDirection;
    }
}
