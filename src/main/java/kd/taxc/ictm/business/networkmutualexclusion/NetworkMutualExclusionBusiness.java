/*
 * Guards a record against concurrent editing with the platform's network mutex. checkLock reports
 * whether another user holds the lock and shows that user's name in a tip. requireLock asks for a
 * modify lock for the current view, and releaseLock frees the lock only when the current user
 * holds it. An empty entity id makes all three return false without touching the mutex.
 */
package kd.taxc.ictm.business.networkmutualexclusion;

import com.alibaba.dubbo.common.utils.StringUtils;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.form.operate.MutexHelper;
import kd.bos.mutex.impl.DataMutexImpl;
import kd.bos.mutex.impl.MutexLockInfo;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.bos.user.UserDataServiceHelper;

//互斥功能
public class NetworkMutualExclusionBusiness {

    /**
     * This key in the lock info map holds the id of the user who owns the lock.
     */
    private static final String USER_ID = "userid";

    /**
     * @param entityId 锁定单据Id
     * @return true:单据已被锁 false: 单据未被锁
     */
    public static boolean checkLock(String entityId, String formId, IFormView formView) {
        if (StringUtils.isEmpty(entityId)) {
            return false;
        }

        DataMutexImpl dataMutex = new DataMutexImpl();
        // Lock info is looked up in the default_netctrl group for this form, and null means no
        // lock exists.
        Map<String, String> lockInfo = dataMutex.getLockInfo(entityId, "default_netctrl", formId);
        // A lock held by the current user does not count as locked, so its owner can keep editing.
        if (lockInfo == null || lockInfo.get(USER_ID).equals(String.valueOf(RequestContext.get().getCurrUserId()))) {
            return false;
        }
        String username = "";
        // If the lookup fails the holder's name stays empty, and the tip is still shown.
        TaxResult<String> result = UserDataServiceHelper.queryUserNameByIds(Long.valueOf(lockInfo.get(USER_ID)));
        if (result != null && result.isSuccess()) {
            username = result.getData();
        }
        formView.showTipNotification(String.format(ResManager.loadKDString("%s正在编辑该记录，请稍后再试或联系系统管理员。", "NetworkMutualExclusionBusiness_0", "taxc-ictm-business", new Object[0]), username));
        return true;
    }

    /**
     * 申请锁
     *
     * @param view     视图
     * @param entityId 锁定单据Id
     * @return true:成功生成或存在对应的锁 false: 加锁失败
     */
    public static boolean requireLock(IFormView view, String entityId, String formId) {
        if (StringUtils.isEmpty(entityId)) {
            return false;
        }

        // The request targets the modify operation, which is the same operation releaseLock frees.
        MutexLockInfo lockInfo = new MutexLockInfo(entityId, null, null, formId, "modify", Boolean.FALSE, null);
        StringBuilder stringBuilder = new StringBuilder();
        return MutexHelper.require(view, lockInfo, stringBuilder);
    }

    /**
     * 释放锁
     *
     * @param entityId 锁定单据Id
     * @return true:存在对应锁且释放成功 false: 存在对应锁释放失败或锁不存在
     */
    public static boolean releaseLock(String entityId, String formId) {
        if (StringUtils.isEmpty(entityId)) {
            return false;
        }

        DataMutexImpl dataMutex = new DataMutexImpl();
        Map<String, String> lockInfo = dataMutex.getLockInfo(entityId, "default_netctrl", formId);
        // A lock held by another user is never released from here.
        if (lockInfo == null || !(lockInfo.get(USER_ID).equals(String.valueOf(RequestContext.get().getCurrUserId())))) {
            return false;
        }
        return MutexHelper.release(formId, "modify", entityId);
    }
}
