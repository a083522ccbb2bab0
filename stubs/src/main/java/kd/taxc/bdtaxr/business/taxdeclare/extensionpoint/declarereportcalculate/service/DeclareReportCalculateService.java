// Stand-in for the tax apps' base module: extension point of a template type, called after a report is calculated.
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportcalculate.service;

import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.util.metadata.domain.EntityField;

public interface DeclareReportCalculateService {

    DeclareResponseModel afterCalculate(DeclareRequestModel requestModel, DeclareResponseModel responseModel, List<DynamicRowModel> dynRowList,
            Map<String, EntityField> typeMap);
}
