// Stand-in for the tax apps' base module: extension point of a template type naming the rows and columns to hide.
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.service;

import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;

public interface DeclareReportHideService {

    List<String> hideRow(List<DynamicRowModel> dynRowList);

    /** Row numbers to hide, by sheet. */
    Map<String, List<Integer>> hideRowByRowNum(DeclareRequestModel requestModel);

    List<String> hideCol(DeclareRequestModel requestModel);
}
