package kd.taxc.ictm.business.othertransdetail;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 *描述:  其他关联交易明细表 业务模块
 **/
public class OtherTransDetailBusiness {

    /**
     * Loads every row of ictm_other_transdetail with no filter, so the result grows with the
     * table.
     */
    public static DynamicObjectCollection getAllData() {
        return QueryServiceHelper.query("ictm_other_transdetail",
                "org,org.number,year,relatedparty,relatedparty.name,transactiondesc,transamount", new QFilter[0]);
    }


}
