/*
 * Reads every related-financing row with no filter, returning organization, year, related party
 * and its name, transaction description and interest amount as one flat query collection.
 */
package kd.taxc.ictm.business.relatedfinancing;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 关联-资关联融资款项表业务
 */
public class RelatedFinancingBusiness {

    public static DynamicObjectCollection getAllData() {
        return QueryServiceHelper.query("ictm_related_financing",
                "org,org.number,year,relatedparty,relatedparty.name,transactiondesc,interestamount", new QFilter[0]);
    }


}
