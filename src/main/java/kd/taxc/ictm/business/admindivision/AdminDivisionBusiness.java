/*
 * Loads country and administrative-division records by id from the bd_country and bd_admindivision
 * entities, and climbs a division's parent chain to collect its ancestors. The climb loads one
 * parent record per level, so it issues one query for each level above the starting division.
 */
package kd.taxc.ictm.business.admindivision;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class AdminDivisionBusiness {

    /**
     * 直辖市 北京市、上海市、天津市、重庆市
     */
    public static final List<String> DIRECTLY_ADMINISTERED_MUNICIPALITY_ID = Arrays.asList("北京市","上海市","天津市","重庆市");

    /**
     * 根据国家地区id获取国家地区对象
     */
    public static DynamicObject getCountryById(Long countryId) {
        return BusinessDataServiceHelper.loadSingle(countryId,"bd_country");
    }

    /**
     * 根据行政区划id获取行政区划对象
     */
    public static DynamicObject getAdminDivisionById(Long adminDivisionId) {
        return BusinessDataServiceHelper.loadSingle(adminDivisionId,"bd_admindivision");
    }

    /**
     * 根据行政区划id获取所有上级行政区划ID及名称
     * @param adminDivision    行政区划
     * @param saveLevel        保留到几级
     * @return                 行政区划id,名称
     */
    public static Tuple<List<Long>, List<String>> getAllLevelAdminDivisionById(DynamicObject adminDivision, int saveLevel) {
        // Builds both lists root-first by inserting at index 0 while climbing parents until a
        // level-1 record is reached, keeping only records whose level is at most saveLevel.
        // Example: a level-3 division with saveLevel 2 is skipped, then its level-2 and level-1
        // ancestors are added, giving [level 1, level 2] ids and names.
        int level = adminDivision.getInt("level");
        List<Long> ids = new ArrayList<>(level);
        List<String> names = new ArrayList<>(level);
        if (level <= saveLevel) {
            ids.add(0,adminDivision.getLong("id"));
            names.add(0,adminDivision.getString("name"));
        }
        while (level > 1) {
            adminDivision = AdminDivisionBusiness.getAdminDivisionById(adminDivision.getLong("parent.id"));
            level = adminDivision.getInt("level");
            if (level <= saveLevel) {
                ids.add(0,adminDivision.getLong("id"));
                names.add(0,adminDivision.getString("name"));
            }
        }
        return new Tuple<>(ids, names);
    }
}
