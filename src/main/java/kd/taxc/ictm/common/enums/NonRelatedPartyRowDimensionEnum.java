/*
 * Lists the row dimensions of the related versus non-related party transaction table, one per
 * transaction kind and direction. Each row dimension is paired with the dynamic-row dimension from
 * which its data is fetched, and a static lookup resolves a row dimension to its constant. The
 * fetch dimensions are the same strings that OtherTransSummaryEnum uses as its ninth argument, for
 * example yxzcownershipcr_dynrow.
 */
package kd.taxc.ictm.common.enums;

/**
 * 关联与非关联方之间的交易 行维度枚举类
 */
public enum  NonRelatedPartyRowDimensionEnum {
    // 有形资产所有权交易  非关联方出让
    TANGIBLES_OWNERSHIP_NON_RELATED_TRANSFER("yxzcsyqjy_fglfcr","yxzcownershipcr_dynrow"),
    // 有形资产所有权交易   非关联方受让
    TANGIBLES_OWNERSHIP_NON_RELATED_TRANSFEREE("yxzcsyqjy_fglfsr","yxzcownershipsr_dynrow"),
    // 无形资产所有权交易  非关联方出让
    INTANGIBLE_ASSETS_OWNERSHIP_NON_RELATED_TRANSFER("wxzcsyqjy_fglfcr","wxzcownershipcr_dynrow"),
    // 无形资产所有权交易   非关联方受让
    INTANGIBLE_ASSETS_OWNERSHIP_NON_RELATED_TRANSFEREE("wxzcsyqjy_fglfsr","wxzcownershipsr_dynrow"),
    // 有形资产使用权交易  非关联方出让
    TANGIBLES_USE_RIGHT_NON_RELATED_TRANSFER("yxzcuse_fglfcr","yxzcusecr_dynrow"),
    // 有形资产使用权交易   非关联方受让
    TANGIBLES_USE_RIGHT_NON_RELATED_TRANSFEREE("yxzcuse_fglfsr","yxzcusesr_dynrow"),
    // 无形资产使用权交易  非关联方出让
    INTANGIBLE_ASSETS_USE_RIGHT_NON_RELATED_TRANSFER("wxzcuse_fglfcr","wxzcusecr_dynrow"),
    // 无形资产使用权交易   非关联方受让
    INTANGIBLE_ASSETS_USE_RIGHT_NON_RELATED_TRANSFEREE("wxzcuse_fglfsr","wxzcusesr_dynrow"),
    // 金融资产交易  非关联方出让
    FINANCIAL_ASSETS_TRANSFER("jrzcjy_fglfcr","jrzcjycr_dynrow"),
    // 金融资产交易   非关联方受让
    FINANCIAL_ASSETS_TRANSFEREE("jrzcjy_fglfsr","jrzcjysr_dynrow"),
    // 劳务交易    非关联方收入
    LABOR_SERVICES_INCOME("lwjy_fglfsr","lwjysr_dynrow"),
    // 劳务交易   非关联方支出
    LABOR_SERVICES_EXPENSES("lwjy_fglfzc","lwjyzc_dynrow");

    // 行维度
    private String rowDimension;
    // 取数动态行行维度
    private String fetchRowDimension;

    /**
     * Both values are fixed per constant and are only read through the getters below.
     */
    NonRelatedPartyRowDimensionEnum(String rowDimension,String fetchRowDimension){
        this.rowDimension = rowDimension;
        this.fetchRowDimension = fetchRowDimension;
    }

    public String getRowDimension() {
        return rowDimension;
    }

    public String getFetchRowDimension() {
        return fetchRowDimension;
    }
    
    /**
     * Scans constants in declaration order and compares with equals, so case matters. For example
     * "lwjy_fglfzc" yields LABOR_SERVICES_EXPENSES, whose fetch dimension is "lwjyzc_dynrow".
     */
    public static NonRelatedPartyRowDimensionEnum getEnumByRowDimension(String rowDimension) {
    	 for (NonRelatedPartyRowDimensionEnum value : NonRelatedPartyRowDimensionEnum.values()) {
	            if (value.getRowDimension().equals(rowDimension)) {
	                return value;
	            }
	        }
	     // Reached for an unknown or null row dimension; callers receive null rather than an
	     // exception.
	     return null;
    }


}
