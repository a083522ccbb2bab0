/*
 * Handles a system parameter form that stores controlling-company details as a JSON string in
 * "controllingcompanydetail" and shows the company names, joined by spaces, in
 * "controllingcompany". Clicking "controllingcompany" opens ictm_company_menu modally and passes
 * it the current JSON. Data returned on close is serialized back into the detail field, and the
 * display text is rebuilt from it. Clearing the display text clears the stored detail.
 */
package kd.taxc.ictm.formplugin.systemparam;

import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;

public class IctmSystemParamPlugin extends AbstractFormPlugin {

    @Override
    public void registerListener(EventObject e) {
        addClickListeners("controllingcompany");
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        updateControllingCompany();
    }

    /**
     * Rebuilds the display text from the stored JSON. For example,
     * [{"companyorgname":"A"},{"companyorgname":"B"}] gives "A B", and "[]" clears the display. A
     * null or blank detail leaves the display unchanged.
     */
    private void updateControllingCompany() {
        String controllingcompanyDetailStr = (String) this.getModel().getValue("controllingcompanydetail");
        if ("[]".equals(controllingcompanyDetailStr)) {
            this.getModel().setValue("controllingcompany", "");
        } else if (StringUtils.isNotBlank(controllingcompanyDetailStr)) {
            List<Map<String, Object>> list = SerializationUtils.fromJsonStringToList(controllingcompanyDetailStr, Map.class);
            if (!list.isEmpty()) {
                String controllingcompanyStr = list.stream().map(m -> (String) m.get("companyorgname")).collect(Collectors.joining(" "));
                this.getModel().setValue("controllingcompany", controllingcompanyStr);
            }
        }
    }

    @Override
    public void click(EventObject evt) {
        Control control = (Control) evt.getSource();
        String key = control.getKey();
        if ("controllingcompany".equals(key)) {
            FormShowParameter formShowParameter = new FormShowParameter();
            formShowParameter.setFormId("ictm_company_menu");
            formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
            CloseCallBack callBack = new CloseCallBack(this, "controllingcompanydetail");
            formShowParameter.setCloseCallBack(callBack);
            // The current JSON goes to the popup so it can prefill its rows, and the close
            // callback's action id matches the check in closedCallBack.
            formShowParameter.setCustomParam("controllingcompanydetail", this.getModel().getValue("controllingcompanydetail"));
            this.getView().showForm(formShowParameter);
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent e) {
        if ("controllingcompanydetail".equals(e.getActionId())) {
            // Null return data, as when the popup closes without returning anything, keeps the
            // stored details. Otherwise the details are replaced and the display text is
            // refreshed.
            if (e.getReturnData() != null) {
                this.getModel().setValue("controllingcompanydetail", SerializationUtils.toJsonString(e.getReturnData()));
                updateControllingCompany();
            }
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String propName = e.getProperty().getName();
        if ("controllingcompany".equals(propName)) {
            Object controllingCompany = this.getModel().getValue("controllingcompany");
            // A blank display value wipes the stored JSON, so the two fields do not drift apart
            // after a user clears the text.
            if (StringUtils.isBlank(controllingCompany)) {
                this.getModel().setValue("controllingcompanydetail", null);
            }
        }
    }
}
