// Stand-in for the tax apps' base module: extension point of a template type giving the report's navigation tree.
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporttree.service;

import java.util.Map;

import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;

public interface DeclareReportTreeService {

    Map<String, Object> loadTree(DeclareRequestModel requestModel, String selectNode, String sourceFrom);

    Map<String, Object> loadTreeByCurrentData(DeclareRequestModel requestModel, DeclareResponseModel responseModel, String selectNode, String sourceFrom,
            Map<String, String> currentData);
}
