// Stand-in for the tax apps' base module: a request of the declaration frame for a report (org, period, template, values).
package kd.taxc.bdtaxr.common.declare.model.request;

import java.util.HashMap;
import java.util.Map;

public class DeclareRequestModel {

    private Long modelId;
    private String templateType;
    private Long orgId;
    private String skssqq;
    private String skssqz;
    private Long templateId;
    private Object baseTemplate;
    private Boolean refresh = Boolean.FALSE;
    private String customEvent;
    private Map<String, String> businessMap = new HashMap<>();
    private Map<String, String> preData = new HashMap<>();

    public Long getModelId() {
        return modelId;
    }

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    /** "yyyy-MM-dd". */
    public String getSkssqq() {
        return skssqq;
    }

    public void setSkssqq(String skssqq) {
        this.skssqq = skssqq;
    }

    public String getSkssqz() {
        return skssqz;
    }

    public void setSkssqz(String skssqz) {
        this.skssqz = skssqz;
    }

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    public void setBaseTemplate(Object baseTemplate) {
        this.baseTemplate = baseTemplate;
    }

    /** Whether the report is being refetched. */
    public Boolean getRefresh() {
        return refresh;
    }

    public void setRefresh(Boolean refresh) {
        this.refresh = refresh;
    }

    public String getCustomEvent() {
        return customEvent;
    }

    public void setCustomEvent(String customEvent) {
        this.customEvent = customEvent;
    }

    /** Values by cell key that the refetch puts into the report. */
    public Map<String, String> getBusinessMap() {
        return businessMap;
    }

    /** The values by cell key the report held before the event. */
    public Map<String, String> getPreData() {
        return preData;
    }

    public void setPreData(Map<String, String> preData) {
        this.preData = preData;
    }
}
