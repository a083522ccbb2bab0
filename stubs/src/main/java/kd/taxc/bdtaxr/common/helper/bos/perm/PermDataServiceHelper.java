// Stand-in for the tax apps' base module: a user's permission item on an entity of an app in an org, from grant records.
package kd.taxc.bdtaxr.common.helper.bos.perm;

import kd.bos.orm.query.QFilter;
import kd.bos.standin.Grants;
import kd.taxc.bdtaxr.common.dto.TaxResult;

public class PermDataServiceHelper {

    public static TaxResult<Boolean> checkPermission(Long userId, Long orgId, String appId, String entityNumber, String permItemId) {
        return TaxResult.success(Grants.has(userId, orgId, new QFilter("app", "=", appId).and("entity", "=", entityNumber)
                .and("permitem", "=", permItemId)));
    }
}
