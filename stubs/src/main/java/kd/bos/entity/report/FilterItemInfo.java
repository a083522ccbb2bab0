// Stand-in for the host platform: one filter of a report query (a filter field and its value).
package kd.bos.entity.report;

public class FilterItemInfo {

    private String propName;
    private Object value;

    public String getPropName() {
        return propName;
    }

    public void setPropName(String propName) {
        this.propName = propName;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
