// Stand-in for the tax apps' base module: a fetch result of an org, period and template, with its cell summaries.
package kd.taxc.bdtaxr.common.dto.rulefetch;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.utils.date.DateUtils;

public class RuleFetchMainDto {

    private Long orgId;
    private Date skssqq;
    private Date skssqz;
    private Long templateId;
    private String purpose;
    private String datastatus;
    private List<RuleFetchCellSummaryDto> ruleFetchCellSummaryList = new ArrayList<>();

    public RuleFetchMainDto(Long orgId, Date skssqq, Date skssqz, Long templateId) {
        this(orgId, skssqq, skssqz, templateId, null);
    }

    public RuleFetchMainDto(Long orgId, Date skssqq, Date skssqz, Long templateId, String purpose) {
        this.orgId = orgId;
        this.skssqq = skssqq;
        this.skssqz = skssqz;
        this.templateId = templateId;
        this.purpose = purpose;
    }

    /** From the custom params of a fetch dialog: org, skssqq, skssqz ("yyyy-MM-dd"), templateId, datastatus. */
    public RuleFetchMainDto(Map<String, Object> customParams) {
        this(Long.valueOf(String.valueOf(customParams.get("org"))), DateUtils.stringToDate((String) customParams.get("skssqq")),
                DateUtils.stringToDate((String) customParams.get("skssqz")), Long.valueOf(String.valueOf(customParams.get("templateId"))));
        this.datastatus = (String) customParams.get("datastatus");
    }

    public Long getOrgId() {
        return orgId;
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

    public String getPurpose() {
        return purpose;
    }

    public String getDatastatus() {
        return datastatus;
    }

    public void setDatastatus(String datastatus) {
        this.datastatus = datastatus;
    }

    public List<RuleFetchCellSummaryDto> getRuleFetchCellSummaryList() {
        return ruleFetchCellSummaryList;
    }

    public void setRuleFetchCellSummaryList(List<RuleFetchCellSummaryDto> ruleFetchCellSummaryList) {
        this.ruleFetchCellSummaryList = ruleFetchCellSummaryList;
    }
}
