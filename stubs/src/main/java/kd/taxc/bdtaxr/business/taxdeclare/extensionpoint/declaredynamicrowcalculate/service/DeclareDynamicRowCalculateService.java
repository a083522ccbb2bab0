// Stand-in for the tax apps' base module: extension point of a template type reacting to changed cells and to added or deleted dynamic rows.
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declaredynamicrowcalculate.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;
import kd.taxc.bdtaxr.common.declare.model.result.DeclareDynamicRowCalculateServiceResult;
import kd.taxc.bdtaxr.formplugin.taxdeclare.MultiDeclarePlugin;

public interface DeclareDynamicRowCalculateService {

    /** changeCellMap: the changed cells' new values by cell key. */
    DeclareDynamicRowCalculateServiceResult dynamicRowCalculate(Map<String, String> changeCellMap, DeclareRequestModel requestModel,
            DeclareResponseModel responseModel, MultiDeclarePlugin plugin);

    /** delCells: one map per deleted cell, its key under "cellKey"; by default nothing follows. */
    default DeclareDynamicRowCalculateServiceResult dynamicRowCalculateAfterDelRow(ArrayList<Map<String, String>> delCells,
            DeclareRequestModel requestModel, DeclareResponseModel responseModel, MultiDeclarePlugin plugin) {
        return new DeclareDynamicRowCalculateServiceResult(new HashMap<>(), new HashMap<>(), new HashMap<>());
    }

    /** dynamicRowNo: "dim#rowNo" of the added row; by default nothing follows. */
    default DeclareDynamicRowCalculateServiceResult dynamicRowCalculateAfterAddRow(String dynamicRowNo, DeclareRequestModel requestModel,
            DeclareResponseModel responseModel, MultiDeclarePlugin plugin) {
        return new DeclareDynamicRowCalculateServiceResult(new HashMap<>(), new HashMap<>(), new HashMap<>());
    }
}
