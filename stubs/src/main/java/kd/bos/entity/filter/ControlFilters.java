// Stand-in for the host platform: the values chosen in a list's filter columns, by field name.
package kd.bos.entity.filter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ControlFilters {

    private final Map<String, ControlFilter> filters = new LinkedHashMap<>();

    /** The values of that filter column, or null. */
    public List<Object> getFilter(String fieldName) {
        ControlFilter filter = filters.get(fieldName);
        return filter == null ? null : filter.getValue();
    }

    public Map<String, ControlFilter> getFilters() {
        return filters;
    }
}
