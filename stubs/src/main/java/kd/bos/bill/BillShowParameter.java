// Stand-in for the host platform: opens a bill or base form, on an existing record when a pk id is set.
package kd.bos.bill;

import kd.bos.form.FormShowParameter;

public class BillShowParameter extends FormShowParameter {

    private Object pkId;

    public Object getPkId() {
        return pkId;
    }

    public void setPkId(Object pkId) {
        this.pkId = pkId;
        setStatus(pkId == null ? OperationStatus.ADDNEW : OperationStatus.EDIT);
    }
}
