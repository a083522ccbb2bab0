/*
 * String keys and codes shared by the declaration pages: parameter names passed between forms,
 * entity and form identifiers, status and type codes for bills, declarations and payments,
 * data-type and tag markers, and cache keys. Each value is a literal string, so a renamed value
 * would no longer match parameters or data that carry the old text. The three static methods
 * return captions through ResManager.loadKDString. Each has its own resource ID under the
 * taxc-tctb-common system type, so the text is resolved on every call instead of being fixed when
 * the class loads.
 */
package kd.taxc.ictm.common.constant;

import kd.bos.dataentity.resource.ResManager;

public class DeclareConstant {
    /**
     * Keys for custom parameters that a declaration page receives. Most values are lower-case, but
     * PARAM_TAX_PAYER_TYPE is camel-cased, so every key must be used exactly as written.
     */
    public final static String PARAM_TEMPLATE_ID = "templateid";
    public final static String PARAM_TEMPLATE_TYPE = "templatetype";
    public final static String PARAM_TCRET_TYPE = "tcrettype";
    public final static String PARAM_TAX_PAYER_TYPE = "taxPayerType";
    public final static String PARAM_STATUS_CLASS = "statusclass";
    public final static String PARAM_FOCUS_PAGE = "focuspage";
    public final static String PARAM_TOTAL_STEPS = "totalsteps";
    /**
     * PARAM_ORG has the same value, orgid, as DraftConstant.ORG_ID and OrgConstant.ORG_ID.
     */
    public final static String PARAM_ORG = "orgid";
    public final static String PARAM_SKSSQQ = "skssqq";
    public final static String PARAM_SKSSQZ = "skssqz";
    public final static String PARAM_TAXLIMIT = "taxlimit";
    public final static String PARAM_REFRESH = "refresh";
    public final static String PARAM_READONLY = "readonly";
    public final static String PARAM_OPERATION = "operation";
    public final static String PARAM_SHEETID = "sheetid";
    public final static String PARAM_SHEETNAME = "sheetname";
    public final static String PARAM_CHANGED_SAVE = "changedsave";
    public final static String PARAM_NEED_WARN = "needwarn";
    public final static String PARAM_NEED_REMARK = "needremark";
    /**
     * PARAM_PARENT_CACHE and PARAM_PARENT_PAGEID break the lower-case pattern with ParentCache and
     * rootPageId, and PARAM_PARENT_PAGEID's value does not follow its constant name.
     */
    public final static String PARAM_PARENT_CACHE = "ParentCache";
    public final static String PARAM_SBBID = "sbbid";
    public final static String PARAM_CELLID = "cellid";
    public final static String PARAM_REMARK = "remark";
    public final static String PARAM_PARENT_PAGEID = "rootPageId";


    /**
     * The name of a method, not an entity or parameter key.
     */
    public final static String METHOD_SAVE = "saveClick";

    /**
     * Entity and form identifiers. FIELD_SBBID and FIELD_CELLID repeat the values of PARAM_SBBID
     * and PARAM_CELLID.
     */
    public final static String ENTITY_MAIN = "tcvat_nsrxx";
    public final static String ENTITY_TEMPLATE = "tctb_template";
    public final static String ENTITY_TEMPLATE_TYPE = "tctb_template_type";
    public final static String ENTITY_HISTORY = "tctb_declare_his";
    public final static String FORM_REMARK = "tctb_declare_remark";
    public final static String FORM_DETAIL = "tctb_declare_detail";
    public final static String FORM_DECLARE = "tctb_declare";
    public final static String FIELD_SBBID = "sbbid";
    public final static String FIELD_CELLID = "cellid";
    /**
     * BILL_STATUS_TEMP, BILL_STATUS_SUBMIT and BILL_STATUS_ADUDIT are the single letters A, B and
     * C, not words.
     */
    public static final String BILL_STATUS_TEMP = "A";
    public static final String BILL_STATUS_SUBMIT = "B";
    public static final String BILL_STATUS_ADUDIT = "C";

    /**
     * Declare status codes are words, while the declare type and pay type codes are the digits 0
     * and 1. Manual and direct share the same digits in both sets, so a value alone does not tell
     * which kind it is.
     */
    public static final String DECLARE_STATUS_EDITING = "editing";
    public static final String DECLARE_STATUS_DECLARED = "declared";
    public static final String DECLARE_STATUS_DECLARING = "declaring";
    public static final String DECLARE_STATUS_FAILED = "declarefailed";
    public static final String DECLARE_TYPE_MANUAL = "0";//手动申报
    public static final String DECLARE_TYPE_DIRECT = "1";
    public static final String PAY_TYPE_MANUAL = "0";//手动缴款
    public static final String PAY_TYPE_DIRECT = "1";//银企联缴款

    /**
     * PAY_STATUS_NO is a status separate from PAY_STATUS_UNPAID, so a check for unpaid records
     * does not cover it.
     */
    public static final String PAY_STATUS_UNPAID = "unpaid";
    public static final String PAY_STATUS_PAID = "paid";
    public static final String PAY_STATUS_PAYING = "paying";
    public static final String PAY_STATUS_FAILED = "payfailed";
    public static final String PAY_STATUS_NO = "nopay";//无需缴款

    /**
     * PARAM_SUBMITTED_TYPE is camel-cased like PARAM_TAX_PAYER_TYPE. GROUP_SUBMITTED_TYPE_VALUE is
     * the string 3, not a number.
     */
    public static final String PARAM_GROUP_ORG = "grouporgid";
    public static final String PARAM_GROUP = "groupid";
    public static final String PARAM_SUBMITTED_TYPE = "submittedType";
    public static final String GROUP_SUBMITTED_TYPE_VALUE = "3";
    public final static String ENTITY_TEMPLATE_DYNAMIC = "tctb_template_float";
    public final static String ENTITY_TEMPLATE_FLOAT_SETTING = "tctb_template_floatset";
    public final static String JSMS_EXT_VAL = "jsmsextval";
    public final static String SWSXDM = "swsxdm";
    public final static String DECLARE_PAGE_ID = "declarepageid";


    /**
     * DECLARE_DATA_TYPE_AUTO and DECLARE_DEFAULT_SBLX share the value 1 but name different
     * settings.
     */
    public final static String DECLARE_DATA_TYPE_AUTO = "1";//自动获取，不可修改
    public final static String DECLARE_DATA_TYPE_UNAUTO = "2";//自动获取，可修改
    public final static String FORM_DECLARE_EDITING = "tctb_declare_edit";
    public final static String DECLARE_DEFAULT_SBLX = "1";//默认申报类型
    public final static String DECLARE_DEFAULT_SERIALNO = "0";//默认申报序号

    /**
     * Each tag's value is its constant name in lower case.
     */
    public final static String CONTENT_TAG = "content_tag";
    public final static String FORMULA_TAG = "formula_tag";
    public final static String DATA_TAG = "data_tag";

    /**
     * SAVE_DONE and DECLARE_REQUEST_DATA are camel-cased, unlike the lower-case keys around them.
     */
    public final static String DYN_ROW_DATA = "dyn_row_data";       //缓存动态表-动态行数据ID
    public final static String MAIN_DATA_ID = "maindataid";
    public final static String DECLARE_MONTH = "declaremonth";
    public final static String SAVE_DONE = "saveDone";
    public final static String DECLARE_REQUEST_DATA = "declareRequestData";

    /**
     * Each getter passes Chinese default text and one of the resource IDs DeclareConstant_0 to
     * DeclareConstant_2 to ResManager.loadKDString. The caption therefore follows the current
     * language.
     */
    public static String getDeclaredDatdCn() { return ResManager.loadKDString("申报数据", "DeclareConstant_0", "taxc-tctb-common"); }

    public static String getTaxDeclareCn() { return ResManager.loadKDString("纳税申报", "DeclareConstant_1", "taxc-tctb-common"); }

    public static String getDeclaredEditingCn() { return ResManager.loadKDString("申报表编制", "DeclareConstant_2", "taxc-tctb-common"); }
}
