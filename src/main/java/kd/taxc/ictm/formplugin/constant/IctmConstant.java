/*
 * String keys for entity names, field names and dotted property paths used by this module's
 * plugins; the "taxorg." paths reach properties through a reference named taxorg.
 */
package kd.taxc.ictm.formplugin.constant;

/**
 * TRANSACTIONCONTENTS and TRANSACTIONCONTENT differ only by the trailing s and carry the same
 * comment, so pick the one that matches the target field.
 */
public class IctmConstant {

    // 组织id
    public final static String ORGID = "orgid";
    // 公共的纳税主体实体
    public final static String TCTB_TAX_MAIN = "tctb_tax_main";

    // 组织纳税信息-统一社会信用代码
    public final static String UNIFIEDSOCIALCODE = "taxorg.unifiedsocialcode";

    // 组织纳税信息-是否纳税人
    public final static String ISTAXPAYER = "taxorg.istaxpayer";

    // 纳税人服务商
    public final static String SELLER = "seller";
    // 纳税人
    public final static String PURCHASER = "purchaser";

    // 主键
    public final static String ID = "id";
    // 合同类型
    public final static String CONTRACTTYPE = "contracttype";

    // 协议开始日期
    public final static String START_DATE = "skssq_startdate";
    // 协议结束日期
    public final static String END_DATE = "skssq_enddate";
    // 签订日期
    public final static String SIGNINGDATE = "signingdate";
    // 纳税人统一社会信用代码
    public final static String PURCHASERCODE = "purchasercode";
    // 纳税人服务商统一社会信用代码
    public final static String SELLERCODE = "sellercode";
    // 交易类型
    public final static String TRANSACTIONCONTENTS = "transactioncontents";
    // 交易类型
    public final static String TRANSACTIONCONTENT = "transactioncontent";
}
