// Stand-in for the tax apps' base module: what a rule-engine run fetches for (org, period, template, config filters, extras).
package kd.taxc.bdtaxr.common.rule.dto;

import java.util.Date;
import java.util.Map;

import kd.bos.orm.query.QFilter;

public class RuleEngineParamDto {

    private final Long taxOrgId;
    private final Date skssqq;
    private final Date skssqz;
    private final Long templateId;
    private final QFilter accessWhereFilter;
    private final QFilter sharingPlanWhereFilter;
    private final Map<String, Object> extendParams;
    private String draftPurpose;

    public RuleEngineParamDto(Long taxOrgId, Date skssqq, Date skssqz, Long templateId, QFilter accessWhereFilter, QFilter sharingPlanWhereFilter,
            Map<String, Object> extendParams) {
        this.taxOrgId = taxOrgId;
        this.skssqq = skssqq;
        this.skssqz = skssqz;
        this.templateId = templateId;
        this.accessWhereFilter = accessWhereFilter;
        this.sharingPlanWhereFilter = sharingPlanWhereFilter;
        this.extendParams = extendParams;
    }

    public Long getTaxOrgId() {
        return taxOrgId;
    }

    public Date getSkssqq() {
        return skssqq;
    }

    public Date getSkssqz() {
        return skssqz;
    }

    public Long getTemplateId() {
        return templateId;
    }

    public QFilter getAccessWhereFilter() {
        return accessWhereFilter;
    }

    public QFilter getSharingPlanWhereFilter() {
        return sharingPlanWhereFilter;
    }

    public Map<String, Object> getExtendParams() {
        return extendParams;
    }

    /** The purpose of the draft the run fetches for; null when not a draft's. */
    public String getDraftPurpose() {
        return draftPurpose;
    }
}
