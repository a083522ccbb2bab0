// Stand-in for the tax apps' base module: user (bos_user) names.
package kd.taxc.bdtaxr.common.helper.bos.user;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;

public class UserDataServiceHelper {

    public static TaxResult<String> queryUserNameByIds(Long userId) {
        DynamicObject user = BusinessDataServiceHelper.loadSingle(userId, "bos_user");
        return user == null ? TaxResult.fail("no user " + userId) : TaxResult.success(user.getString("name"));
    }
}
