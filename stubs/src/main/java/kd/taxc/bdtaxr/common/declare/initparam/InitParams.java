// Stand-in for the tax apps' base module: extra values by cell key a template type puts into a new report.
package kd.taxc.bdtaxr.common.declare.initparam;

import java.util.HashMap;
import java.util.Map;

import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;

public interface InitParams {

    default Map<String, String> buildBizParam(DeclareRequestModel requestModel) {
        return new HashMap<>();
    }
}
