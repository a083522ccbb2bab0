/*
 * Describes one related-party transaction line: the line id, counterparty and country, access
 * project and business name, transaction contents, report items and amount. Two constructors fill
 * different subsets: the long one sets descriptive names and content lists but no amount, and the
 * short one sets only id, related party, business name and amount. Setters later fill country,
 * business name, contents and amount, and RelatedFinancingDto builds on this class.
 */
package kd.taxc.ictm.common.dto;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OtherTransDetailDto {

    /**
     * 实体
     */
    private String entityName;
    /**
     * 分单行id
     */
    private Long id;
    /**
     * 取数id
     */
    private Long accessProjectId;

    /**
     * 交易业务名称
     */
    private String bizName;

    /**
     * 交易内容id
     */
    private List<Long> transContentId;

    /**
     * 交易内容
     */
    private List<String> transContent;

    /**
     * 报表项目
     */
    private List<String> reportItemId = new ArrayList<String>();

    /**
     * 交易金额
     */
    private BigDecimal transAmount;

    /**
     * 关联方
     */
    private Long relatedPartyId;

    /**
     * 国家
     */
    private Long countryId;

    /**
     * 国名
     */
    private String countryName;

    /**
     * 关联方名称
     */
    private String relatedPartyName;

    /**
     * Argument order differs from field order: related party id and name come before the country,
     * and the country before accessProjectId; transAmount stays null.
     */
    public OtherTransDetailDto(String entityName, Long id, Long relatedPartyId, String relatedPartyName, Long countryId, String countryName, Long accessProjectId, String bizName, List<Long> transContentId, List<String> transContent) {
        this.entityName = entityName;
        this.id = id;
        this.relatedPartyId = relatedPartyId;
        this.relatedPartyName = relatedPartyName;
        this.countryId = countryId;
        this.countryName = countryName;
        this.accessProjectId = accessProjectId;
        this.bizName = bizName;
        this.transContentId = transContentId;
        this.transContent = transContent;
    }

    /**
     * Leaves entityName, relatedPartyName, country, accessProjectId and both content lists null;
     * callers set country and contents through the setters when needed.
     */
    public OtherTransDetailDto(Long id,Long relatedPartyId, String bizName, BigDecimal transAmount) {
         this.id = id;
         this.relatedPartyId = relatedPartyId;
         this.bizName = bizName;
         this.transAmount = transAmount;
     }



    public String getEntityName() {
        return entityName;
    }

    public Long getId() {
        return id;
    }

    public Long getRelatedPartyId() {
        return relatedPartyId;
    }

    public String getRelatedPartyName() {
        return relatedPartyName;
    }

    public Long getCountryId() {
        return countryId;
    }

    public void setCountryId(Long countryId) {
        this.countryId = countryId;
    }

    public String getCountryName() {
        return countryName;
    }

    public Long getAccessProjectId() {
        return accessProjectId;
    }

    public String getBizName() {
        return bizName;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public List<Long> getTransContentId() {
        return transContentId;
    }

    public List<String> getTransContent() {
        return transContent;
    }

    public void setTransContent(List<String> transContent) {
        this.transContent = transContent;
    }

    public void setTransContentId(List<Long> transContentId) {
        this.transContentId = transContentId;
    }

    /**
     * reportItemId starts as an empty list and has no setter, so items are added to the returned
     * list directly; it is the only list here that is never null.
     */
    public List<String> getReportItemId() {
        return reportItemId;
    }

    public BigDecimal getTransAmount() {
        return transAmount;
    }

    public void setTransAmount(BigDecimal transAmount) {
        this.transAmount = transAmount;
    }
}
