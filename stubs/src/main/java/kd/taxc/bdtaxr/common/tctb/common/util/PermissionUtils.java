// Stand-in for the tax apps' base module: the orgs in which a user holds a permission item, from grant records.
package kd.taxc.bdtaxr.common.tctb.common.util;

import java.util.ArrayList;

import kd.bos.context.RequestContext;
import kd.bos.entity.AppMetadataCache;
import kd.bos.form.IFormView;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.standin.Metadata;
import kd.taxc.bdtaxr.common.helper.bos.perm.PermDataServiceHelper;

public class PermissionUtils {

    /** The permission item a view asks for when none is named. */
    private static final String DEFAULT_PERM_ITEM = "47150e89000000ac";

    /** The orgs in which the current user holds the default item on the view's entity, in the app of its metadata ("appId"). */
    public static HasPermOrgResult getAllPermOrgs(IFormView view) {
        String appNumber = Metadata.form(view.getEntityId()).json.getString("appId");
        return getAllPermOrgsByUserId(appNumber, view.getEntityId(), DEFAULT_PERM_ITEM, RequestContext.get().getCurrUserId());
    }

    /** The orgs in which the user holds the item on the entity of the app (by its number); none when the app is unknown. */
    public static HasPermOrgResult getAllPermOrgsByUserId(String appNumber, String entityNumber, String permItemId, long userId) {
        AppMetadataCache.AppInfo app = appNumber == null ? null : AppMetadataCache.getAppInfo(appNumber);
        if (app == null) {
            return new HasPermOrgResult(false, new ArrayList<>());
        }
        return PermDataServiceHelper.getAllPermOrgs(userId, app.getId(), entityNumber, permItemId).getData();
    }
}
