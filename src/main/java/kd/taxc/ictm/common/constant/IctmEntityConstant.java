/*
 * Entity names of the module plus date and currency field names. It also has a list of ten field
 * names grouped under SETTLE_NUM_FILEDS.
 */
package kd.taxc.ictm.common.constant;

import java.util.Arrays;
import java.util.List;

public class IctmEntityConstant {
    
    public static final String ICTM_FORMULA_SET = "ictm_formula_set";
    public static final String ICTM_PRICE_JSMETHOD = "ictm_price_jsmethod";
    public static final String ICTM_RELATED_PARTY = "ictm_related_party";
    public static final String ICTM_RELATED_FINANCING = "ictm_related_financing";
    public static final String ICTM_OTHER_TRANS_DETAIL = "ictm_other_transdetail";
    public static final String ICTM_DECLARE_RULE_CONFIG = "ictm_declare_rule_config";
    public static final String ICTM_SHARING_SCHEME = "ictm_sharing_scheme";
    public static final String ICTM_DECLARE_TREE = "ictm_declare_tree";
    
    //关联企业构建基础信息
    public static final String ICTM_MEMBER_ENTITY_SETTLE = "ictm_member_entity_settle";
    public static final String ICTM_MEMBER_SETTLE = "ictm_member_settle";
    //申报详情历史数据
    public static final String ICTM_DECLARE_DETAIL_HIS = "ictm_declare_detail_his";
    //币别
    public static final String BD_CURRENCY = "bd_currency";
    /**
     * Two date ranges, a plain one and an initial one, each with a start and an end field, plus a
     * currency field name.
     */
    public static final String ENDDATE = "enddate";
    public static final String STARTDATE = "startdate";
    public static final String INIT_STARTDATE = "initstartdate";
    public static final String INIT_ENDDATE = "initenddate";
    public static final String CURRENCY = "currency";
    
    /**
     * Ten field names in insertion order. Arrays.asList gives a fixed-size list: set replaces an
     * element in place, while add or remove throws UnsupportedOperationException.
     */
    public static List<String>SETTLE_NUM_FILEDS = Arrays.asList("registeredcapital","nonrelateincome","relateincome",
    		"allincome","relatedinvestment","sqlrhks","sjsds","jtdqsds","retainedearnings","tangibleassets");
}
