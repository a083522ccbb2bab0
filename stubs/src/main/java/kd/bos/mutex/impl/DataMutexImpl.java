// Stand-in for the host platform: data locks held in memory, by group, entity and record id.
package kd.bos.mutex.impl;

import java.util.HashMap;
import java.util.Map;

public class DataMutexImpl {

    public static final String DEFAULT_GROUP = "default_netctrl";

    private static final Map<String, Map<String, String>> LOCKS = new HashMap<>();

    /** The lock's info (userid, opkey), or null when the record is not locked. */
    public Map<String, String> getLockInfo(String dataObjId, String groupId, String entityKey) {
        synchronized (LOCKS) {
            Map<String, String> info = LOCKS.get(lockKey(dataObjId, groupId, entityKey));
            return info == null ? null : new HashMap<>(info);
        }
    }

    /** Stand-in: takes the lock for the user unless another user holds it; true when the user holds it. */
    public static boolean lock(String dataObjId, String groupId, String entityKey, String operationKey, long userId) {
        synchronized (LOCKS) {
            Map<String, String> info = LOCKS.get(lockKey(dataObjId, groupId, entityKey));
            if (info != null && !info.get("userid").equals(String.valueOf(userId))) {
                return false;
            }
            info = new HashMap<>();
            info.put("userid", String.valueOf(userId));
            info.put("opkey", operationKey);
            LOCKS.put(lockKey(dataObjId, groupId, entityKey), info);
            return true;
        }
    }

    /** Stand-in: frees the lock an operation took; true when there was one. */
    public static boolean unlock(String dataObjId, String groupId, String entityKey, String operationKey) {
        synchronized (LOCKS) {
            Map<String, String> info = LOCKS.get(lockKey(dataObjId, groupId, entityKey));
            if (info == null || !operationKey.equals(info.get("opkey"))) {
                return false;
            }
            LOCKS.remove(lockKey(dataObjId, groupId, entityKey));
            return true;
        }
    }

    /** Stand-in: frees every lock. */
    public static void clear() {
        synchronized (LOCKS) {
            LOCKS.clear();
        }
    }

    private static String lockKey(String dataObjId, String groupId, String entityKey) {
        return (groupId == null ? DEFAULT_GROUP : groupId) + "|" + entityKey + "|" + dataObjId;
    }
}
