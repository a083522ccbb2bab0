// Stand-in for the tax apps' base module: a declaration model and its main and detail tables.
package kd.taxc.bdtaxr.common.enums;

public enum MultiTableEnum {

    TSCOO1("TSCOO1", "tctb_declare_main_tsc", "tctb_declare_detail_tsc");

    private final String model;
    private final String declareMainTable;
    private final String declareDetailTable;

    MultiTableEnum(String model, String declareMainTable, String declareDetailTable) {
        this.model = model;
        this.declareMainTable = declareMainTable;
        this.declareDetailTable = declareDetailTable;
    }

    public String getModel() {
        return model;
    }

    public String getDeclareMainTable() {
        return declareMainTable;
    }

    public String getDeclareDetailTabled() {
        return declareDetailTable;
    }

    /** The tables of that model number, or null. */
    public static MultiTableEnum getMultiTableByModelNumber(String model) {
        for (MultiTableEnum value : values()) {
            if (value.model.equals(model)) {
                return value;
            }
        }
        return null;
    }
}
