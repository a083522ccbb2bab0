// Stand-in for the host platform: an error an operation reported for one record (its index in the batch).
package kd.bos.entity.operate.result;

public class OperateInfo {

    private final int dataEntityIndex;
    private final String message;

    public OperateInfo(int dataEntityIndex, String message) {
        this.dataEntityIndex = dataEntityIndex;
        this.message = message;
    }

    public int getDataEntityIndex() {
        return dataEntityIndex;
    }

    public String getMessage() {
        return message;
    }
}
