// Stand-in for the host platform: whether a form shows a new record, an existing one to edit, or one to view.
package kd.bos.bill;

public enum OperationStatus {
    ADDNEW, EDIT, VIEW
}
