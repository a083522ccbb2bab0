// Stand-in for the host platform: a row selected in a list (the record's pk and bill status).
package kd.bos.entity.datamodel;

public class ListSelectedRow {

    private final Object primaryKeyValue;
    private final String billStatus;

    public ListSelectedRow(Object primaryKeyValue, String billStatus) {
        this.primaryKeyValue = primaryKeyValue;
        this.billStatus = billStatus;
    }

    public Object getPrimaryKeyValue() {
        return primaryKeyValue;
    }

    public String getBillStatus() {
        return billStatus;
    }
}
