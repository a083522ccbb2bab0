// Stand-in for the tax apps' base module: how a report cell's field is typed and shown.
package kd.taxc.bdtaxr.common.util.metadata.domain;

import java.util.List;

public class EntityField {

    private String fieldId;
    private String fieldType;
    private List<Object> comboItems;
    private String formatStr;

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public void setComboItems(List<Object> comboItems) {
        this.comboItems = comboItems;
    }

    public String getFormatStr() {
        return formatStr;
    }

    public void setFormatStr(String formatStr) {
        this.formatStr = formatStr;
    }
}
