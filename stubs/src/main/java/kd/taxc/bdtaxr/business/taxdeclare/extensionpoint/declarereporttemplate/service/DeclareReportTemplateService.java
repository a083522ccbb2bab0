// Stand-in for the tax apps' base module: extension point of a template type that adapts the template to the report's data.
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporttemplate.service;

import java.util.Map;

import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;
import kd.taxc.bdtaxr.common.util.metadata.domain.EntityField;
import kd.taxc.bdtaxr.common.vo.TemplateVo;

public interface DeclareReportTemplateService {

    TemplateVo parseTemplateByCurrentData(TemplateVo template, DeclareRequestModel requestModel, DeclareResponseModel responseModel,
            Map<String, EntityField> typeMap, Map<String, String> showData);
}
