/*
 * Organization field names, status and enable values, declaration type codes and view identifiers.
 * The same string 1 is both the save status and the enable value, so the field it is read from
 * decides its meaning.
 */
package kd.taxc.ictm.common.constant;

public class OrgConstant {
    
    /*
     * 部门字段常量定义
     */
    public static final String ORG_FIELD_ID = "id";
    public static final String ORG_FIELD_NUMBER = "number";
    public static final String ORG_FIELD_NAME = "name";
    public static final String ORG_FIELD_STATUS = "status";
    public static final String ORG_FIELD_SOURCESYS = "sourcesys";
    public static final String ORG_FIELD_SOURCEID = "sourceid";  //老数据id
    public static final String LICENSESTATUS = "licensestatus";
    public static final String ORG_FIELD_LONGNUMBER = "longnumber";
    public static final String ORG_FIELD_CREATETIME = "createtime";
    public static final String ORG_FIELD_MODIFYTIME = "modifytime";
    public static final String ORG_FIELD_PARENT = "parentid";
    public static final String ORG_FIELD_PARENTNAME = "parentname";

    /*
     * 部门状态常量值定义
     */
    public static final String ORG_VAL_STATUS_SAVE = "1";
    public static final String ORG_VAL_STATUS_ENABLE = "2";
    public static final String ORG_VAL_STATUS_DISABLE = "3";
    /**
     * ORG_FIELD_CREATORID's value is creator, with no id suffix.
     */
    public static final String ORG_FIELD_CREATORID  = "creator";

    public static final String ORG_ID = "orgid";
    public final static String ORG_FIELD_ENABLE = "enable";
    public static final String ORG_ENABLE_VALUE = "1";
    public static final String ORG_DISABLE_VALUE = "0";

    
    /**
     * Declaration type codes are three-digit strings and match only as that exact text.
     */
    public final static String DECLARETYPE_100= "100";//总分机构情况
    public final static String DECLARETYPE_210= "210";//境外情况
    public final static String DECLARETYPE_220= "220";//年度关联业务往来申报信息
    public final static String DECLARETYPE_230= "230";//年度关联业务往来报告表
    public final static String DECLARETYPE_311= "311";//公益捐赠项目

    public final static String DECLARETYPE_312= "312";//公益捐赠明细

    /**
     * ORG_VIEWTYPE_TAXC and ORG_FUNCTION_TAXC share the value 40. The old view keeps a long ID and
     * a text view type of its own.
     */
    public final static String ORG_VIEWTYPE_TAXC = "40";

    public final static String ORG_FUNCTION_TAXC = "40";
    //TAXC 老组织视图
    public final static long ORG_VIEWID_TAXC_OLD = 947076820862300160L;
    public final static String ORG_VIEWTYPE_TAXC_OLD = "10_taxc";
}
