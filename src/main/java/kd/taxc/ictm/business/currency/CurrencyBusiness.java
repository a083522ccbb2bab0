/*
 * Exposes a currency lookup by id, delegating directly to CurrencyDao for the bd_currency record.
 */
package kd.taxc.ictm.business.currency;

import kd.bos.dataentity.entity.DynamicObject;

public class CurrencyBusiness {

    /**
     * 根据币种查询币种对象
     */
    public static DynamicObject getCurrencyById(Long currencyId) {
        return CurrencyDao.getCurrencyById(currencyId);
    }
}
