// Stand-in for the host platform: opens a bill or base form, on an existing record when a pk id is set.
package kd.bos.bill;

import kd.bos.form.FormShowParameter;

public class BillShowParameter extends FormShowParameter {

    private Object pkId;
    private Object copyPkId;

    public Object getPkId() {
        return pkId;
    }

    public void setPkId(Object pkId) {
        this.pkId = pkId;
        setStatus(pkId == null ? OperationStatus.ADDNEW : OperationStatus.EDIT);
    }

    /** Stand-in: the stored record a new one copies (a list's copy), or null. */
    public Object getCopyPkId() {
        return copyPkId;
    }

    public void setCopyPkId(Object copyPkId) {
        this.copyPkId = copyPkId;
    }
}
