/*
 * Loads one currency record from the bd_currency entity by its primary key, on behalf of
 * CurrencyBusiness.
 */
package kd.taxc.ictm.business.currency;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class CurrencyDao {

    /**
     * 根据币种查询币种对象
     */
    public static DynamicObject getCurrencyById(Long currencyId) {
        return BusinessDataServiceHelper.loadSingle(currencyId, "bd_currency");
    }

}
