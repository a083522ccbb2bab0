// Stand-in for the host platform: a common filter column of a list; its default value filters the list until changed.
package kd.bos.filter;

public class CommonFilterColumn extends FilterColumn {

    private String defaultValue;

    public CommonFilterColumn(String fieldName) {
        super(fieldName);
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
}
