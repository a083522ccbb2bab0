/*
 * Serves as the edit form of the "gljydg" draft, built on the shared declare report base.
 * setRequestModel gives a blank bill number a new number. On a refresh, it merges into the
 * business map the fetch-config parameters, then the external-payment values, then the request's
 * preData for a "regetdata" event. A key written by a later putAll overwrites the same key from an
 * earlier one.
 */
package kd.taxc.ictm.formplugin.draft;

import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.ictm.business.fetchdata.IctmFetchDataBusiness;
import kd.taxc.ictm.formplugin.declarationmodel.AbstractIctmDeclareReportMultiPlugin;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

public class IctmDraftEditMultiPlugin extends AbstractIctmDeclareReportMultiPlugin {
    private static Log logger = LogFactory.getLog(IctmDraftEditMultiPlugin.class);

    public void init() {

    }

    @Override
    public String getTemplateType() {
        return "gljydg";
    }

    public void clientCallBackMethod(Map<String,String> dataMap,String sheetid) {

    }

    protected DeclareRequestModel setRequestModel(DeclareRequestModel requestModel) {
        if (StringUtils.isEmpty(getModel().getValue("billno").toString())) {
            getModel().setValue("billno", createNumber());
        }
        if (requestModel.getRefresh()) {
            requestModel.getBusinessMap().putAll(IctmFetchDataBusiness.getFetchConfigParams(requestModel));
            requestModel.getBusinessMap().putAll(IctmFetchDataBusiness.getExternalPaymentSituationValue(requestModel));
            // The preData is only applied for the "regetdata" event and only when it is non-empty.
            // Because it is merged last, its values override the fetched ones.
            if ("regetdata".equals(requestModel.getCustomEvent()) && MapUtils.isNotEmpty(requestModel.getPreData())){
                requestModel.getBusinessMap().putAll(requestModel.getPreData());
            }
        }
        return requestModel;
    }
}
