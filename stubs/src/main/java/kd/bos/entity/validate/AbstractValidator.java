// Stand-in for the host platform: a check an op plug-in adds; validate() reads dataEntities and adds error messages.
package kd.bos.entity.validate;

import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperateInfo;
import kd.bos.entity.operate.result.OperationResult;

public abstract class AbstractValidator {

    protected ExtendedDataEntity[] dataEntities;
    private String operateKey;
    private OperationResult result;

    /** Stand-in: the operation hands the validator its records and the result its errors go to. */
    public void init(String operateKey, ExtendedDataEntity[] dataEntities, OperationResult result) {
        this.operateKey = operateKey;
        this.dataEntities = dataEntities;
        this.result = result;
    }

    public abstract void validate();

    public String getOperateKey() {
        return operateKey;
    }

    public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        result.getAllErrorOrValidateInfo().add(new OperateInfo(dataEntity.getDataEntityIndex(), message));
        result.setSuccess(false);
    }
}
