// Stand-in for the host platform: an accounting org's base accounting info (the base currency of its main book, bos_org.basecurrency).
package kd.bos.servicehelper.basedata;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class BaseDataServiceHelper {

    /** {"baseCurrencyID": id}; empty when the org or its base currency is missing. */
    public static Map<String, Long> getBaseAccountingInfo(Long accountOrgId) {
        Map<String, Long> info = new HashMap<>(1);
        DynamicObject org = BusinessDataServiceHelper.loadSingle(accountOrgId, "bos_org");
        if (org != null && org.getDynamicObject("basecurrency") != null) {
            info.put("baseCurrencyID", org.getLong("basecurrency.id"));
        }
        return info;
    }
}
