/*
 * Maps each operation that needs a detailed permission check, identified by a form id plus an
 * operation key, to the entity number whose permission is checked and the permission item id to
 * check against. Callers resolve an entry with getDeclareReportPermissionEnum and then read its
 * getters.
 */
package kd.taxc.ictm.common.enums;

/**
 * 需要有明细权限控制的一些操作，如：申报列表操作，草稿箱查看底稿操作
 */
public enum DeclareReportPermissionEnum {

    ICTM_DECLARATION_EDIT_SUBMIT("ictm_declartion_edit", "submit", "ictm_declare_query_list", "804f6478000000ac"),
    ICTM_DECLARATION_EDIT_UNSUBMIT("ictm_declartion_edit", "unsubmit", "ictm_declare_query_list", "80513207000000ac"),
    ICTM_DECLARATION_EDIT_AUDIT("ictm_declartion_edit", "audit", "ictm_declare_query_list", "47162f66000000ac"),
    ICTM_DECLARATION_EDIT_UNAUDIT("ictm_declartion_edit", "unaudit", "ictm_declare_query_list", "47165e8e000000ac"),
    ICTM_DECLARATION_EDIT_VIEW_DRAFT("ictm_declartion_edit", "viewdraft", "ictm_draft_edit", "47150e89000000ac");

    private String formId;
    private String operateKey;
    private String controlEntityNumber;
    /**
     * 权限的id，要控制到使用到这些权限的点
     */
    private String permItemId;

    DeclareReportPermissionEnum(String formId, String operateKey, String controlEntityNumber, String permItemId) {
        this.formId = formId;
        this.operateKey = operateKey;
        this.controlEntityNumber = controlEntityNumber;
        this.permItemId = permItemId;
    }

    public String getFormId() {
        return formId;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public String getControlEntityNumber() {
        return controlEntityNumber;
    }

    public String getPermItemId() {
        return permItemId;
    }

    /**
     * Linear scan that needs both the form id and the operation key to match. For example
     * ("ictm_declartion_edit", "audit") returns ICTM_DECLARATION_EDIT_AUDIT. An unknown pair or a
     * null argument returns null, because the stored values are non-null constants and
     * equals(null) is false.
     */
    public static DeclareReportPermissionEnum getDeclareReportPermissionEnum(String formId, String operateKey) {
        for (DeclareReportPermissionEnum value : DeclareReportPermissionEnum.values()) {
            if (value.getFormId().equals(formId) && value.getOperateKey().equals(operateKey)) {
                return value;
            }
        }
        return null;
    }
}
