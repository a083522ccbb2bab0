// Stand-in for the tax apps' base module: what a template's fetch plug-in is asked for (org, period, extra params).
package kd.taxc.bdtaxr.common.vo;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BussinessParamsVo {

    private String orgId;
    private Date startDate;
    private Date endDate;
    private Map<String, Object> extendParams = new HashMap<>();

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Map<String, Object> getExtendParams() {
        return extendParams;
    }
}
