// Stand-in for the tax apps' base module: extension point of a template type for a report's calculation buttons (a check, then the changed cells).
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.buttoncalculate.service;

import java.util.Map;

import kd.taxc.bdtaxr.business.domain.CheckResultDto;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;
import kd.taxc.bdtaxr.formplugin.taxdeclare.MultiDeclarePlugin;

public interface ButtonCalculateService {

    CheckResultDto checkButtonCalculate(DeclareRequestModel requestModel, DeclareResponseModel responseModel, MultiDeclarePlugin plugin);

    Map<String, String> buttonCalculate(DeclareRequestModel requestModel, DeclareResponseModel responseModel, MultiDeclarePlugin plugin);
}
