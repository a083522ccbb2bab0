// Stand-in for the tax apps' base module: data sources (tctb_datasource) read from the records of their entity.
package kd.taxc.bdtaxr.business.customsource;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;

import org.apache.commons.lang3.StringUtils;

public class CustomSourceFactory {

    private static final CustomSourceFactory INSTANCE = new CustomSourceFactory();

    public static CustomSourceFactory getInstance() {
        return INSTANCE;
    }

    /**
     * The records of the data source's entity whose org field is the org and whose date field lies in the period
     * ("yyyy-MM-dd"), meeting both conditions; column k_<fieldId> holds the value at the path of that
     * tctb_datasource_entry's fieldname. Null when the data source is missing.
     */
    public DataSet queryBizDataRetDoc(Long orgId, String startDate, String endDate, Long dataSourceId, List<Long> fieldIds, String conditionJson,
            String advancedConfJson) {
        DynamicObject source = BusinessDataServiceHelper.loadSingle(dataSourceId, "tctb_datasource");
        if (source == null) {
            return null;
        }
        List<String> columns = new ArrayList<>();
        for (Long fieldId : fieldIds) {
            DynamicObject field = BusinessDataServiceHelper.loadSingle(fieldId, "tctb_datasource_entry");
            if (field != null) {
                columns.add(field.getString("fieldname") + " as k_" + fieldId);
            }
        }
        List<QFilter> filters = new ArrayList<>();
        if (StringUtils.isNotBlank(source.getString("orgfield"))) {
            filters.add(new QFilter(source.getString("orgfield"), "=", orgId));
        }
        String dateField = source.getString("datefield");
        if (StringUtils.isNotBlank(dateField)) {
            filters.add(new QFilter(dateField, ">=", DateUtils.stringToDate(startDate)).and(dateField, "<=", DateUtils.stringToDate(endDate)));
        }
        filters.addAll(conditions(conditionJson));
        filters.addAll(conditions(advancedConfJson));
        return QueryServiceHelper.queryDataSet(getClass().getName(), source.getString("entityname"), String.join(",", columns),
                filters.toArray(new QFilter[0]), null);
    }

    /** A condition is a JSON array of {"field": path, "cp": "=", "value": v}, all to be met; blank: none. */
    private static List<QFilter> conditions(String json) {
        List<QFilter> filters = new ArrayList<>();
        if (StringUtils.isNotBlank(json)) {
            for (Object item : JSON.parseArray(json)) {
                JSONObject condition = (JSONObject) item;
                filters.add(new QFilter(condition.getString("field"), condition.getString("cp"), condition.get("value")));
            }
        }
        return filters;
    }
}
