// Stand-in for the tax apps' base module: extension point of a template type that types report cells, by cell key.
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereportentityfields.service;

import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.util.metadata.domain.EntityField;

public interface DeclareReportEntityService {

    Map<String, EntityField> getBusinessEntityFields(DeclareRequestModel requestModel, List<DynamicRowModel> dynList);
}
