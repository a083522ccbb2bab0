/*
 * Checks whether a user may use one permission item on an entity within an organization, scoped to
 * the "ictm" application.
 */
package kd.taxc.ictm.business.permission;

import kd.bos.entity.AppMetadataCache;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.bos.perm.PermDataServiceHelper;

public class PermissionBusiness {

    public static Boolean checkPermission(Long userId, Long orgId, String entityNum, String permItemId) {
        String ictmAppId = AppMetadataCache.getAppInfo("ictm").getId();
        TaxResult<Boolean> booleanTaxResult = PermDataServiceHelper.checkPermission(userId, orgId, ictmAppId, entityNum,
                permItemId);
        // A failed TaxResult becomes false, so callers cannot tell a failed lookup from a real
        // denial.
        if (booleanTaxResult.isSuccess()) {
            return booleanTaxResult.getData();
        } else {
            return false;
        }
    }
}
