/*
 * Loads declare rule configuration records of the ictm_declare_rule_config entity in one of three
 * ways: by a single id, by an id array, or by filters.
 */
package kd.taxc.ictm.business.declareruleconfig;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class DeclareRuleConfigBusiness {


    /**
     * Loads one full record by its primary key through the platform helper.
     */
    public static DynamicObject getDataById(Object id){
        return BusinessDataServiceHelper.loadSingle(id, "ictm_declare_rule_config");
    }

    /**
     * Loads full records for all the ids, using the entity type taken from the metadata cache.
     */
    public static DynamicObject[] getDataByIds(Object[] ids){
        return BusinessDataServiceHelper.load(ids, EntityMetadataCache.getDataEntityType("ictm_declare_rule_config"));
    }


    /**
     * Only the ten listed properties are requested for the records matching the given filters.
     */
    public static DynamicObject[] getDataByFilters(QFilter[] qFilters){
        return  BusinessDataServiceHelper.load("ictm_declare_rule_config",
                "number,name,org,ruletype,rulepurpose,itemname,transactiontype,transactioncontent,transactiondirection,bizname", qFilters);
    }

}
