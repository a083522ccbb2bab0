/*
 * Maps the numeric row indexes of the equity-investment financial analysis sheet, held as strings,
 * to their row dimension keys. getEnumValueByRowIndex is the only lookup. Indexes 14 and 18 have
 * no constant, so lookups for them return null like any other unknown index.
 */
package kd.taxc.ictm.common.enums;

public enum EquityInvestmentSituationRowDimensionEnum {
    OPERATION_REVENUE("1", "cwzkfxgb_yysr"),
    MAIN_BUSINESS_INCOME("2", "cwzkfxgb_zyysr"),
    OPERATION_COSTS("3", "cwzkfxgb_yycb"),
    MAIN_BUSINESS_COSTS("4", "cwzkfxgb_zyywcb"),
    BUSINESS_TAXES_AND_SURCHARGES("5", "cwzkfxgb_yysjjfj"),
    MAIN_BUSINESS_TAXES_AND_SURCHARGES("6", "cwzkfxgb_zyywsjjfj"),
    SELLING_EXPENSES("7", "cwzkfxgb_xsfy"),
    OVERHEAD("8", "cwzkfxgb_glfy"),
    FINANCIAL_EXPENSES("9", "cwzkfxgb_cwfy"),
    IMPAIRMENT_LOSS("10", "cwzkfxgb_zcjzss"),
    FAIR_VALUE_CHANGE_INCOME("11", "cwzkfxgb_gyjzbdsy"),
    INVESTMENT_INCOME("12", "cwzkfxgb_tzsy"),
    ASSOCIATES_AND_JOINT_VENTURES_INVESTMENT_INCOME("13", "cwzkfxgb_dlyqyhhyqytzsy"),
    NON_OPERATING_INCOME("15", "cwzkfxgb_yywsr"),
    NON_OPERATING_EXPENSES("16", "cwzkfxgb_yywzc"),
    NON_CURRENT_ASSETS_DISPOSAL_LOSS("17", "cwzkfxgb_fldzcczss"),
    INCOME_TAX_EXPENSES("19", "cwzkfxgb_sdsfy");

    private String rowIndex;
    private String rowDimension;

    EquityInvestmentSituationRowDimensionEnum(String rowIndex, String rowDimension) {
        this.rowIndex = rowIndex;
        this.rowDimension = rowDimension;
    }

    public String getRowIndex() {
        return rowIndex;
    }

    public String getRowDimension() {
        return rowDimension;
    }

    /**
     * Compares the index as text, so "1" matches OPERATION_REVENUE but "01" or " 1" do not; a null
     * argument fails every equals check and also yields null.
     */
    public static EquityInvestmentSituationRowDimensionEnum getEnumValueByRowIndex(String rowIndex) {
        for (EquityInvestmentSituationRowDimensionEnum value :
                values()) {
            if (value.getRowIndex().equals(rowIndex)) {
                return value;
            }
        }
        return null;
    }
}
