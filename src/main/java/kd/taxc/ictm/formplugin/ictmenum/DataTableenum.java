/*
 * Maps each data table code to the form layout it drives: one panel id to show, a comma-separated
 * list of panel ids to hide, an entity id, and a comma-separated list of basis field names. Each
 * static lookup scans values() in declaration order and compares codes with equals. Unmatched
 * codes give an empty string, except the hidden-panel lookup, which gives null.
 */
package kd.taxc.ictm.formplugin.ictmenum;

/**
 * 数据表编码 对应的 可见面板、隐藏面板、分录及计算依据字段
 *
 */
public enum DataTableenum {
    /**
     * The shown panels advconap2 to advconap5 each belong to exactly one row, and each row's hide
     * list holds the other three; a new panel id has to be added to every other row's hide list
     * too.
     */
    SUBJECT("tdm_balance_new", "advconap2", "advconap3,advconap4,advconap5", "entryentity2", "bqdebitamount,bqcreditamount"),
    LABOR("ictm_labor_service_settle", "advconap3", "advconap2,advconap4,advconap5", "entryentity3", "laborcost"),
    ROYALTY("ictm_royalty_settle", "advconap5", "advconap2,advconap3,advconap4", "entryentity5", "royalcredit,royaldebit"),
    SOFTWARE("ictm_softwe_settle", "advconap4", "advconap2,advconap3,advconap5", "entryentity4", "debit,credit");

    private String code;
    private String visbileid;
    private String hideid;
    private String entity;
    private String tpjsbasis;

    DataTableenum(String code, String visbileid, String hideid, String entity, String tpjsbasis) {
        this.code = code;
        this.visbileid = visbileid;
        this.hideid = hideid;
        this.entity = entity;
        this.tpjsbasis = tpjsbasis;
    }

    public String getCode() {
        return code;
    }

    public String getVisbileid() {
        return visbileid;
    }

    public String getHideid() {
        return hideid;
    }


    public static String getVisbileidByCode(String code) {
        for (DataTableenum value : DataTableenum.values()) {
            // The constants' codes are never null, so a null argument matches no row and falls
            // through to the empty string.
            if (value.getCode().equals(code))
                return value.getVisbileid();
        }
        return "";
    }

    /**
     * Callers must null-check the result, because an unknown code returns null here rather than an
     * empty array.
     */
    public static String [] getHideidByCode(String code) {
        for (DataTableenum value : DataTableenum.values()) {
            if (value.getCode().equals(code)) {
                String ids = value.getHideid();
                // For example, tdm_balance_new gives advconap3,advconap4,advconap5, which splits
                // into three ids.
                return ids.split(",");
            }
        }
        return null;
    }

    public String getEntity() {
        return entity;
    }

    public String getTpjsbasis() {
        return tpjsbasis;
    }

    public static String getEntityByCode(String code) {
        for (DataTableenum value : DataTableenum.values()) {
            if (value.getCode().equals(code))
                return value.getEntity();
        }
        return "";
    }


    /**
     * Returns the comma-joined field list without splitting it; the order differs per row, e.g.
     * royalcredit,royaldebit for royalty but debit,credit for software.
     */
    public static String getTpjsbasisByCode(String code) {
        for (DataTableenum value : DataTableenum.values()) {
            if (value.getCode().equals(code))
                return value.getTpjsbasis();
        }
        return "";
    }


}
