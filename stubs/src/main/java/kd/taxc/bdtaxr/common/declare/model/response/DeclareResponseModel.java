// Stand-in for the tax apps' base module: the frame's answer for a report, its values by cell key.
package kd.taxc.bdtaxr.common.declare.model.response;

import java.util.HashMap;
import java.util.Map;

public class DeclareResponseModel {

    private Map<String, Object> data = new HashMap<>();

    public Map<String, Object> getData() {
        return data;
    }
}
