/*
 * Builds org query conditions as field-to-values maps and loads the orgs a permission result
 * allows, optionally keeping only enabled ones.
 */
package kd.taxc.ictm.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.permission.api.HasPermOrgResult;
import kd.taxc.ictm.common.helper.OrgServiceHelper;

/**
 * @description: 组织树工具
 */
public class TreeUtils {

    private static final String ENABLE = "1";

    private TreeUtils() {
    }

    /**
     * 组织查询条件：字段 -> 取值
     */
    public static Map<String, List<Object>> convertParam(String key, String value) {
        // E.g. ("number", "100") gives {number=[100]}.
        Map<String, List<Object>> param = new HashMap<>(1);
        List<Object> values = new ArrayList<>(1);
        values.add(value);
        param.put(key, values);
        return param;
    }

    /**
     * 查询有权限的组织，权限结果为空时返回null
     *
     * @param hasPermOrgResult 有权限的组织
     * @param onlyEnable 是否只取可用组织
     * @return 组织（含id）
     */
    public static DynamicObjectCollection queryOrgListHasPermission(HasPermOrgResult hasPermOrgResult, boolean onlyEnable) {
        // Only a null result returns null. A result with an empty org list still goes on to a
        // query by an empty id list.
        if (hasPermOrgResult == null) {
            return null;
        }
        DynamicObjectCollection orgs;
        if (hasPermOrgResult.hasAllOrgPerm()) {
            orgs = OrgServiceHelper.getOrgLists();
        } else {
            Map<String, List<Object>> param = new HashMap<>(1);
            // Copies the permitted ids into a List<Object>, which is the value type the condition
            // map needs.
            param.put("id", new ArrayList<>(hasPermOrgResult.getHasPermOrgs()));
            orgs = OrgServiceHelper.queryOrgListByCondition(param);
        }
        if (onlyEnable) {
            // Filters the loaded collection in place. An org whose enable is anything but "1",
            // including null, is removed.
            orgs.removeIf(org -> !ENABLE.equals(org.getString("enable")));
        }
        return orgs;
    }
}
