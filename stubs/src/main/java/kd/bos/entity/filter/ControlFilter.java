// Stand-in for the host platform: the values chosen in one filter column of a list.
package kd.bos.entity.filter;

import java.util.List;

public class ControlFilter {

    private final List<Object> value;

    public ControlFilter(List<Object> value) {
        this.value = value;
    }

    public List<Object> getValue() {
        return value;
    }
}
