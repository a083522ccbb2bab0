package kd.taxc.ictm.business.declaredetailhis;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.IPageCache;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.util.StringUtils;
import kd.taxc.ictm.common.constant.CommonConstant;

import org.apache.commons.collections4.MapUtils;

public class DeclareDetailHisBusiness {

    /**
     * 获取申报历史信息
     * @param orgId      组织id
     * @param startDate  开始日期
     * @param endDate    结束日期
     * @param formNumber 申报主表编码
     * @param pageCache  缓存对象
     * @return           申报表单值
     */
    public static Map<String, String> getDeclareDetailHis(Long orgId, Date startDate, Date endDate, String formNumber, IPageCache pageCache) {
        // The page cache entry of the form takes precedence over the stored history. The cache
        // holds JSON keyed by form number; a form missing from it is read from the stored history.
        String formValueCache = pageCache.get(CommonConstant.DECLARE_FILL_FORM_VALUE_CACHE);
        if (StringUtils.isNotEmpty(formValueCache)) {
            Map<String, Map<String,String>> fillFormValue = SerializationUtils.fromJsonString(formValueCache, Map.class);
            if (fillFormValue.containsKey(formNumber)) {
                return fillFormValue.get(formNumber);
            }
        }
        DynamicObject declareDetailHis = DeclareDetailHisDao.getDeclareDetailHis(orgId, startDate, endDate,
                formNumber);
        // A missing record or an empty value_tag gives an empty map rather than null.
        if (declareDetailHis == null || StringUtils.isEmpty(declareDetailHis.getString("value_tag"))) {
            return new HashMap<>(0);
        }
        // value_tag holds the JSON written by saveDeclareDetailHisData for this form.
        return SerializationUtils.fromJsonString(declareDetailHis.getString("value_tag"), Map.class);
    }

    /**
     * 保存更新跨期填报值
     * @param orgId      组织id
     * @param startDate  开始日期
     * @param endDate    结束日期
     * @param data       数据
     */
    public static void saveDeclareDetailHisData(Long orgId, Date startDate, Date endDate, Map<String, Map<String, String>> data) {
        // Null or empty data saves nothing.
        if (MapUtils.isEmpty(data)) {
            return;
        }
        List<DynamicObject> objects = new ArrayList<>(data.size());
        for (Map.Entry<String, Map<String, String>> dataEntry : data.entrySet()) {
            // One lookup per form number. An existing record for the same org, period and form is
            // updated in place; otherwise a new one is created.
            DynamicObject declareDetailHis = DeclareDetailHisDao.getDeclareDetailHis(orgId, startDate, endDate,
                    dataEntry.getKey());
            DynamicObject object;
            if (declareDetailHis != null) {
                object = declareDetailHis;
            } else {
                object = BusinessDataServiceHelper.newDynamicObject("ictm_declare_detail_his");
                object.set("org", orgId);
                object.set("startdate", startDate);
                object.set("enddate", endDate);
                object.set("tablenumber", dataEntry.getKey());
            }
            // value_tag is replaced wholesale, not merged with earlier values.
            object.set("value_tag", SerializationUtils.toJsonString(dataEntry.getValue()));
            objects.add(object);
        }
        // New and updated records are saved together in one call.
        DeclareDetailHisDao.saveDeclareDetailHisData(objects.toArray(new DynamicObject[objects.size()]));
    }
}
