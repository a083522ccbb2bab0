/*
 * Wraps platform service helpers for the ictm_sharing_scheme entity. It can load all schemes or a
 * filtered set together with their rule and org entry rows, load one scheme by id, delete by id,
 * save one scheme through the save operation or several directly, and test whether a match exists.
 * Every method is static and holds no state, and each one makes a single call into the business
 * data, query, delete, operation or save helper.
 */
package kd.taxc.ictm.business.sharingscheme;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * @description 共享方案单据业务
 */
public class SharingSchemeBusiness {
    /**
     * 按编号排序获取所有信息
     * @return 共享方案数组信息
     */
    public static DynamicObject[] getAllDataOrderByNumber() {
        // Loads the scheme header plus the ruleentity and orgentity rows with their rule, org and
        // row ids; the empty filter array selects every scheme, sorted ascending by number.
        return BusinessDataServiceHelper.load("ictm_sharing_scheme", "id,number,name,createorg,creator,createtime,ruleentity,ruleentity.rule,ruleentity.id,orgentity,orgentity.org,orgentity.id", new QFilter[0], "number asc");
    }

    /**
     * 根据id获取数据
     * @param schemeId 共享方案id
     * @return 数据
     */
    public static DynamicObject getDataById(Long schemeId) {
        // Matches on exact id; unlike the two load methods, no field list is passed here.
        return BusinessDataServiceHelper.loadSingle("ictm_sharing_scheme",
                new QFilter[]{new QFilter("id", "=", schemeId)});
    }

    /**
     * 根据过滤条件获取数据
     * @param qFiltersSchemeProperty 过滤条件
     * @return 共享方案数组信息
     */
    public static DynamicObject[] getData(QFilter[] qFiltersSchemeProperty) {
        // Uses the same field list and number ordering as getAllDataOrderByNumber, restricted by
        // the caller's filters, so keep both field lists in step when adding properties.
        return BusinessDataServiceHelper.load("ictm_sharing_scheme", "id,number,name,createorg,creator,createtime,ruleentity,ruleentity.rule,ruleentity.id,orgentity,orgentity.org,orgentity.id", qFiltersSchemeProperty, "number asc");
    }

    /**
     * 根据id获取删除数据
     * @param schemeId 共享方案id
     * @return 删除数目  大概为1
     */
    public static int deleteDataById(Long schemeId) {
        return DeleteServiceHelper.delete("ictm_sharing_scheme",
                new QFilter[]{new QFilter("id", "=", schemeId)});
    }

    /**
     * 保存数据信息
     * @param schemeData 方案
     * @return 结果
     */
    public static OperationResult saveData(DynamicObject schemeData) {
        // Goes through the entity's named save operation for a single object, and the outcome
        // comes back to the caller in the OperationResult.
        return OperationServiceHelper.executeOperate("save", "ictm_sharing_scheme",
                new DynamicObject[]{schemeData}, OperateOption.create());
    }

    /**
     * 批量保存数据
     * @param orgDatas 方案列表
     */
    public static void batchSaveData(DynamicObject[] orgDatas) {
        // Writes the objects through SaveServiceHelper instead of the save operation and gives the
        // caller no result to inspect.
        SaveServiceHelper.save(orgDatas);
    }

    /**
     * 判断是否存在
     * @param qFiltersDepriRule 过滤条件
     * @return boolean
     */
    public static Boolean exists(QFilter[] qFiltersDepriRule) {
        return QueryServiceHelper.exists("ictm_sharing_scheme", qFiltersDepriRule);
    }
}
