/*
 * Edits a price calculation method record that ties a formula to a calling bill. Clicking the
 * formula field opens the ictm_formula_set dialog, passing a tree of the selected bill's decimal
 * fields and the current formula JSON. When the dialog closes, the returned JSON is stored in
 * formulajson and its translated expression in formula. Changing the calling bill clears both
 * fields. A save is cancelled when another ictm_price_jsmethod record already has the same calling
 * bill and formula.
 */
package kd.taxc.ictm.formplugin.pricejsmethod;

import java.util.EventObject;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.botp.CRFormula;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.Save;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.ictm.common.util.EntityMetadataUtils;

public class PriceCalculateMethodEdit extends AbstractBillPlugIn {
    private static final String FIELD_FORMULA = "formula";
    private static final String FIELD_FORMULAJSON = "formulajson";
    private static final String FIELD_CALLBILL = "callbill";
    private static final String FIELD_CREATEORG = "createorg";

    public void registerListener(EventObject e) {
        // The formula control is the only one registered, so click needs no key check.
        addClickListeners(new String[]{"formula"});
    }

    public void afterCreateNewData(EventObject e) {
        // A new record's creating organization defaults to the organization of the current
        // request.
        getModel().setValue(FIELD_CREATEORG, RequestContext.get().getOrgId());
    }

    public void click(EventObject evt) {
            FormShowParameter formshowParameter = new FormShowParameter();
            formshowParameter.setFormId("ictm_formula_set");
            CloseCallBack closeCallBack = new CloseCallBack(this, "formulaSet");
            formshowParameter.setCloseCallBack(closeCallBack);
            DynamicObject bill = (DynamicObject) getModel().getValue(FIELD_CALLBILL);
            //只支持decimal取字段值
        if(null!=bill){
            // The field tree is built from the bill's number and name, with DecimalProp as the
            // property type passed in, so the dialog offers that bill's decimal fields.
            TreeNode treeNode = EntityMetadataUtils.buildFieldTreeNode(bill.getString("number"),bill.getString("name"),new DecimalProp());

            // With no calling bill selected, no treenodes parameter is sent to the dialog.
            formshowParameter.setCustomParam("treenodes", SerializationUtils.toJsonString(treeNode));
        }
            // The stored JSON, not the display text, is passed so the dialog can reopen the
            // existing formula.
            formshowParameter.setCustomParam(FIELD_FORMULA,this.getModel().getValue(FIELD_FORMULAJSON));
            formshowParameter.getOpenStyle().setShowType(ShowType.Modal);
            getView().showForm(formshowParameter);
    }

    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        String formulaJson = (String)closedCallBackEvent.getReturnData();
        // deserialize turns a blank string into an empty CRFormula, so the separate null check on
        // formulaJson is what skips a dialog closed with no return data.
        CRFormula formulaObj = deserialize(formulaJson);
        if(null!=formulaJson&&formulaObj!=null) {
            if ("formulaSet".equals(closedCallBackEvent.getActionId())) {
                // An empty-string return passes both checks and stores the empty string along with
                // the expression of an empty formula.
                getModel().setValue(FIELD_FORMULAJSON, formulaJson);
                getModel().setValue(FIELD_FORMULA, formulaObj.getExprTran());
            }
        }
    }

    public void propertyChanged(PropertyChangedArgs e) {
        if(StringUtils.equalsIgnoreCase(e.getProperty().getName(),FIELD_CALLBILL)){
            // Both fields are cleared because an existing formula refers to fields of the
            // previously chosen bill.
            getModel().setValue(FIELD_FORMULA,null);
            getModel().setValue(FIELD_FORMULAJSON,null);
        }
    }

    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        if(args.getSource() instanceof Save){
            DynamicObject dynamicObject = getModel().getDataEntity();
            // The record's own primary key is excluded so re-saving an unchanged record does not
            // match itself.
            QFilter idQ = new QFilter("id","!=",dynamicObject.getPkValue());
            DynamicObject callbill = dynamicObject.getDynamicObject(FIELD_CALLBILL);
            // With no calling bill, the filter compares callbill against null.
            QFilter callbillQ = new QFilter(FIELD_CALLBILL,"=",callbill == null ? null : callbill.getPkValue());
            QFilter formulaQ = new QFilter(FIELD_FORMULA,"=",dynamicObject.get(FIELD_FORMULA));
            // For example, a second record with the same calling bill and the same formula text
            // finds the first one here, so the error is shown and the save is cancelled.
            if(QueryServiceHelper.exists("ictm_price_jsmethod",new QFilter[]{idQ,callbillQ,formulaQ})){
                getView().showErrorNotification(ResManager.loadKDString("同一调用单据计算公式不能重复。","PriceCalculateMethodEdit_0", "taxc-ictm-formplugin", new Object[0]));
                args.setCancel(true);
            }
        }
    }

    /**
     * Blank input yields a new empty CRFormula instead of null, and other input is parsed as
     * CRFormula JSON.
     */
    private CRFormula deserialize(String json) {
        CRFormula formulaObj = null;
        if(StringUtils.isBlank(json)) {
            formulaObj = new CRFormula();
        } else {
            formulaObj = SerializationUtils.fromJsonString(json, CRFormula.class);
        }
        return formulaObj;
    }
}
