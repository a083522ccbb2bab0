/*
 * Extends the shared fetch detail with its own detail id, which only the constructors set and no
 * setter changes.
 */
package kd.taxc.ictm.common.dto;

import java.math.BigDecimal;
import java.util.Date;

import kd.taxc.bdtaxr.common.dto.rulefetch.RuleFetchDetailDto;

/**
 * @Description 提数明细
 * 
 */
public class IctmRuleFetchDetailDto extends RuleFetchDetailDto {

    //明细id
    private Long detailId;

    /**
     * Several adjacent parameters (fetchType, fetchDirection, absolute, filterCondition) are all
     * Strings, so a swapped argument still compiles; the order must match the superclass call
     * exactly.
     */
    public IctmRuleFetchDetailDto(Long detailId, Date skssqq, Date skssqz, String bizName, Long dataSource, Long amountField, String fetchType, String fetchDirection, BigDecimal fetchAmount, BigDecimal originAmount, String absolute, String filterCondition) {
        super(skssqq, skssqz, bizName, dataSource, amountField, fetchType, fetchDirection, fetchAmount, originAmount, absolute, filterCondition);
        this.detailId = detailId;
    }

    /**
     * Identical to the other constructor except for amountType, inserted right after amountField
     * and forwarded to the matching superclass constructor.
     */
    public IctmRuleFetchDetailDto(Long detailId, Date skssqq, Date skssqz, String bizName, Long dataSource, Long amountField, String amountType, String fetchType, String fetchDirection, BigDecimal fetchAmount, BigDecimal originAmount, String absolute, String filterCondition) {
        super(skssqq, skssqz, bizName, dataSource, amountField, amountType, fetchType, fetchDirection, fetchAmount, originAmount, absolute, filterCondition);
        this.detailId = detailId;
    }

    public Long getDetailId() {
        return detailId;
    }
}
