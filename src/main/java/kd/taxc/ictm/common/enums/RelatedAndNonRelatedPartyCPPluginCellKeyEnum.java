/*
 * Maps combined row-and-column cell keys of the related-party financing table to the dynamic row
 * they draw from and a domestic flag. Each key joins a row dimension and a column dimension with
 * '#'. The income and expense rows each appear twice, once with the abroad column (jwgljy) flagged
 * false and once with the domestic column (jngljy) flagged true, and both share one dynamic row.
 */
package kd.taxc.ictm.common.enums;

public enum RelatedAndNonRelatedPartyCPPluginCellKeyEnum {

    /**
     * This constant and the next one share glzjrtsr_dynrow and differ only in the column part
     * after '#'.
     */
    FINANCING_INCOME_ABROAD_RELATED_TRANS("gljfgljy_zjrtsr#gljfgljy_jwgljy","glzjrtsr_dynrow",false),

    FINANCING_INCOME_DOMESTIC_RELATED_TRANS("gljfgljy_zjrtsr#gljfgljy_jngljy","glzjrtsr_dynrow",true),

    FINANCING_EXPENSES_ABROAD_RELATED_TRANS("gljfgljy_zjrtzc#gljfgljy_jwgljy","glzjrtzc_dynrow",false),

    FINANCING_EXPENSES_DOMESTIC_RELATED_TRANS("gljfgljy_zjrtzc#gljfgljy_jngljy","glzjrtzc_dynrow",true);
    /**
     * 行列维度
     */
    private String rowColDimension;

    /**
     * 动态行行维度
     */
    private String dynRowDimension;


    /**
     * 是否是国内
     */
    private Boolean isDomestic;

    RelatedAndNonRelatedPartyCPPluginCellKeyEnum(String rowColDimension, String dynRowDimension, Boolean isDomestic) {
        this.rowColDimension = rowColDimension;
        this.dynRowDimension = dynRowDimension;
        this.isDomestic = isDomestic;
    }

    public String getRowColDimension() {
        return rowColDimension;
    }

    public String getDynRowDimension() {
        return dynRowDimension;
    }

    /**
     * Boxed Boolean; every defined constant sets it, so it is non-null here.
     */
    public Boolean getDomestic() {
        return isDomestic;
    }

    /**
     * Needs the full key including '#'. For example "gljfgljy_zjrtzc#gljfgljy_jngljy" yields
     * FINANCING_EXPENSES_DOMESTIC_RELATED_TRANS with row glzjrtzc_dynrow and domestic true.
     */
    public static RelatedAndNonRelatedPartyCPPluginCellKeyEnum getEnumByRowColDimension(String rowColDimension) {
        for (RelatedAndNonRelatedPartyCPPluginCellKeyEnum value : RelatedAndNonRelatedPartyCPPluginCellKeyEnum.values()) {
            if (value.getRowColDimension().equals(rowColDimension)) {
                return value;
            }
        }
        // Returned for an unknown, partial or null key.
        return null;
    }

}
