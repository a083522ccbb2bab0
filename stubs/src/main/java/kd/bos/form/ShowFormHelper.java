// Stand-in for the host platform: builds the parameter that opens an entity's list as a picker (form bos_listf7).
package kd.bos.form;

import kd.bos.list.ListShowParameter;
import kd.bos.standin.Metadata;

public class ShowFormHelper {

    public static ListShowParameter createShowListForm(String formId, boolean isMultiSelect) {
        ListShowParameter param = new ListShowParameter();
        param.setFormId("bos_listf7");
        param.setBillFormId(formId);
        param.setLookUp(true);
        param.setMultiSelect(isMultiSelect);
        param.setCaption(Metadata.form(formId).name);
        param.getOpenStyle().setShowType(ShowType.Modal);
        return param;
    }

    public static ListShowParameter createShowListForm(String formId, boolean isMultiSelect, int f7Style) {
        return createShowListForm(formId, isMultiSelect);
    }
}
