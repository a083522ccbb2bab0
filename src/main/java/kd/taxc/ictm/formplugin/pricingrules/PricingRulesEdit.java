/*
 * Fills the org field of a newly created pricing-rules bill with the org of the current request
 * context, once new data is created.
 */
package kd.taxc.ictm.formplugin.pricingrules;

import java.util.EventObject;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.context.RequestContext;

/**
 * @description: 功能定价规则设置

 */
public class PricingRulesEdit extends AbstractBillPlugIn {

    private static final String FIELD_ORG = "org";

    @Override
    public void afterCreateNewData(EventObject e) {
        //默认所属组织为当前组织
        getModel().setValue(FIELD_ORG, RequestContext.get().getOrgId());
    }

}
