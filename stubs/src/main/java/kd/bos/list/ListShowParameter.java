// Stand-in for the host platform: opens the list of an entity (billFormId), e.g. as an F7 picker, with filters.
package kd.bos.list;

import kd.bos.form.FormShowParameter;

public class ListShowParameter extends FormShowParameter {

    private String billFormId;
    /**
     * This stub stores lookUp and multiSelect but nothing reads them; the platform uses them to
     * open a picker.
     */
    private boolean lookUp;
    private boolean multiSelect = true;
    private boolean showApproved = true;
    private final ListFilterParameter listFilterParameter = new ListFilterParameter();
    private final ListFilterParameter treeFilterParameter = new ListFilterParameter();

    public String getBillFormId() {
        return billFormId;
    }

    public void setBillFormId(String billFormId) {
        this.billFormId = billFormId;
    }

    public void setLookUp(boolean lookUp) {
        this.lookUp = lookUp;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public boolean isShowApproved() {
        return showApproved;
    }

    public void setShowApproved(boolean showApproved) {
        this.showApproved = showApproved;
    }

    public ListFilterParameter getListFilterParameter() {
        return listFilterParameter;
    }

    public ListFilterParameter getTreeFilterParameter() {
        return treeFilterParameter;
    }
}
