/*
 * Reads and saves stored declaration-form history records in the ictm_declare_detail_his entity.
 * Each record is identified by organization, start date, end date and form number, and saving
 * writes the given records in a single SaveServiceHelper call.
 */
package kd.taxc.ictm.business.declaredetailhis;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class DeclareDetailHisDao {

    /**
     * 获取主表申报信息
     * @param orgId      组织id
     * @param startDate  开始日期
     * @param endDate    结束日期
     * @param formNumber 申报主表编码
     * @return           申报信息
     */
    public static DynamicObject getDeclareDetailHis(Long orgId, Date startDate, Date endDate, String formNumber) {
        // All four fields must match exactly: the dates are compared with equals rather than as a
        // range, so the lookup finds the record of one organization, one exact period and one
        // form.
        QFilter filter = new QFilter("org.id", QCP.equals,orgId)
                .and("startdate", QCP.equals,startDate)
                .and("enddate",QCP.equals,endDate)
                .and("tablenumber",QCP.equals,formNumber);
        return BusinessDataServiceHelper.loadSingle("ictm_declare_detail_his", new QFilter[]{filter});
    }

    /**
     * 保存更新跨期填报值
     * @param dataEntities 跨期填报值信息
     */
    public static void saveDeclareDetailHisData(DynamicObject[] dataEntities) {
        SaveServiceHelper.save(dataEntities);
    }
}
