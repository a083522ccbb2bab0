// Stand-in for the host platform: takes and frees data locks for the current user (default group).
package kd.bos.form.operate;

import kd.bos.context.RequestContext;
import kd.bos.form.IFormView;
import kd.bos.mutex.impl.DataMutexImpl;
import kd.bos.mutex.impl.MutexLockInfo;

public class MutexHelper {

    /** Takes the lock unless another user holds it; then the reason is appended and false returned. */
    public static boolean require(IFormView view, MutexLockInfo info, StringBuilder message) {
        boolean locked = DataMutexImpl.lock(info.getDataObjId(), info.getGroupId(), info.getEntityKey(),
                info.getOperationKey(), RequestContext.get().getCurrUserId());
        if (!locked) {
            message.append("the record is locked by another user");
        }
        return locked;
    }

    public static boolean release(String entityKey, String operationKey, String dataObjId) {
        return DataMutexImpl.unlock(dataObjId, null, entityKey, operationKey);
    }
}
