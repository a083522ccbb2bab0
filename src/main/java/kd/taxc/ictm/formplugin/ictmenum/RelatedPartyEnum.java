/*
 * Maps related-party codes to display names. Each name is built from a default Chinese text, a
 * resource key and the resource project. getNameByCode looks for the constant whose code equals
 * the argument and returns its description. An unknown or null code gives an empty string.
 */
package kd.taxc.ictm.formplugin.ictmenum;

import kd.taxc.ictm.common.constant.MultiLangEnumBridge;

/**
 * 关联方 编码 对应的 多语言名称
 *
 */
public enum RelatedPartyEnum {
    AREA_CHINA("156", new MultiLangEnumBridge("国籍", "RelatedPartyEnum_0", "taxc-ictm-formplugin")),
    AREA("area", new MultiLangEnumBridge("注册地", "RelatedPartyEnum_1", "taxc-ictm-formplugin")),
    IDTYPE_CARD("201", new MultiLangEnumBridge("身份证件号码", "RelatedPartyEnum_2", "taxc-ictm-formplugin")),
    IDTYPE_NOCARD("00", new MultiLangEnumBridge("证件号码", "RelatedPartyEnum_3", "taxc-ictm-formplugin")),

    // 统一社会信用代码
    UNIFIED_SOCIAL_CODE("unifiedsocialcode", new MultiLangEnumBridge("统一社会信用代码", "RelatedPartyEnum_4", "taxc-ictm-formplugin")),

    // 纳税人识别号
    TAXPAYER_NUMBER("taxpayernumber", new MultiLangEnumBridge("纳税人识别号", "RelatedPartyEnum_5", "taxc-ictm-formplugin")),
    /**
     * The lone semicolon ends the constant list, so each constant above can keep its trailing
     * comma.
     */
    ;

    private String code;
    private MultiLangEnumBridge bridge;

    private RelatedPartyEnum(String code, MultiLangEnumBridge bridge) {
        this.code = code;
        this.bridge = bridge;
    }

    public static String getNameByCode(String code) {
        for (RelatedPartyEnum relatedPartyEnum : RelatedPartyEnum.values()) {
            if (relatedPartyEnum.getCode().equals(code)) {
                return relatedPartyEnum.getDescription();
            }
        }
        return "";
    }

    public String getCode() {
        return code;
    }


    public String getDescription() {
        // The text is loaded through the bridge on every call. The enum keeps no resolved string.
        return bridge.loadKDString();
    }
}
