/*
 * Carries one voucher line as an immutable value: customer id, supplier id, amount and report item
 * id, with no setters.
 */
package kd.taxc.ictm.common.dto;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * @Description 凭证实体类
 */
public class VoucherDto implements Serializable {

    /**
     * 客户
     */
    private Long customerId;
    /**
     * 供应商
     */
    private Long supplierId;
    /**
     * 金额
     */
    private BigDecimal amount;
    /**
     * 报表项目
     */
    private String reportItemId;

    /**
     * The class declares no serialVersionUID, so Java derives one from the class shape, and
     * changing its fields or methods alters the serialized form's version.
     */
    public VoucherDto(Long customerId, Long supplierId, BigDecimal amount, String reportItemId) {
        this.customerId = customerId;
        this.supplierId = supplierId;
        this.amount = amount;
        this.reportItemId = reportItemId;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public Long getSupplierId() {
        return supplierId;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public String getReportItemId() {
        return reportItemId;
    }
}
