// Stand-in for the tax apps' org check service (taxc/tctb OrgCheckService); the licence check always refuses.
package kd.bos.standin.service;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.standin.Grants;

public class OrgCheckService {

    /** Whether the period overlaps a time in which some tax org takes its data from the account org. */
    public Boolean checkRelation(Long accountOrg, Date startDate, Date endDate) {
        return QueryServiceHelper.exists("tctb_org_take_relation", new QFilter("takeorg", "=", accountOrg)
                .and("startdate", "<=", endDate).and("enddate", ">=", startDate).toArray());
    }

    /** code "true" (check failed) when the org is missing or disabled. */
    public Map<String, String> orgEnable(Long orgId, boolean needErrorMsg) {
        DynamicObject org = BusinessDataServiceHelper.loadSingle(orgId, "bos_org");
        boolean fail = org == null || !"1".equals(org.getString("enable"));
        return result(fail, fail ? String.format("组织“%s”已禁用。", org == null ? orgId : org.getString("name")) : null);
    }

    /** code "true" when the org is not a taxpayer tax org or the current user holds no grant on the entity there. */
    public Map<String, String> isTaxPayerAuth(String orgId, String entityName, boolean needErrorMsg) {
        DynamicObject taxOrg = BusinessDataServiceHelper.loadSingle(orgId, "bastax_taxorg");
        if (taxOrg == null || !taxOrg.getBoolean("istaxpayer")) {
            return result(true, "当前组织不是纳税人。");
        }
        boolean granted = Grants.has(RequestContext.get().getCurrUserId(), Long.valueOf(orgId), new QFilter("entity", "=", entityName));
        return result(!granted, granted ? null : String.format("当前用户无组织“%s”的操作权限。", taxOrg.getString("org.name")));
    }

    /** A licence check: the stand-in holds no licence, so it always refuses. */
    public Boolean licenseCheckByAppid(String orgId, String appId) {
        return Boolean.FALSE;
    }

    /** The wished org when it is in the list, else the list's first; failInfo when the list is empty. */
    public Map<String, Object> setDefaultOrg(Long orgId, List<Long> orgList) {
        Map<String, Object> result = new HashMap<>(2);
        if (orgList == null || orgList.isEmpty()) {
            result.put("failInfo", "当前用户没有可用的组织。");
        } else {
            result.put("orgid", orgList.contains(orgId) ? orgId : orgList.get(0));
        }
        return result;
    }

    private static Map<String, String> result(boolean fail, String failInfo) {
        Map<String, String> result = new HashMap<>(2);
        result.put("code", String.valueOf(fail));
        result.put("failInfo", failInfo);
        return result;
    }
}
