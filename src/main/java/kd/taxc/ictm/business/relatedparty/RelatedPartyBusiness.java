/*
 * Loads related-party records in two ways: as full DynamicObjects through
 * BusinessDataServiceHelper, or as a flat list of their numbers through QueryServiceHelper. The
 * name and id lookups each build a single "in" filter and go through getRelatedParties, so they
 * return the same fixed field set.
 */
package kd.taxc.ictm.business.relatedparty;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

import org.apache.commons.lang3.ObjectUtils;

public class RelatedPartyBusiness {

    public static DynamicObject[] getDataByNames(List<String> nameList) {
        QFilter qfilter = new QFilter("name", "in", nameList);
        return getRelatedParties(new QFilter[]{qfilter});
    }

    public static DynamicObject[] getDataByIds(List<Long> idList) {
        QFilter qfilter = new QFilter("id", "in", idList);
        return getRelatedParties(new QFilter[]{qfilter});
    }

    /**
     * Every loader here except getAllRelatedParties(String) reads these eight fields, so callers
     * needing other properties must pass their own field list to that overload.
     */
    public static DynamicObject[] getRelatedParties(QFilter[] qFilters) {
        return BusinessDataServiceHelper.load("ictm_related_party", "id,number,name,type,area,enable,customer,supplier", qFilters);
    }

    public static DynamicObject[] getAllRelatedParties() {
        return getRelatedParties(new QFilter[]{});
    }

    public static DynamicObject[] getAllRelatedParties(String fields) {
        return BusinessDataServiceHelper.load("ictm_related_party", fields, new QFilter[]{});
    }

    public static DynamicObject getRelatedPartyById(Long id) {
        // The id must be non-null, since this comparison unboxes it; an id of 0 means no party and
        // returns null without querying.
        if (id == 0L) {
            return null;
        }
        return BusinessDataServiceHelper.loadSingle(id, "ictm_related_party");
    }

    /**
     * 查询关联方代码清单
     */
    public static List<String> queryRelatedPartyNumberList() {
        List<String> resultList = new ArrayList<>(12);
        // A null filter array queries the whole table; the list keeps each row's number in query
        // order and stays empty when no rows come back.
        DynamicObjectCollection query = QueryServiceHelper.query("ictm_related_party", "id,number,name,type,area,enable,customer,supplier", null);
        if (ObjectUtils.isNotEmpty(query)) {
            resultList.addAll(query.stream().map(o -> o.getString("number")).collect(Collectors.toList()));
        }
        return resultList;
    }

}
