/*
 * Fetches organization data from the tctb organization service and converts each returned map into
 * a DynamicObject. Entity names differ by method: tctb_org_entity for organization lists and
 * bastax_taxorg for enabled organizations. listTaxOrgId combines the user's permitted
 * organizations with the taxpayer organizations: it collects permitted ids through PermissionUtils
 * and TreeUtils and, when asked, keeps only those that are also enabled taxpayers.
 */
package kd.taxc.ictm.common.helper;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.taxc.ictm.common.constant.PermItemConst;
import kd.taxc.ictm.common.constant.ServiceListConstant;
import kd.taxc.ictm.common.util.PermissionUtils;
import kd.taxc.ictm.common.util.TreeUtils;

/**
 * 组织服务类
 */
public class OrgServiceHelper {
    /**
     * 查询所有组织
     *
     * @return 所有组织
     */
    public static DynamicObjectCollection getOrgLists() {
        DynamicObjectCollection dynamicObjectCollection = new DynamicObjectCollection();
        List<Map<String, Object>> list = (List<Map<String, Object>>) DispatchServiceHelper.invokeBizService("taxc", "tctb", ServiceListConstant.ORG_SERVICE,
                "getOrgLists", new Object[]{});
        // Every key in each returned map is copied onto a new tctb_org_entity row, so map keys
        // must match that entity's property names.
        list.stream().forEach(map -> {
            DynamicObject row = BusinessDataServiceHelper.newDynamicObject("tctb_org_entity");
            row.getDynamicObjectType().getProperties();
            map.keySet().stream().forEach(key -> row.set(key, map.get(key)));
            dynamicObjectCollection.add(row);
        });
        return dynamicObjectCollection;
    }

    /**
     * 根据条件查询组织
     *
     * @param param 查询的关键字
     * @return 所有满足条件的组织
     */
    public static DynamicObjectCollection queryOrgListByCondition(Map<String, List<Object>> param) {
        DynamicObjectCollection dynamicObjectCollection = new DynamicObjectCollection();
        List<Map<String, Object>> list = (List<Map<String, Object>>) DispatchServiceHelper.invokeBizService("taxc", "tctb", ServiceListConstant.ORG_SERVICE,
                "queryOrgListByCondition", new Object[]{param});
        // Same conversion as getOrgLists, with the condition map forwarded to the service as its
        // only argument.
        list.stream().forEach(map -> {
            DynamicObject row = BusinessDataServiceHelper.newDynamicObject("tctb_org_entity");
            row.getDynamicObjectType().getProperties();
            map.keySet().stream().forEach(key -> row.set(key, map.get(key)));
            dynamicObjectCollection.add(row);
        });
        return dynamicObjectCollection;
    }

    /**
     * 获取默认视图方案id
     *
     * @return 默认视图方案id
     */
    public static Long getDefaultViewSchemaInfoId() {
        return (Long) DispatchServiceHelper.invokeBizService("taxc", "tctb", ServiceListConstant.ORG_SERVICE, "getDefaultViewSchemaInfoId",
                new Object[]{});
    }

    /**
     * 获取本地默认视图id
     *
     * @return 本地默认视图id
     */
    public static Long getLocalDefaultViewId() {
        return (Long) DispatchServiceHelper.invokeBizService("taxc", "tctb", ServiceListConstant.ORG_SERVICE, "getLocalDefaultViewId",
                new Object[]{});
    }

    /**
     * 根据条件查询启用的组织
     *
     * @param selectFields 要查询的字段
     * @param filter       查询条件
     * @return 所有满足条件的组织
     */
    public static DynamicObjectCollection queryEnableOrgs(String selectFields, QFilter filter) {
        DynamicObjectCollection collection = new DynamicObjectCollection();
        // A filter that StringUtils treats as blank is sent as null. Otherwise it is serialized to
        // JSON, because the remote call takes the filter as a string.
        String filterJson = StringUtils.isNotBlank(filter) ? SerializationUtils.toJsonString(filter) : null;
        List<Map<String, Object>> list = (List<Map<String, Object>>) DispatchServiceHelper.invokeBizService("taxc", "tctb", ServiceListConstant.ORG_SERVICE,
                "queryEnableOrgs", new Object[]{selectFields, filterJson});
        list.stream().forEach(map -> {
            // Rows are built on the bastax_taxorg entity, so the selected field names must exist
            // on it.
            DynamicObject row = BusinessDataServiceHelper.newDynamicObject("bastax_taxorg");
            row.getDynamicObjectType().getProperties();
            map.keySet().stream().forEach(key -> row.set(key, map.get(key)));
            collection.add(row);
        });
        return collection;
    }

    /**
     * 根据条件查询启用的组织 返回list
     *
     * @param selectFields 要查询的字段
     * @param filter       查询条件
     * @return 所有满足条件的组织
     */
    public static List<Map<String, Object>> queryEnableOrgList(String selectFields, QFilter filter) {
        // Calls the same remote method as queryEnableOrgs but returns the raw maps without
        // building entity objects.
        String filterJson = StringUtils.isNotBlank(filter) ? SerializationUtils.toJsonString(filter) : null;
        return (List<Map<String, Object>>) DispatchServiceHelper.invokeBizService("taxc", "tctb", ServiceListConstant.ORG_SERVICE,
                "queryEnableOrgs", new Object[]{selectFields, filterJson});
    }

    /**
     * 查询当前视图可以访问到的组织
     * 查询到的组织必须满足以下条件
     * 1、被当前用户授权访问
     * 2、istaxpayer为true时，当前组织是纳税人
     *
     * @param view       视图
     * @param perm       权限编码
     * @param istaxpayer 组织是否是纳税人标识，如果为true则进一步过滤出所有纳税人组织
     * @return 所有登录用户有权限（并且是纳税人）的组织id集合
     */
    public static List<Long> listTaxOrgId(IFormView view, String perm, boolean istaxpayer) {
        if (StringUtils.isEmpty(perm)) {
            // An empty permission code falls back to the view permission.
            perm = PermItemConst.VIEW;
        }
        HasPermOrgResult hasPermOrgs = PermissionUtils.getAllPermOrgs(view, perm);
        // A null result means no organization list could be built, and null is passed back to the
        // caller instead of an empty list.
        DynamicObjectCollection hasPermCol = TreeUtils.queryOrgListHasPermission(hasPermOrgs, true);
        if (null == hasPermCol) {
            return null;
        }
        // Only the ids are kept, for the intersection below.
        List<Long> hasPermOrgList = hasPermCol.stream().map(p -> p.getLong("id")).collect(Collectors.toList());
        if (istaxpayer) {
            QFilter filter = new QFilter("istaxpayer", "=", "1");
            DynamicObjectCollection taxOrgCol = queryEnableOrgs("id", filter);
            if (null == taxOrgCol) {
                return null;
            }
            List<Long> taxOrgList = taxOrgCol.stream().map(p -> p.getLong("id")).collect(Collectors.toList());
            // Keeps taxpayer ids that are also permitted, in taxpayer-list order. For example,
            // taxpayers [1, 2, 3] and permitted [2, 3, 4] give [2, 3]. Each contains call scans
            // the permitted list.
            return taxOrgList.stream().filter(hasPermOrgList::contains).collect(Collectors.toList());
        }
        // Without the taxpayer filter, every permitted organization id is returned.
        return hasPermOrgList;
    }
}
