/*
 * Asks PermDataServiceHelper about the current user from RequestContext, the ictm app id looked up
 * in AppMetadataCache on every call, and the entity of the given view. A failed service call is
 * turned into a denial.
 */
package kd.taxc.ictm.common.util;

import java.util.ArrayList;

import kd.bos.context.RequestContext;
import kd.bos.entity.AppMetadataCache;
import kd.bos.form.IFormView;
import kd.bos.permission.api.HasPermOrgResult;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.bos.perm.PermDataServiceHelper;

/**
 * @description: 权限工具，按当前用户及视图对应的业务对象取权限
 */
public class PermissionUtils {

    private static final String APP_NUMBER = "ictm";

    /**
     * 默认权限项
     */
    private static final String DEFAULT_PERM_ITEM = "47150e89000000ac";

    private PermissionUtils() {
    }

    /**
     * 当前用户拥有视图业务对象默认权限项的组织
     */
    public static HasPermOrgResult getAllPermOrgs(IFormView view) {
        return getAllPermOrgs(view, DEFAULT_PERM_ITEM);
    }

    /**
     * 当前用户拥有视图业务对象指定权限项的组织，接口失败时返回无组织
     */
    public static HasPermOrgResult getAllPermOrgs(IFormView view, String permItemId) {
        TaxResult<HasPermOrgResult> result = PermDataServiceHelper.getAllPermOrgs(RequestContext.get().getCurrUserId(),
                getAppId(), view.getEntityId(), permItemId);
        if (result.isSuccess()) {
            return result.getData();
        }
        // The false flag means no all-org permission, and the empty list means no single org
        // either.
        return new HasPermOrgResult(false, new ArrayList<>(0));
    }

    /**
     * 当前用户在登录组织下是否拥有视图业务对象的指定权限项
     */
    public static boolean hasSpecificPerm(IFormView view, String permItemId) {
        TaxResult<Boolean> result = PermDataServiceHelper.checkPermission(RequestContext.get().getCurrUserId(),
                RequestContext.get().getOrgId(), getAppId(), view.getEntityId(), permItemId);
        // Also false when the call succeeds but returns null data. The check is made against the
        // login org only.
        return result.isSuccess() && Boolean.TRUE.equals(result.getData());
    }

    private static String getAppId() {
        return AppMetadataCache.getAppInfo(APP_NUMBER).getId();
    }
}
