// Stand-in for the tax apps' base module: app parameters, bos_app_param records (app number, org, key, value) a run puts in.
package kd.taxc.bdtaxr.common.util.param;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class SystemParamUtil {

    /** The app-wide value (the record of org 0), or null. */
    public static Object getAppParameter(String appNumber, String key) {
        return value(appNumber, key, 0L);
    }

    /** Each org's own value; an org without one maps to null. */
    public static Map<Long, Object> getAppParameterBatch(String appNumber, String key, List<Long> orgIds) {
        Map<Long, Object> result = new LinkedHashMap<>();
        for (Long orgId : orgIds) {
            result.put(orgId, value(appNumber, key, orgId));
        }
        return result;
    }

    /** The stored text; a JSON object (e.g. a reference {"id": 12}) comes back as a Map. */
    private static Object value(String appNumber, String key, Long orgId) {
        DynamicObject row = QueryServiceHelper.queryOne("bos_app_param", "value", new QFilter[]{
                new QFilter("app", "=", appNumber).and("org", "=", orgId).and("key", "=", key)});
        String value = row == null ? null : row.getString("value");
        return value != null && value.trim().startsWith("{") ? JSON.parseObject(value) : value;
    }
}
