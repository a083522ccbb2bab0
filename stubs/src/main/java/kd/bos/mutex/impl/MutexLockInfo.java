// Stand-in for the host platform: the lock an operation asks for (record id, group, entity, operation).
package kd.bos.mutex.impl;

public class MutexLockInfo {

    private final String dataObjId;
    private final String groupId;
    private final String entityKey;
    private final String operationKey;

    /**
     * This stub drops netCtrlId, strict and resource; the platform class keeps them.
     */
    public MutexLockInfo(String dataObjId, String netCtrlId, String groupId, String entityKey, String operationKey,
            Boolean strict, String resource) {
        this.dataObjId = dataObjId;
        this.groupId = groupId;
        this.entityKey = entityKey;
        this.operationKey = operationKey;
    }

    public String getDataObjId() {
        return dataObjId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getEntityKey() {
        return entityKey;
    }

    public String getOperationKey() {
        return operationKey;
    }
}
