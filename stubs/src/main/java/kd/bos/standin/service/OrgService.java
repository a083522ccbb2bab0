// Stand-in for the tax apps' org service (taxc/tctb OrgService): orgs (bos_org) and enabled tax orgs (bastax_taxorg) as maps, view schemes.
package kd.bos.standin.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.enums.OrgFuncEnum;

public class OrgService {

    private static final String ORG_FIELDS = "id,number,name,enable";

    public List<Map<String, Object>> getOrgLists() {
        return maps(QueryServiceHelper.query("bos_org", ORG_FIELDS, null));
    }

    /** The orgs whose every named field holds one of the values given for it. */
    public List<Map<String, Object>> queryOrgListByCondition(Map<String, List<Object>> param) {
        List<QFilter> filters = new ArrayList<>();
        param.forEach((field, values) -> filters.add(new QFilter(field, "in", values)));
        return maps(QueryServiceHelper.query("bos_org", ORG_FIELDS, filters.toArray(new QFilter[0])));
    }

    /** The default org view scheme (bos_org_viewschema), or null. */
    public Long getDefaultViewSchemaInfoId() {
        return viewSchema(new QFilter("isdefault", "=", true));
    }

    /** The view scheme of the tax apps' org function (the tax view), or null. */
    public Long getLocalDefaultViewId() {
        return viewSchema(new QFilter("orgfunc", "=", OrgFuncEnum.TAX.getNumber()));
    }

    private static Long viewSchema(QFilter filter) {
        DynamicObject row = QueryServiceHelper.queryOne("bos_org_viewschema", "id", new QFilter[]{filter});
        return row == null ? null : row.getLong("id");
    }

    /** The selected fields of the tax orgs of enabled orgs that match the filter (a QFilter as JSON; may be null). */
    public List<Map<String, Object>> queryEnableOrgs(String selectFields, String filterJson) {
        QFilter filter = filterJson == null ? null : filter(JSON.parseObject(filterJson));
        return maps(QueryServiceHelper.query("bastax_taxorg", selectFields, new QFilter[]{new QFilter("org.enable", "=", "1"), filter}));
    }

    private static QFilter filter(JSONObject json) {
        QFilter filter = new QFilter(json.getString("property"), json.getString("cp"), json.get("value"));
        JSONArray nests = json.getJSONArray("nests");
        for (int i = 0; nests != null && i < nests.size(); i++) {
            QFilter nest = filter(nests.getJSONArray(i).getJSONObject(1));
            if ("or".equals(nests.getJSONArray(i).getString(0))) {
                filter.or(nest);
            } else {
                filter.and(nest);
            }
        }
        return filter;
    }

    private static List<Map<String, Object>> maps(DynamicObjectCollection rows) {
        List<Map<String, Object>> result = new ArrayList<>(rows.size());
        for (DynamicObject row : rows) {
            Map<String, Object> map = new HashMap<>();
            for (IDataEntityProperty p : row.getDynamicObjectType().getProperties()) {
                map.put(p.getName(), row.get(p.getName()));
            }
            result.add(map);
        }
        return result;
    }
}
