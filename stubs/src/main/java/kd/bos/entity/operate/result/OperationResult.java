// Stand-in for the host platform: what an operation did (success, the records it went through, the errors).
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OperationResult {

    private boolean success = true;
    private final List<Object> successPkIds = new ArrayList<>();
    private final List<OperateInfo> allErrorOrValidateInfo = new ArrayList<>();
    private final Map<Object, String> billNos = new LinkedHashMap<>();

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<Object> getSuccessPkIds() {
        return successPkIds;
    }

    public List<OperateInfo> getAllErrorOrValidateInfo() {
        return allErrorOrValidateInfo;
    }

    /** The number (billno or number) of each record the operation went through, by pk. */
    public Map<Object, String> getBillNos() {
        return billNos;
    }
}
