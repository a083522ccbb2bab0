// Stand-in for the host platform: a filter column of a list (a field path such as org.id).
package kd.bos.filter;

public class FilterColumn {

    private final String fieldName;

    public FilterColumn(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }
}
