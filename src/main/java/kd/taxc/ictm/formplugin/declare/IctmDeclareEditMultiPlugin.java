/*
 * Drives the edit form of the "gljysb" declare report, on top of the shared declare report base
 * plugin. Before a Donothing operation runs, beforeDoOperation checks the user's permission and
 * the period's preconditions for "viewledger" and "recalc", and cancels the operation with a
 * notification if a check fails. After a save, afterDoOperation stores the cached fill-form values
 * as detail history. On a first save, or after a confirmed recalc, it also writes the page cache's
 * sbbid onto the "gljydg" record of the same org and period. The "recalc" page-cache flag is set
 * in confirmCallBack, cleared on cancel and read on save.
 */
package kd.taxc.ictm.formplugin.declare;

import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.operate.Donothing;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.util.showpage.PageShowCommon;
import kd.taxc.ictm.business.declaredetailhis.DeclareDetailHisBusiness;
import kd.taxc.ictm.business.declarereport.DeclareMainTscBusiness;
import kd.taxc.ictm.business.declarereport.IctmDeclareReportFixCellDataBusiness;
import kd.taxc.ictm.business.membersettle.MemberSettleBusiness;
import kd.taxc.ictm.business.permission.PermissionBusiness;
import kd.taxc.ictm.business.taxorg.IctmTaxOrgCommonBusiness;
import kd.taxc.ictm.common.constant.CommonConstant;
import kd.taxc.ictm.common.enums.DeclareReportPermissionEnum;
import kd.taxc.ictm.common.util.DateUtils;
import kd.taxc.ictm.formplugin.declarationmodel.AbstractIctmDeclareReportMultiPlugin;

import org.apache.commons.lang3.StringUtils;

public class IctmDeclareEditMultiPlugin extends AbstractIctmDeclareReportMultiPlugin {
    private static Log logger = LogFactory.getLog(IctmDeclareEditMultiPlugin.class);

    /**
     * These operation keys are also the keys of the two controls that afterCreateNewData makes
     * visible.
     */
    private static String BTN_VIEW_DRAFT_KEY = "viewdraft";
    private static String BTN_VIEW_LEDGER_KEY = "viewledger";

    @Override
    public void afterCreateNewData(EventObject e) {
        // The prefix is cleared before the base handler runs, so an empty second prefix is already
        // in place for anything super does with it.
        secondNumberPrefix = "";
        super.afterCreateNewData(e);
        getView().setVisible(true,BTN_VIEW_DRAFT_KEY,BTN_VIEW_LEDGER_KEY);
    }

    public void init() {

    }

    /**
     * The same "gljysb" type is the one the declare query list filters on and the one the draft
     * list looks for when it rejects a duplicate declare report.
     */
    @Override
    public String getTemplateType() {
        return "gljysb";
    }

    public void clientCallBackMethod(Map<String,String> dataMap,String sheetid) {

    }

    /**
     * A blank bill number is filled from createNumber before the request goes out. On a refresh,
     * the fixed-cell values for the org and the period are merged into the business map, and
     * putAll overwrites any key that is already there.
     */
    protected DeclareRequestModel setRequestModel(DeclareRequestModel requestModel) {
        if (StringUtils.isEmpty(getModel().getValue("billno").toString())) {
            getModel().setValue("billno", createNumber());

        }
        if (requestModel.getRefresh()) {
            Map<String, String> fixCellValueMap = IctmDeclareReportFixCellDataBusiness.getFixCellValueMap(requestModel.getOrgId(), (Date) getModel().getValue("skssqq"), (Date) getModel().getValue("skssqz"));
            requestModel.getBusinessMap().putAll(fixCellValueMap);
        }
        return requestModel;
    }

    @Override
    protected Map<String, String> getBizParams() {
        // These are two fixed parameters for the base plugin: draftpurpose "nssb" and datatype
        // "1".
        Map<String, String> bizParam = new HashMap<>(1);
        bizParam.put("draftpurpose", "nssb");
        bizParam.put("datatype", "1");
        return bizParam;
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args){
        // Only Donothing operations are checked here. Every other operation returns at once and
        // never reaches super.beforeDoOperation.
        if(!(args.getSource() instanceof Donothing)){
            return;
        }
        String operateKey = ((Donothing) args.getSource()).getOperateKey();
        String formId = getView().getFormShowParameter().getFormId();

        // The rule is found by form id plus operation key. A null result means there is no
        // permission rule, so the permission check is skipped.
        DeclareReportPermissionEnum declareReportPermissionEnum = DeclareReportPermissionEnum.getDeclareReportPermissionEnum(formId, operateKey);
        if (declareReportPermissionEnum != null) {
            Boolean checkPermission = PermissionBusiness.checkPermission(RequestContext.get().getCurrUserId(), ((DynamicObject)getModel().getValue("org")).getLong("id"), declareReportPermissionEnum.getControlEntityNumber(), declareReportPermissionEnum.getPermItemId());
            if (!checkPermission) {
                getView().showErrorNotification(ResManager.loadKDString("您无权进行此操作，请联系管理员。", "IctmDeclareEditMultiPlugin_0", "taxc-ictm", new Object[0]));
                args.setCancel(true);
                return;
            }
        }
        if (operateKey.equals(BTN_VIEW_LEDGER_KEY)){
            DynamicObject org = (DynamicObject)getModel().getValue("org");
            Date skssqz = (Date)getModel().getValue("skssqz");
            // The ledger can only be viewed when the form's org counts as a holding company at the
            // period end (skssqz). Otherwise the operation is cancelled, and the message names the
            // org and that date.
            if (!IctmTaxOrgCommonBusiness.isHoldingCompany(org.getLong("id"),skssqz)){
                getView().showErrorNotification(String.format(ResManager.loadKDString("%1$s于%2$s非最终控股企业。","IctmDeclareEditMultiPlugin_1", "taxc-ictm", new Object[0]),org.getString("name"),DateUtils.format(skssqz)));
                args.setCancel(true);
                return;
            }
        }
        if (operateKey.equals("recalc")){
            DynamicObject org = (DynamicObject)getModel().getValue("org");
            Date skssqz = (Date) getModel().getValue("skssqz");
            Date skssqq = (Date) getModel().getValue("skssqq");
            DynamicObject declareMainTable = DeclareMainTscBusiness.getDeclareMainTable(org.getLong("id"), skssqq, skssqz, "gljydg");
            // Because && binds tighter than ||, recalc is allowed when a "gljydg" record exists
            // for the org and period. It is also allowed when the org is a holding company at
            // skssqz and member-settle data exists for the period. With no such record, a holding
            // company and no settle data, the result is false and the operation is cancelled.
            Boolean isCanReCalc = declareMainTable != null ||
                    IctmTaxOrgCommonBusiness.isHoldingCompany(org.getLong("id"),skssqz) && MemberSettleBusiness.orgTaxPeriodExistsData(skssqq, skssqz);
            if (!isCanReCalc){
                // The single %s gets the org name followed directly by the year of skssqq.
                getView().showErrorNotification(String.format(ResManager.loadKDString("%s年度尚未编制关联申报底稿，同时未编制/不适用成员实体所得、税收和业务活动台账。","IctmDeclareEditMultiPlugin_2", "taxc-ictm", new Object[0]),org.getString("name") + DateUtils.getYear(skssqq)));
                args.setCancel(true);
                return;
            }
        }
        // The base handler runs only when every check above has passed.
        super.beforeDoOperation(args);
    }
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        Boolean dataIsExists = false;
        if (operateKey.equals("cancel")){
            // Dropping the flag on cancel keeps an unconfirmed or abandoned recalc from forcing
            // the draft link to be rewritten on the next save.
            getPageCache().remove("recalc");
        }else if (operateKey.equals("save")){
            // Whether a row with this billno exists is captured before super.afterDoOperation
            // runs, and is only queried for saves.
            dataIsExists = QueryServiceHelper.exists(this.getMainTable(), new QFilter[]{new QFilter("billno", "=",  getModel().getValue("billno"))});
        }
        super.afterDoOperation(afterDoOperationEventArgs);
        if (operateKey.equals("save")) {
            if (getPageCache().get(CommonConstant.DECLARE_FILL_FORM_VALUE_CACHE) != null){
                // The cached value is JSON. It is turned back into a Map and stored as detail
                // history under the form's org, skssqq and skssqz.
                DeclareDetailHisBusiness.saveDeclareDetailHisData(((DynamicObject)getModel().getValue("org")).getLong("id"),(Date) getModel().getValue("skssqq"),(Date) getModel().getValue("skssqz"), SerializationUtils.fromJsonString(getPageCache().get(CommonConstant.DECLARE_FILL_FORM_VALUE_CACHE), Map.class));
            }
            // The draft link is skipped when the row was already found and no recalc was
            // confirmed. So it is written on a save where the row was not found, or after a
            // confirmed recalc.
            if (dataIsExists && getPageCache().get("recalc") == null){
                return;
            }
            // The org comes from the "orgid" page-cache entry rather than the model.
            // Long.parseLong throws if that entry is missing.
            QFilter filter = new QFilter("org", "=", Long.parseLong(getPageCache().get("orgid")))
                    .and("skssqq", "=", getModel().getValue("skssqq"))
                    .and("skssqz", "=", getModel().getValue("skssqz"))
                    .and("templatetype", "=", "gljydg");
            DynamicObject object = BusinessDataServiceHelper
                    .loadSingle(this.getMainTable(), new QFilter[]{filter});
            // When no "gljydg" record matches, nothing is written.
            if (object != null){
                object.set("sbbid", getPageCache().get("cache_sbbid"));
                SaveServiceHelper.save(new DynamicObject[]{object});
            }
        }
        // This runs only after beforeDoOperation has let viewledger pass the holding-company
        // check.
        if (BTN_VIEW_LEDGER_KEY.equals(operateKey)) {
            openLedgerPage();
        }
    }
    private void openLedgerPage(){
        // The report period start and end are passed to the member entity settle page as startdate
        // and enddate.
        Map<String,Object> customParams = new HashMap<>(2);
        customParams.put("startdate",getModel().getValue("skssqq"));
        customParams.put("enddate",getModel().getValue("skssqz"));
        PageShowCommon.showForm(ShowType.MainNewTabPage,"ictm_member_entity_settle",getView(),customParams,this);
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent e) {
        super.confirmCallBack(e);
        String callBackId = e.getCallBackId();
        if (callBackId.equals("recalc")) {
            if (e.getResult() == MessageBoxResult.Yes) {
                // Only a Yes answer sets the flag. The value "1" matters only in that it is
                // non-null when afterDoOperation checks it.
                getPageCache().put("recalc","1");
            }
        }
    }

    @Override
    protected String createNumber() {
        // The prefix is reset on every call, so a new bill number never carries a second prefix.
        secondNumberPrefix = "";
        return super.createNumber();
    }

}
