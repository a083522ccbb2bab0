/*
 * Looks up transaction-description definitions (tpo_ictm_bizdef) and their entries
 * (tpo_ictm_bizdef_entry). The four methods taking a definition number share one two-step path:
 * load the enabled definition with that number, then query entries that belong to it and whose
 * chosen field equals the given value. They differ only in whether one entry or all matching
 * entries are loaded, and in which field list is read. The QFilter[] overloads do the actual
 * loading and can also be called directly with other filters.
 */
package kd.taxc.ictm.business.bizdefinition;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class BizDefBusiness {
    //交易描述单据编码
    private static final String BIZ_DEF_ENTITY_NAME = "tpo_ictm_bizdef";
    //交易描述入口单据编码
    private static final String BIZ_DEF_ENTRY_ENTITY_NAME = "tpo_ictm_bizdef_entry";

    /**
     * 国家地区
     */
    public static final String BIZ_DEF_COUNTRY_NUMBER = "GJDQ-01";
    /**
     * 关联方关系
     */
    public static final String BIZ_DEF_GLFXX_NUMBER = "GLFXX-01";
    /**
     * 币种
     */
    public static final String BIZ_DEF_CURRENCY_NUMBER = "BZ-01";
    /**
     * 交易描述分录的项目名称
     */
    public static final String BIZ_DEF_ENTRY_PROJECT_NAME = "projectname";
    /**
     * 交易描述分录的项目全称
     */
    public static final String BIZ_DEF_ENTRY_FULL_PROJECT_NAME = "projectfullname";

    /**
     * 通过交易描述编码、字段名称、字段值匹配并查询交易描述分录信息
     * @param bizDefNumber   交易描述编码
     * @param value          需要的字段值
     * @param matchFieldSign 需要与传入值匹配的字段
     * @return               交易描述分录
     */
    public static DynamicObject getBizDefEntryObject(String bizDefNumber, Object value, String matchFieldSign) {
        // enable is compared with the string "1", so only enabled definitions are found; the
        // definition must be loaded first because its id scopes the entry query.
        QFilter bizDefFilter = new QFilter("number", QCP.equals, bizDefNumber).and("enable",QCP.equals,"1");
        DynamicObject bizDefObject = getBizDefObject(new QFilter[]{bizDefFilter});
        // matchFieldSign is used as a field path on the entry entity, for example
        // BIZ_DEF_ENTRY_PROJECT_NAME to match entries by projectname, and value is compared with
        // equals.
        QFilter bizDefEntryFilter = new QFilter(matchFieldSign, QCP.equals, value).and("bizdef", QCP.equals, bizDefObject.getLong("id"));
        return getBizDefEntryObject(new QFilter[]{bizDefEntryFilter});
    }

    /**
     * 通过交易描述编码、字段名称、字段值匹配并查询交易描述分录信息
     * @param bizDefNumber   交易描述编码
     * @param value          需要的字段值
     * @param matchFieldSign 需要与传入值匹配的字段
     * @return               交易描述分录信息
     */
    public static DynamicObject getBizDefEntryObjectWithProperty(String bizDefNumber, Object value, String matchFieldSign) {
        QFilter bizDefFilter = new QFilter("number", QCP.equals, bizDefNumber).and("enable",QCP.equals,"1");
        DynamicObject bizDefObject = getBizDefObject(new QFilter[]{bizDefFilter});
        QFilter bizDefEntryFilter = new QFilter(matchFieldSign, QCP.equals, value).and("bizdef", QCP.equals, bizDefObject.getLong("id"));
        return getBizDefEntryObjectWithProperty(new QFilter[]{bizDefEntryFilter});
    }

    /**
     * 通过交易描述编码、字段名称、字段值匹配并查询交易描述分录集信息
     * @param bizDefNumber   交易描述编码
     * @param value          需要的字段值
     * @param matchFieldSign 需要与传入值匹配的字段
     * @return               交易描述分录集
     */
    public static DynamicObject[] getBizDefEntryCollectObjectWithProperty(String bizDefNumber, Object value, String matchFieldSign) {
        QFilter bizDefFilter = new QFilter("number", QCP.equals, bizDefNumber).and("enable",QCP.equals,"1");
        DynamicObject bizDefObject = getBizDefObject(new QFilter[]{bizDefFilter});
        QFilter bizDefEntryFilter = new QFilter(matchFieldSign, QCP.equals, value).and("bizdef", QCP.equals, bizDefObject.getLong("id"));
        return getBizDefEntryCollectObjectWithProperty(new QFilter[]{bizDefEntryFilter});
    }

    /**
     * 通过交易描述编码、字段名称、字段值匹配并查询交易描述分录集信息
     * @param bizDefNumber   交易描述编码
     * @param value          需要的字段值
     * @param matchFieldSign 需要与传入值匹配的字段
     * @return               交易描述分录集
     */
    public static DynamicObject[] getBizDefEntryCollectObject(String bizDefNumber, Object value, String matchFieldSign) {
        QFilter bizDefFilter = new QFilter("number", QCP.equals, bizDefNumber).and("enable",QCP.equals,"1");
        DynamicObject bizDefObject = getBizDefObject(new QFilter[]{bizDefFilter});
        QFilter bizDefEntryFilter = new QFilter(matchFieldSign, QCP.equals, value).and("bizdef", QCP.equals, bizDefObject.getLong("id"));
        return getBizDefEntryCollectObject(new QFilter[]{bizDefEntryFilter});
    }

    /**
     * 根据交易描述入口、交易描述入口id获取交易描述数据包
     * @return  交易描述数据包
     */
    public static DynamicObject getBizDefEntryObject(QFilter[] filters){
        // Loads one entry without an explicit field list, unlike getBizDefEntryObjectWithProperty.
        return BusinessDataServiceHelper.loadSingle(BIZ_DEF_ENTRY_ENTITY_NAME, filters);
    }

    public static DynamicObject getBizDefEntryObjectWithProperty(QFilter[] filters){
        // Reads the owning definition's id, name and number and the parent entry's id, number and
        // project name through dotted paths, along with the entry's own fields such as status,
        // validfrom and expired.
        return BusinessDataServiceHelper.loadSingle(BIZ_DEF_ENTRY_ENTITY_NAME,
                "bizdef.id,bizdef.name,bizdef.number,desc,expired,number,parent.id,parent.number,parent.projectname,projectfullname,projectname,standardnumber,status,validfrom",
                filters);
    }


    /**
     * 根据交易描述入口、交易描述入口id获取交易描述数据包
     * @return  交易描述数据包
     */
    public static DynamicObject[] getBizDefEntryCollectObject(QFilter[] filters){
        // Reads a shorter field list than the WithProperty variant: subnumber and the parent
        // reference are included, while the definition and parent's dotted fields, desc, status
        // and standardnumber are not.
        return BusinessDataServiceHelper.load(BIZ_DEF_ENTRY_ENTITY_NAME,
                "id,subnumber,parent,projectname,projectfullname,validfrom,expired",
                filters);
    }

    /**
     * 根据交易描述入口、交易描述入口id获取交易描述数据包
     * @return  交易描述数据包
     */
    public static DynamicObject[] getBizDefEntryCollectObjectWithProperty(QFilter[] filters){
        // Same field list as getBizDefEntryObjectWithProperty, but it returns every matching
        // entry.
        return BusinessDataServiceHelper.load(BIZ_DEF_ENTRY_ENTITY_NAME,
                "bizdef.id,bizdef.name,bizdef.number,desc,expired,number,parent.id,parent.number,parent.projectname,projectfullname,projectname,standardnumber,status,validfrom",
                filters);
    }

    /**
     * 根据交易描述入口、交易描述入口id获取交易描述数据包
     * @return  交易描述数据包
     */
    public static DynamicObject getBizDefObject(QFilter[] filters){
        // Resolves the definition whose id then scopes the entry filters in the four number-based
        // lookups.
        return BusinessDataServiceHelper.loadSingle(BIZ_DEF_ENTITY_NAME, filters);
    }

}
