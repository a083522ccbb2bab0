/*
 * Defines the two kinds of dynamic-row data. Each has a numeric code, which DeclareRuleConfigEnum
 * stores as its data type, and a display name.
 */
package kd.taxc.ictm.common.enums;

import kd.bos.dataentity.resource.ResManager;

public enum DynRowDataTypeEnum {

    /**
     * Each name is loaded through ResManager by key in the taxc-ictm-common project only once,
     * when the enum class initializes, and is then kept for later reads.
     */
    OTHER_TRANS_DETAIL(1, ResManager.loadKDString("其他交易明细表", "DynRowDataTypeEnum_0", "taxc-ictm-common", new Object[] {})),
    RELATED_FINANCING(2, ResManager.loadKDString("关联资金融通明细表", "DynRowDataTypeEnum_1", "taxc-ictm-common", new Object[] {}));

    private Integer dataTypeCode;

    private String dataTypeName;

    DynRowDataTypeEnum(Integer dataTypeCode, String dataTypeName) {
        this.dataTypeCode = dataTypeCode;
        this.dataTypeName = dataTypeName;
    }

    public Integer getDataTypeCode() {
        return dataTypeCode;
    }

    public String getDataTypeName() {
        return dataTypeName;
    }
}
