// Stand-in for the host platform: an operation as handed to beforeDoOperation (its key); the subclass tells its type.
package kd.bos.form.operate;

public abstract class AbstractOperate {

    private final String operateKey;

    protected AbstractOperate(String operateKey) {
        this.operateKey = operateKey;
    }

    public String getOperateKey() {
        return operateKey;
    }
}
