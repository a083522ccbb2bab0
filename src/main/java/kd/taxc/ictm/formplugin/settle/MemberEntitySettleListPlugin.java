/*
 * Drives the list of ictm_member_settle rows embedded in a parent view, which supplies startdate,
 * enddate and currency. The list is filtered by period and org permission, and columns and toolbar
 * items are shown or hidden from the parent's currency and from whether rows exist. Toolbar clicks
 * are checked in beforeItemClick; reset and retrieve then go through a confirm dialog to
 * confirmCallBack, which recalculates each org through SettleFacility. Add-new and cell drill-down
 * open modal forms whose results come back in closedCallBack, keyed by action id, and are written
 * to the rows before the list is refreshed.
 */
package kd.taxc.ictm.formplugin.settle;

import com.google.common.collect.Maps;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.ColumnDesc;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.business.rulefetch.RuleFetchServiceImpl;
import kd.taxc.bdtaxr.common.tctb.common.util.TreeUtils;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.param.SystemParamUtil;
import kd.taxc.bdtaxr.common.utils.metadata.MetadataUtil;
import kd.taxc.ictm.business.taxmain.IctmTaxMainCommonBusiness;
import kd.taxc.ictm.business.taxorg.IctmTaxOrgCommonBusiness;
import kd.taxc.ictm.common.constant.IctmEntityConstant;
import kd.taxc.ictm.common.enums.MemberEntityItemNameEnum;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class MemberEntitySettleListPlugin extends AbstractListPlugin {



    /**
     * datagenermethod value that resetdata and retrievedata refuse and that recalInterValue skips;
     * changeMethod sets gzqs rows to it.
     */
    private static final String SGLR = "sglr";

    private static final String ADDNEW = "addnew";
    /**
     * When the parent currency equals this value (case-insensitive), editing actions are blocked,
     * cell links are removed and the currency columns are hidden.
     */
    private static final String RMB = "rmb";

    /**
     * Key of the list control; the code reads selected rows and calls refresh through it.
     */
    private static final String BILLLISTAP = "billlistap";

    /**
     * Used both as a toolbar item key hidden in afterBindData and as an operation key in
     * afterDoOperation.
     */
    private static final String DELETE = "delete";
    @Override
    public void initialize() {

        // packageData is registered per list so that it can strip links from cells while the rows
        // are packaged.
        BillList billlist = this.getControl(BILLLISTAP);
        billlist.addPackageDataListener(this::packageData);
        Toolbar toolbarMain = this.getControl("toolbarap");
        // Without this listener, beforeItemClick would not receive the toolbar clicks it
        // validates.
        toolbarMain.addItemClickListener(this);
    }

    @Override
    public void setFilter(SetFilterEvent e) {
        Date startDate = (Date) getArg("startdate");
        Date endDate = (Date) getArg("enddate");
        // Rows are always limited to the parent's period; org limits are added below.
        QFilter filter = SettleFacility.getDateFilter(startDate, endDate);
        Long holdingCompanyOrgId = IctmTaxOrgCommonBusiness.getHoldingCompanyOrgId(endDate);
        List<Long> ids = SettleFacility.getOrgListHasPermissionAll();
        // Users with permission on the holding company see every org; all others are limited to
        // their permitted orgs. Example: permitted [10,20] and holding 30 gives org in (10,20);
        // permitted [10,30] keeps only the date filter. An empty permission list also adds the
        // in-filter, with no ids.
        if (CollectionUtils.isEmpty(ids) || !ids.contains(holdingCompanyOrgId)) {
            filter.and("org","in",ids);
        }
        e.addCustomQFilter(filter);
    }

    public void afterBindData(EventObject e){
        String currency = (String) this.getView().getParentView().getModel().getValue("currency");
        // With currency "bwb" the base amount columns are shown; otherwise the same fields with a
        // "cny" suffix are shown, e.g. allincome becomes allincomecny.
        this.getView().setVisible("bwb".equalsIgnoreCase(currency),IctmEntityConstant.SETTLE_NUM_FILEDS.toArray(new String[0]));
        this.getView().setVisible(!"bwb".equalsIgnoreCase(currency),IctmEntityConstant.SETTLE_NUM_FILEDS.stream().map(m->m.concat("cny")).toArray(String[]::new));
        // The three currency columns are hidden when amounts are shown in RMB.
        this.getView().setVisible(!RMB.equalsIgnoreCase(currency),"currency.name","currency","currency_name");
        Date endDate = (Date) this.getView().getParentView().getModel().getValue("enddate");
        Long holdingCompanyOrgId = IctmTaxOrgCommonBusiness.getHoldingCompanyOrgId(endDate);
        List<Long> ids = SettleFacility.getOrgListHasPermissionAll();
        // Add and delete are offered only to users who hold permission on the holding company org,
        // matching the unrestricted filter in setFilter.
        this.getView().setVisible(ids.contains(holdingCompanyOrgId), DELETE, ADDNEW, "tbldel");
        Date startDate = (Date) getArg("startdate");
        QFilter timeFilter = SettleFacility.getDateFilter(startDate, endDate);
        // Reset, retrieve and change-method appear only when at least one row exists in the
        // parent's period.
        boolean exists = QueryServiceHelper.exists("ictm_member_settle", timeFilter.toArray());
        this.getView().setVisible(exists,"resetdata","retrievedata","changemethod");
    }

    /**
     * Dispatches on the toolbar item key; setting cancel on the event stops the toolbar action, so
     * each check below either cancels or lets it through.
     */
    public void beforeItemClick(BeforeItemClickEvent evt){
        BillList billList = getView().getControl(BILLLISTAP);
        ListSelectedRowCollection collection = billList.getSelectedRows();
        String currency = (String) this.getView().getParentView().getModel().getValue("currency");
        if(StringUtils.equalsIgnoreCase(evt.getItemKey(),"changemethod")){
            List<Object> collect = collection.stream().map(ListSelectedRow::getPrimaryKeyValue).collect(Collectors.toList());
            // With nothing selected the click returns without cancelling.
            if (CollectionUtils.isEmpty(collect)){
                return;
            }
            QFilter filter = new QFilter("id","in",collect);
            DynamicObjectCollection dyoList = QueryServiceHelper.query("ictm_member_settle","id,org,datagenermethod",filter.toArray());
            List<String> datagenermethod = dyoList.stream().map(m -> m.getString("datagenermethod")).distinct().collect(Collectors.toList());
            // All selected rows must share one generation method, e.g. one gzqs and one sglr row
            // gives two values and cancels. changeMethod depends on this, because it reads the
            // method from the first row only.
            if(CollectionUtils.isNotEmpty(datagenermethod) && datagenermethod.size()>1){
                getView().showErrorNotification(ResManager.loadKDString("多选时仅数据生成方式相同情况下可批量变更，当前数据不符合条件","MemberEntitySettleOp_0","taxc-ictm-opplugin"));
                evt.setCancel(true);
                return;
            }
            if(RMB.equalsIgnoreCase(currency)){
                getView().showErrorNotification(ResManager.loadKDString("请在本位币条件下操作","MemberEntitySettleOp_0","taxc-ictm-opplugin"));
                evt.setCancel(true);
                return;
            }

            // The returned flag is not needed here because checkExchangeMap cancels the event
            // itself when an org has no exchange parameter.
            checkExchangeMap(evt, dyoList);

        }else if(StringUtils.equalsIgnoreCase(evt.getItemKey(),"tbldel")){
            List<Object> collect = collection.stream().map(ListSelectedRow::getPrimaryKeyValue).collect(Collectors.toList());
            if (CollectionUtils.isEmpty(collect)){
                return;
            }

            if(RMB.equalsIgnoreCase(currency)){
                getView().showErrorNotification(ResManager.loadKDString("请在本位币条件下操作","MemberEntitySettleOp_0","taxc-ictm-opplugin"));
                evt.setCancel(true);
                return;
            }

        }else if(StringUtils.equalsIgnoreCase(evt.getItemKey(),"resetdata")){

            // Reset and retrieve always cancel the click; their work runs later in confirmCallBack
            // once the user confirms.
            checkResetdataCilck(evt);

        }else if(StringUtils.equalsIgnoreCase(evt.getItemKey(),"retrievedata")){

            checkRetrievedata(evt);

        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs evt){
        // Dates come from the parent view through getArg.
        String operateKey = evt.getOperateKey();
        Date startDate = (Date) getArg("startdate");
        Date endDate = (Date) getArg("enddate");

        // 新增
        if(ADDNEW.equalsIgnoreCase(operateKey)){
            DynamicObjectCollection allDataByPriod = QueryServiceHelper.query("ictm_member_settle","id,org,datagenermethod",SettleFacility.getDateFilter(startDate, endDate).toArray());
            List<Long> orgIds = allDataByPriod.stream().map(m -> m.getLong("org")).distinct().collect(Collectors.toList());
            Map<String, Object> customParams = new HashMap<>(8);
            if(CollectionUtils.isNotEmpty(orgIds)){
                // Orgs that already have rows in the period are passed to the picker as a JSON
                // array; the parameter is omitted when there are none.
                customParams.put("existorgidList", SerializationUtils.toJsonString(orgIds));
            }

            FormShowParameter formShowParameter = new FormShowParameter();
            formShowParameter.setFormId("ictm_organization_window");
            formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
            formShowParameter.setCustomParams(customParams);
            // The ADDNEW action id routes the picker's result to the first branch of
            // closedCallBack.
            CloseCallBack callBack = new CloseCallBack(this, ADDNEW);
            formShowParameter.setCloseCallBack(callBack);
            getView().showForm(formShowParameter);
        }else if("changemethod".equalsIgnoreCase(operateKey) && evt.getOperationResult().isSuccess()){
            changeMethod();
        }else if(DELETE.equalsIgnoreCase(operateKey) && evt.getOperationResult().isSuccess()){
            // After a delete, the remaining rows of the period are recomputed against the org set
            // that is left.
            recalInterValue(startDate, endDate);
        }

    }

    /**
     * Reloads the gzqs rows of the period and fetches the rule values again using customer and
     * supplier maps built from the tax mains of all orgs in the period. It then derives
     * nonrelateincome and the cny fields, and saves each row separately.
     */
    private void recalInterValue(Date startDate, Date endDate) {
        // Re-reads every row of the period so that each non-sglr row is recomputed, not only the
        // selected ones.
        DynamicObjectCollection dyoList = QueryServiceHelper.query("ictm_member_settle", "id,org,datagenermethod,startdate,enddate", SettleFacility.getDateFilter(startDate, endDate).toArray());
        List<Long> orgIds = dyoList.stream().map(m -> m.getLong("org")).distinct().collect(Collectors.toList());
        // Customer and supplier maps are built from the tax mains of all orgs derived from the
        // period and the listed orgs, so one row's rule values can depend on the other orgs
        // present.
        List<Long> allOrgIds = SettleFacility.getAllOrgIds(startDate, endDate, orgIds);
        List<DynamicObject> allTaxMains = IctmTaxMainCommonBusiness.getAllTaxMainByOrgId(allOrgIds);
        Map<Long, Long> acctcustomerMap = SettleFacility.getAcctcustomerMap(allTaxMains);
        Map<Long, Long> acctsupplierMap = SettleFacility.getAcctsupplierMap(allTaxMains);
        // Exchange parameters are fetched once, keyed by org id, for all orgs of the period.
        Map<Long, Object> exchangeMap = SystemParamUtil.getAppParameterBatch("ictm","exchange",orgIds);
        for(DynamicObject dynamicObject:dyoList){
            if (SGLR.equals(dynamicObject.getString("datagenermethod"))) {
                continue;
            }
            // The full entity is loaded because the query rows carry only five fields and cannot
            // be saved with the rule values.
            DynamicObject bwbDyoFromDb = BusinessDataServiceHelper.loadSingle(dynamicObject.getLong("id"), "ictm_member_settle");
            SettleFacility.fetchRuleValue(bwbDyoFromDb, acctcustomerMap, acctsupplierMap,true,true);
            // nonrelateincome is derived after the rule fetch so that it uses the freshly fetched
            // amounts, e.g. allincome 1000 minus relateincome 300 gives 700.
            BigDecimal nonrelateincome = bwbDyoFromDb.getBigDecimal("allincome").subtract(bwbDyoFromDb.getBigDecimal("relateincome"));
            bwbDyoFromDb.set("nonrelateincome",nonrelateincome);
            // The cny fields are filled after all base amounts of the row are final, using this
            // row's org.
            SettleFacility.setCnyField(exchangeMap, bwbDyoFromDb.getLong("org.id"), bwbDyoFromDb);
            // Each row is saved on its own inside the loop.
            SaveServiceHelper.save(new DynamicObject[]{bwbDyoFromDb});

        }
    }

    /**
     * Toggles the generation method of the selected rows; it runs only after the changemethod
     * operation succeeds.
     */
    private void changeMethod() {
        BillList billList = getView().getControl(BILLLISTAP);
        ListSelectedRowCollection collection = billList.getSelectedRows();
        List<Object> ids = collection.stream().map(ListSelectedRow::getPrimaryKeyValue).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(ids)){
            return;
        }
        QFilter filter = new QFilter("id","in",ids);
        DynamicObject[] bwbDyoList = BusinessDataServiceHelper.load("ictm_member_settle", MetadataUtil.getAllFieldString("ictm_member_settle"), filter.toArray());
        // The first row stands for all, since beforeItemClick cancels when the selection mixes
        // methods.
        String dataGenerMethod = bwbDyoList[0].getString("datagenermethod");

        // gzqs rows are cleared and switched to sglr: every enum item field, every cny field
        // except registeredcapitalcny, and nonrelateincome are set to zero, and then all rows are
        // saved in one batch.
        if("gzqs".equalsIgnoreCase(dataGenerMethod)){
            for(DynamicObject bwbDyo:bwbDyoList){
                for(MemberEntityItemNameEnum nameEnum:MemberEntityItemNameEnum.values()){
                    bwbDyo.set(nameEnum.getField(), BigDecimal.ZERO);
                }
                for(String filed:IctmEntityConstant.SETTLE_NUM_FILEDS){
                    if("registeredcapital".equalsIgnoreCase(filed)){
                        continue;
                    }
                    bwbDyo.set(filed + "cny", BigDecimal.ZERO);
                }
                bwbDyo.set("nonrelateincome", BigDecimal.ZERO);
                bwbDyo.set("datagenermethod","sglr");
            }
            SaveServiceHelper.save(bwbDyoList);
        }else{
            // Other rows are regenerated by rules one at a time, each with its own org and its own
            // period dates.
            for(DynamicObject dyo:bwbDyoList){
                List<Long> orgIds = Collections.singletonList(dyo.getLong("org.id"));
                Date startDate = dyo.getDate("startdate");
                Date endDate = dyo.getDate("enddate");
                SettleFacility.calAndSaveData(orgIds, startDate, endDate, false);
            }
        }

        billList.refresh();
    }

    /**
     * Called for each cell while it is packaged; in RMB mode the column key goes into the no-link
     * set, so cells render as plain text, matching the refusal in billListHyperLinkClick.
     */
    public void packageData(PackageDataEvent evt){
        String currency = (String) this.getView().getParentView().getModel().getValue("currency");
        if(RMB.equalsIgnoreCase(currency)){
            evt.getNoLinkKey().add(((ColumnDesc) evt.getSource()).getKey());
        }
    }

    /**
     * Any list operation is cancelled until the parent has both a start and an end date.
     */
    public void beforeDoOperation(BeforeDoOperationEventArgs args){
        Date startdate = (Date) this.getView().getParentView().getModel().getValue("startdate");
        Date enddate = (Date) this.getView().getParentView().getModel().getValue("enddate");
        if(startdate == null || enddate == null){
            args.setCancel(true);
        }
    }

    /**
     * Opens the rule fetch drill-down for an amount cell; clicks on org_number skip this branch
     * and are not cancelled.
     */
    public void billListHyperLinkClick(HyperLinkClickArgs args){
        BillListHyperLinkClickEvent hyperLinkClickEvent = (BillListHyperLinkClickEvent) args.getHyperLinkClickEvent();
        String currency = (String) this.getView().getParentView().getModel().getValue("currency");

        if(RMB.equalsIgnoreCase(currency)){
            getView().showTipNotification(ResManager.loadKDString("请在本位币条件下操作","MemberEntitySettleOp_0","taxc-ictm-opplugin"));
            args.setCancel(true);
            return;
        }

        String fieldName = hyperLinkClickEvent.getFieldName();
        if(!"org_number".equalsIgnoreCase(fieldName)){
            BillList billList = this.getView().getControl(BILLLISTAP);
            ListSelectedRow currentSelectedRowInfo = billList.getCurrentSelectedRowInfo();
            // The current row's primary key is cast to Long and used to load the full row.
            Long pkId = (Long) currentSelectedRowInfo.getPrimaryKeyValue();
            DynamicObject dyo = BusinessDataServiceHelper.loadSingle(pkId, "ictm_member_settle");
            // Only rule-generated (gzqs) rows can be drilled into; other rows are refused with a
            // tip.
            if (!"gzqs".equalsIgnoreCase(dyo.getString("datagenermethod"))) {
                getView().showTipNotification(ResManager.loadKDString("不支持手工录入数据下钻弹框","MemberEntitySettleOp_0","taxc-ictm-opplugin"));
                args.setCancel(true);
                return;
            }
            IFormView view = this.getView();
            Map<String, Object> customParams = Maps.newHashMapWithExpectedSize(32);
            customParams.put("org",dyo.getString("org.id"));
            List<Long> orgIds = SettleFacility.getOrgListHasPermissionAll();
            // The org id is checked against the user's permitted orgs before the dialog opens.
            if(!orgIds.contains(dyo.getLong("org.id"))){
                getView().showTipNotification(ResManager.loadKDString("当前用户无该组织数据下钻弹框权限","MemberEntitySettleOp_0","taxc-ictm-opplugin"));
                args.setCancel(true);
                return ;
            }
            customParams.put("sourceId", String.valueOf(pkId));
            customParams.put("skssqq", DateUtils.format(dyo.getDate("startdate"), "yyyy-MM-dd"));
            customParams.put("skssqz", DateUtils.format(dyo.getDate("enddate"), "yyyy-MM-dd"));
            customParams.put("operation", "EDIT");
            // The clicked column name is mapped to its enum item, which supplies the template id
            // for the dialog.
            MemberEntityItemNameEnum byField = MemberEntityItemNameEnum.getByField(fieldName);
            customParams.put("templateId",byField.getItemId());
            customParams.put("isCal",false);
            customParams.put("datastatus","1");
            // cellid is encoded as entity#field; closedCallBack strips the prefix to find the
            // field it writes back.
            customParams.put("cellid","ictm_member_settle#"+fieldName);
            customParams.put("fromForm", "bdtaxr_rule_fetch_dialog");
            FormShowParameter param = new FormShowParameter();
            param.setFormId("bdtaxr_rule_fetch_dialog");
            param.setCustomParams(customParams);
            if (customParams.get("customCaption") != null) {
                param.setCaption((String)customParams.get("customCaption"));
            }

            param.getOpenStyle().setShowType(ShowType.Modal);
            // The cell_click_popup id routes the dialog result to the second branch of
            // closedCallBack.
            CloseCallBack closeCallBack = new CloseCallBack(this, "cell_click_popup");
            param.setCloseCallBack(closeCallBack);
            view.showForm(param);
            // Cancelled after the dialog is shown so that the default link handling does not also
            // run.
            args.setCancel(true);
        }
    }


    /**
     * Handles the org picker (ADDNEW) and the drill-down dialog (cell_click_popup); a null return,
     * e.g. a closed picker, changes nothing.
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent event) {
        BillList billList = this.getView().getControl(BILLLISTAP);
        Object returnObj = event.getReturnData();
        if (ADDNEW.equals(event.getActionId()) && (event.getReturnData()!=null)) {
            // The picked ids are serialized to JSON, the brackets are stripped and the text is
            // split on commas, e.g. [101,102] becomes 101 and 102. Each part must parse as a long.
            String orgids = SerializationUtils.toJsonString(event.getReturnData());
            String orgStr = orgids.replace("]", "").replace("[", "");
            List<String> orgList = Arrays.asList(orgStr.split(","));
            List<Long> neworgList = orgList.stream().map(Long::parseLong).collect(Collectors.toList());
            Date startDate = (Date) getArg("startdate");
            Date endDate = (Date) getArg("enddate");
            // 校验组织是否都维护了汇率
            Map<Long, Object> exchangeMap = SystemParamUtil.getAppParameterBatch("ictm", "exchange", neworgList);
            Collection<Object> values = exchangeMap.values();
            // If any picked org lacks an exchange parameter, nothing is computed and the list is
            // not refreshed.
            if(values.contains(null)){
                String msg = ResManager.loadKDString("请先前往基础服务云-公共设置-参数配置-系统参数-应用-税务云-关联交易管理维护年平均汇率表", "MemberEntitySettleOp_0", "taxc-ictm-opplugin");
                getView().showErrorNotification(msg);
                return;
            }

            // The new orgs are computed first; the whole period is then recomputed because the org
            // set that feeds the customer and supplier maps has changed.
            SettleFacility.calAndSaveData(neworgList, startDate,endDate, false);
            recalInterValue(startDate, endDate);
            billList.refresh();
        }else if(returnObj!=null&&"cell_click_popup".equals(event.getActionId())){
            Map<String,Object> returnData = (Map) returnObj;

            String cellId =(String) returnData.get("cellid");
            // The adjusted amount arrives as a string and is parsed with BigDecimal, so a
            // non-numeric value throws.
            String value = (String) returnData.get("adjustsumamout");
            long sourceId = Long.parseLong(String.valueOf(returnData.get("sourceId")));
            DynamicObject dyo = BusinessDataServiceHelper.loadSingle(sourceId, "ictm_member_settle");
            // The field name is taken from cellid, e.g. ictm_member_settle#allincome gives
            // allincome.
            dyo.set(cellId.replace("ictm_member_settle#",""),(new BigDecimal(value)));
            // nonrelateincome is recomputed after the write, so an adjusted allincome or
            // relateincome carries through to it and then to the cny fields.
            BigDecimal nonrelateincome = dyo.getBigDecimal("allincome").subtract(dyo.getBigDecimal("relateincome"));
            dyo.set("nonrelateincome",nonrelateincome);
            Map<Long, Object> exchangeMap = SystemParamUtil.getAppParameterBatch("ictm", "exchange", Collections.singletonList(dyo.getLong("org.id")));
            SettleFacility.setCnyField(exchangeMap, dyo.getLong("org.id"), dyo);
            // The adjustment entries cached under updateCellEntityMap are saved through the rule
            // fetch service and then removed from the page cache, so a later popup does not save
            // them again.
            Map<String,String> ruleFetchData = (Map<String,String> )TreeUtils.getCache(this.getPageCache(), "updateCellEntityMap", (Class)Map.class);
            RuleFetchServiceImpl ruleFetchService = new RuleFetchServiceImpl();
            ruleFetchService.saveRuleFetchAdjustData(ruleFetchData, (String)null);
            this.getPageCache().remove("updateCellEntityMap");
            SaveServiceHelper.update(new DynamicObject[]{dyo});
            billList.refresh();

        }
    }

    /**
     * Runs after the reset or retrieve confirm; Cancel does nothing, and any other answer
     * proceeds.
     */
    @Override
    public void confirmCallBack(MessageBoxClosedEvent e) {
        MessageBoxResult result = e.getResult();
        if (MessageBoxResult.Cancel == result) {
            return;
        }
        String callBackId = e.getCallBackId();
        BillList billList = this.getView().getControl(BILLLISTAP);
        // The selection is read again at confirm time; with no selection, every row of the period
        // is used.
        DynamicObjectCollection dyoList = getDefaultList();
        List<Long> orgIds = dyoList.stream().map(m -> m.getLong("org")).distinct().collect(Collectors.toList());
        // Only orgs the user holds permission on are recalculated; rows of other orgs are skipped
        // below.
        orgIds.retainAll(SettleFacility.getOrgListHasPermissionAll());
        if("resetdata".equals(callBackId) || "retrievedata".equals(callBackId)){
            for(DynamicObject dyo:dyoList){
                if (!orgIds.contains(dyo.getLong("org"))) {
                    continue;
                }
                Date startDate = dyo.getDate("startdate");
                Date endDate = dyo.getDate("enddate");
                // Each row is recalculated for its own org and dates; the flag is true for
                // retrievedata and false for resetdata.
                SettleFacility.calAndSaveData(Collections.singletonList(dyo.getLong("org")), startDate, endDate, "retrievedata".equals(callBackId));
            }
        }

        // The list is refreshed for any callback id except Cancel.
        billList.refresh();
    }

    /**
     * Returns the selected rows, or every row of the parent's period when nothing is selected,
     * with only the five fields the callers read.
     */
    private DynamicObjectCollection getDefaultList() {
        Date startDate = (Date) this.getView().getParentView().getModel().getValue("startdate");
        Date endDate = (Date) this.getView().getParentView().getModel().getValue("enddate");

        BillList billList = getView().getControl(BILLLISTAP);
        ListSelectedRowCollection collection = billList.getSelectedRows();
        QFilter qFilter;
        if (CollectionUtils.isEmpty(collection)) {
            qFilter = SettleFacility.getDateFilter(startDate, endDate);
        } else {
            List<Object> collect = collection.stream().map(ListSelectedRow::getPrimaryKeyValue).collect(Collectors.toList());
            qFilter = new QFilter("id", "in", collect);
        }
        return QueryServiceHelper.query("ictm_member_settle", "id,org,datagenermethod,startdate,enddate", qFilter.toArray());
    }


    /**
     * Only currency, startdate and enddate are read from the parent model; any other key yields
     * null.
     */
    private Object getArg(String key) {
        if("currency".equals(key)||"startdate".equals(key)||"enddate".equals(key)){
            return getView().getParentView().getModel().getValue(key);
        }else{
            return null;
        }

    }

    /**
     * Checks run in order: currency, presence of sglr rows, then exchange parameters; the first
     * failure cancels the click and stops.
     */
    private void checkRetrievedata(BeforeItemClickEvent evt) {
        BillList billList = getView().getControl("billlistap");
        ListSelectedRowCollection collection = billList.getSelectedRows();
        String value = (String) this.getView().getParentView().getModel().getValue("currency");
        if(RMB.equalsIgnoreCase(value)){
            getView().showTipNotification(ResManager.loadKDString("请在本位币条件下操作","MemberEntitySettleOp_0","taxc-ictm-opplugin"));
            evt.setCancel(true);
            return;
        }

        DynamicObjectCollection dyoList = getDefaultList();
        List<String> collect = dyoList.stream().map(m -> m.getString("datagenermethod")).distinct().collect(Collectors.toList());

        // One sglr row anywhere in the target set blocks the whole retrieve.
        if(collect.contains(SGLR)){
            getView().showErrorNotification(ResManager.loadKDString("仅生成方式=规则取数的数据可重取","MemberEntitySettleOp_0","taxc-ictm-opplugin"));
            evt.setCancel(true);
            return;
        }
        if(checkExchangeMap(evt, dyoList)){
            return;
        }

        String msg;
        // The wording depends on the selection: with none selected it warns that all permitted
        // members are affected, otherwise only the selected ones. It also notes that manually
        // adjusted results are kept.
        if(CollectionUtils.isEmpty(collection)){
            msg = ResManager.loadKDString("继续操作将清空并重新生成所有当前用户有权限的成员实体未经手工调整的项目规则取数结果，请确定是否执行？", "AccountSetListPlugin_5",
                    "taxc-tcvvt-formplugin");
        }else{
            msg = ResManager.loadKDString("继续操作将清空并重新生成当前所选成员实体未经手工调整的规则取数结果，请确定是否执行？", "AccountSetListPlugin_5",
                    "taxc-tcvvt-formplugin");
        }

        // The click is always cancelled here; the work runs in confirmCallBack under the
        // retrievedata id.
        evt.setCancel(true);
        ConfirmCallBackListener confirmCallBackListener = new ConfirmCallBackListener("retrievedata", this);
        this.getView().showConfirm(msg, MessageBoxOptions.OKCancel, confirmCallBackListener);
    }

    /**
     * Returns true and cancels the event when any org in the rows has no exchange parameter; an
     * empty row list returns false without a lookup.
     */
    private boolean checkExchangeMap(BeforeItemClickEvent evt, DynamicObjectCollection dyoList) {
        if(CollectionUtils.isNotEmpty(dyoList)){
            List<Long> orgIds = dyoList.stream().map(m -> m.getLong("org")).distinct().collect(Collectors.toList());
            // 校验组织是否都维护了汇率
            Map<Long, Object> exchangeMap = SystemParamUtil.getAppParameterBatch("ictm", "exchange", orgIds);
            Collection<Object> values = exchangeMap.values();
            if(values.contains(null)){
                String msg = ResManager.loadKDString("请先前往基础服务云-公共设置-参数配置-系统参数-应用-税务云-关联交易管理维护年平均汇率表", "MemberEntitySettleOp_0", "taxc-ictm-opplugin");
                getView().showErrorNotification(msg);
                evt.setCancel(true);
                return true;
            }
        }
        return false;
    }

    /**
     * Mirrors checkRetrievedata, but its message omits the note about manually adjusted results
     * and it confirms under the resetdata id, so confirmCallBack passes false as the flag.
     */
    private void checkResetdataCilck(BeforeItemClickEvent evt) {
        BillList billList = getView().getControl("billlistap");
        ListSelectedRowCollection collection = billList.getSelectedRows();
        String value = (String) this.getView().getParentView().getModel().getValue("currency");
        if(RMB.equalsIgnoreCase(value)){
            getView().showTipNotification(ResManager.loadKDString("请在本位币条件下操作","MemberEntitySettleOp_0","taxc-ictm-opplugin"));
            evt.setCancel(true);
            return;
        }

        DynamicObjectCollection dyoList = getDefaultList();
        List<String> collect = dyoList.stream().map(m -> m.getString("datagenermethod")).distinct().collect(Collectors.toList());

        if(collect.contains(SGLR)){
            getView().showErrorNotification(ResManager.loadKDString("仅生成方式=规则取数的数据可重置","MemberEntitySettleOp_0","taxc-ictm-opplugin"));
            evt.setCancel(true);
            return;
        }
        if(checkExchangeMap(evt, dyoList)){
            return;
        }

        String msg;
        if(CollectionUtils.isEmpty(collection)){
            msg = ResManager.loadKDString("继续操作将清空并重新生成所有当前用户有权限的成员实体项目规则取数结果，请确定是否执行？", "AccountSetListPlugin_5",
                    "taxc-tcvvt-formplugin");
        }else{
            msg = ResManager.loadKDString("继续操作将清空并重新生成当前所选成员实体项目规则取数结果，请确定是否执行？", "AccountSetListPlugin_5",
                    "taxc-tcvvt-formplugin");
        }

        evt.setCancel(true);
        ConfirmCallBackListener confirmCallBackListener = new ConfirmCallBackListener("resetdata", this);
        this.getView().showConfirm(msg, MessageBoxOptions.OKCancel, confirmCallBackListener);
    }
}
