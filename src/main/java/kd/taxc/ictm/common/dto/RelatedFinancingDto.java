/*
 * Adds loan data to a related-party transaction line: loan amount, start and end dates, and the
 * agreed interest rate in percent. Its two constructors mirror the two OtherTransDetailDto forms,
 * and the loan fields are read-only after construction.
 */
package kd.taxc.ictm.common.dto;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class RelatedFinancingDto extends OtherTransDetailDto {

    /**
     * 借贷金额
     */
    private BigDecimal loanAmount;

    /**
     * 借贷业务开始日期
     */
    private Date yearStartDate;

    /**
     * 借贷业务结束日期
     */
    private Date yearEndDate;

    /**
     * 约定利率(%)
     */
    private BigDecimal agreedInterestRate;


    /**
     * Full descriptive form; the parent's transAmount stays null.
     */
    public RelatedFinancingDto(String entityName, Long id, Long relatedPartyId, String relatedPartyName, Long countryId, String countryName, Long accessProjectId, String bizName, List<Long> transContentId, List<String> transContent, BigDecimal loanAmount, Date yearStartDate, Date yearEndDate, BigDecimal agreedInterestRate) {
        super(entityName, id, relatedPartyId, relatedPartyName,countryId, countryName,accessProjectId, bizName, transContentId, transContent);
        this.loanAmount = loanAmount;
        this.yearStartDate = yearStartDate;
        this.yearEndDate = yearEndDate;
        this.agreedInterestRate = agreedInterestRate;
    }

    /**
     * Short form: the parent's four-argument constructor takes id, related party, business name
     * and transAmount. Country and content ids are then applied through the parent's setters,
     * because that constructor lacks them, while names, accessProjectId and transContent stay
     * null.
     */
    public RelatedFinancingDto(Long id, Long relatedPartyId, Long countryId,String bizName, List<Long> transContentId, BigDecimal loanAmount, Date yearStartDate, Date yearEndDate, BigDecimal agreedInterestRate,BigDecimal transAmount) {
        super(id, relatedPartyId, bizName, transAmount);
        this.setCountryId(countryId);
        this.setTransContentId(transContentId);
        this.loanAmount = loanAmount;
        this.yearStartDate = yearStartDate;
        this.yearEndDate = yearEndDate;
        this.agreedInterestRate = agreedInterestRate;

    }

    public BigDecimal getLoanAmount() {
        return loanAmount;
    }

    public Date getYearStartDate() {
        return yearStartDate;
    }

    public Date getYearEndDate() {
        return yearEndDate;
    }

    public BigDecimal getAgreedInterestRate() {
        return agreedInterestRate;
    }
}
