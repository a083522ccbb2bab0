// Stand-in for the tax apps' base module: a user's permission item on an entity of an app in an org, from grant records.
package kd.taxc.bdtaxr.common.helper.bos.perm;

import java.util.ArrayList;

import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.standin.Grants;
import kd.taxc.bdtaxr.common.dto.TaxResult;

public class PermDataServiceHelper {

    public static TaxResult<Boolean> checkPermission(Long userId, Long orgId, String appId, String entityNumber, String permItemId) {
        return TaxResult.success(Grants.has(userId, orgId, condition(appId, entityNumber, permItemId)));
    }

    /** The orgs in which the user holds the permission item on the entity of the app (the stand-in grants no all-org permission). */
    public static TaxResult<HasPermOrgResult> getAllPermOrgs(Long userId, String appId, String entityNumber, String permItemId) {
        return TaxResult.success(new HasPermOrgResult(false, new ArrayList<>(Grants.orgIds(userId, condition(appId, entityNumber, permItemId)))));
    }

    private static QFilter condition(String appId, String entityNumber, String permItemId) {
        return new QFilter("app", "=", appId).and("entity", "=", entityNumber).and("permitem", "=", permItemId);
    }
}
