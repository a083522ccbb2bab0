/*
 * Provides a modal editor for a list of controlling companies, each with a start date. On open it
 * rebuilds the entry grid from the JSON string the caller passes as the "controllingcompanydetail"
 * custom parameter. On OK it checks every row, rejects repeated start dates, returns a list of
 * maps holding the org id, org name and start date to the parent, and closes. Failed checks show a
 * notification and keep the window open.
 */
package kd.taxc.ictm.formplugin.systemparam;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.bastax.taxcorg.TaxcOrgDataServiceHelper;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;

public class ControllingCompanyPlugin extends AbstractFormPlugin {

    private static final String BTN_OK = "btnok";

    @Override
    public void registerListener(EventObject e) {
        this.addClickListeners(BTN_OK);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        String controllingcompanyDetailStr = (String) formShowParameter.getCustomParam("controllingcompanydetail");
        if (!StringUtils.isBlank(controllingcompanyDetailStr)) {
            List<Map<String, Object>> list = SerializationUtils.fromJsonStringToList(controllingcompanyDetailStr, Map.class);
            if (!list.isEmpty()) {
                updateEntryData("entryentity", list);
            }
        }
    }

    /**
     * Clears existing rows first so that a reload does not stack rows. Each map's "companyorg"
     * must be a numeric string, or Long.parseLong throws, and "startdate" must be a string that
     * DateUtils can parse. The org object set on the row is whatever the tax org lookup returns.
     */
    private void updateEntryData(String entryName, List<Map<String, Object>> dataList) {
        if (!dataList.isEmpty()) {
            getModel().deleteEntryData(entryName);
            for (int i = 0; i < dataList.size(); i++) {
                int row = getModel().createNewEntryRow(entryName);
                Map<String, Object> item = dataList.get(i);
                TaxResult<DynamicObject> orgDynamicObject = TaxcOrgDataServiceHelper
                        .queryTaxcOrgByOrgId(Long.parseLong((String) item.get("companyorg")));
                DynamicObject orgDy = orgDynamicObject.getData();
                getModel().setValue("companyorg", orgDy, row);
                getModel().setValue("startdate", DateUtils.stringToDate((String) item.get("startdate")), row);
            }
        }
    }

    @Override
    public void click(EventObject evt) {
        Control control = (Control) evt.getSource();
        String key = control.getKey();
        if (BTN_OK.equals(key)) {
            // A null result means a notification has already been shown, so the window stays open
            // and nothing is returned.
            List<Map<String, Object>> paraList = getMaps("entryentity");
            if (paraList == null) {
                return;
            }
            this.getView().returnDataToParent(paraList);
            this.getView().close();
        }
    }

    /**
     * Returns null at the first row missing a required field. Duplicate start dates are found by
     * comparing the row count with the size of the date set, for example three rows with two equal
     * dates give 3 against 2 and an error. An empty grid yields an empty list, which is still
     * returned to the parent.
     */
    private List<Map<String, Object>> getMaps(String entityName) {
        DynamicObjectCollection entryEntityData = this.getModel().getEntryEntity(entityName);
        List<Map<String, Object>> paraList = new ArrayList<>(entryEntityData.size());
        List<String> eventKeys = new ArrayList();
        String eventKeysCache = this.getPageCache().get("eventKeys_old");
        List<String> eventKeysOld = new ArrayList<>();
        if (StringUtils.isNotEmpty(eventKeysCache)) {
            eventKeysOld = (List<String>) SerializationUtils.fromJsonString(eventKeysCache, (Class) ArrayList.class);
        }

        //校验有效期起不能重复
        Set<Date> dateSet = new HashSet<>(16);
        int count = entryEntityData.size();
        for (int i = 0; i < entryEntityData.size(); i++) {
            DynamicObject dynamicObject = entryEntityData.get(i);
            if (!checkValid(dynamicObject)) {
                return null;
            }
            // Dates are compared with Date.equals, so only exactly equal instants count as
            // repeats.
            dateSet.add(dynamicObject.getDate("startdate"));
            Map<String, Object> para = new HashMap<>(20);
            para.put("companyorg", dynamicObject.getString("companyorg.id"));
            para.put("companyorgname", dynamicObject.getString("companyorg.name"));
            para.put("startdate", dynamicObject.get("startdate"));
            paraList.add(para);
        }
        int dateSetCount = dateSet.size();
        if (count != dateSetCount) {
            this.getView().showErrorNotification(ResManager.loadKDString("存在相同的有效期起，请修改", "MemberEntitySettlePlugin_13", "taxc-ictm"));
            return null;
        }

        eventKeysOld.addAll(eventKeys);
        this.getPageCache().put("eventKeys_old", SerializationUtils.toJsonString(eventKeysOld));
        return paraList;
    }

    /**
     * A blank organization or a blank start date fails the row and shows the required-field
     * notification.
     */
    private boolean checkValid(DynamicObject dynamicObject) {
        if (StringUtils.isBlank(dynamicObject.get("companyorg")) ||
                StringUtils.isBlank(dynamicObject.get("startdate"))) {
            this.getView().showErrorNotification(ResManager.loadKDString("请填写必录项", "CustomHoverMenuConfigPlugin_3",
                    "taxc-ictm-formplugin"));
            return false;
        }
        return true;
    }

}
