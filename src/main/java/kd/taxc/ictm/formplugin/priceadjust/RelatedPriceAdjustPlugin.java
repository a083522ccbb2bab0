/*
 * Fills in the related-party price adjustment form and launches its data import. The purchaser and
 * seller organization pickers share one F7 filter, which limits them to organizations the user has
 * permission for that are also taxpayers with a unified social credit code. Picking an
 * organization copies its name and its tax registration details from tctb_tax_main into that
 * party's own set of fields. The pricetztype value decides whether the advconap panel or the
 * attachment panel is shown, and this is checked on new data, on bind and on every change. The
 * importdata toolbar item saves the form, opens the import dialog for ictm_connect_price and
 * refreshes the view when the dialog closes.
 */
package kd.taxc.ictm.formplugin.priceadjust;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.AfterAddRowEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.listop.ImportData;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.ictm.common.constant.OrgConstant;
import kd.taxc.ictm.common.util.PermissionUtils;
import kd.taxc.ictm.common.util.TreeUtils;
import kd.taxc.ictm.formplugin.ictmenum.IctmTaxpayerenum;
import kd.taxc.ictm.formplugin.settle.LaborServiceSettleListPlugin;

public class RelatedPriceAdjustPlugin extends AbstractFormPlugin implements BeforeF7SelectListener {
    private static Log logger = LogFactory.getLog(RelatedPriceAdjustPlugin.class);
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Both organization pickers use this plugin's beforeF7Select, so they get the same
        // organization filter.
        BasedataEdit purchasername = getControl("purchasercode");
        purchasername.addBeforeF7SelectListener(this);
        BasedataEdit sellername = getControl("sellercode");
        sellername.addBeforeF7SelectListener(this);
        // Clicks on toolbar items are routed to itemClick, where only the importdata key is acted
        // on.
        addItemClickListeners("toolbarap");
    }
    @Override
    public void afterCreateNewData(EventObject e) {
        // A new record gets the same panel visibility as its default pricetztype.
        priceTypeAdvconap();
    }

    @Override
    public void afterBindData(EventObject e) {
        // Recomputed after binding so a loaded record shows the panel that matches its stored
        // price type.
        priceTypeAdvconap();
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        String itemKey = evt.getItemKey();
        if("importdata".equals(itemKey)){
            // Save is invoked before the import dialog opens, so the import starts from persisted
            // data.
            getView().invokeOperation("save");
            importData();
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        // The cast assumes the picker opens a list form, because the filter below is added to its
        // list filter parameter.
        ListShowParameter formShowParameter = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
        formShowParameter.setCustomParam("orgViewSchemeNumber", OrgConstant.ORG_VIEWTYPE_TAXC_OLD);
        formShowParameter.getCustomParams().put("orgFuncId", "947076820862300160");
        formShowParameter.setCaption(ResManager.loadKDString("税务组织", "TaxKanbanPlugin_17", "taxc-tctsa-formplugin", new Object[0]));
        List<Long> orgIds = getOrgListHasPermission();
        // The permitted organizations are narrowed to taxpayers before they become the "id in"
        // filter on the picker list.
        List<Long> newOrgIds = getNewOrgIdsByhanler(orgIds);
        QFilter orgIdsFilter = new QFilter("id", "in", newOrgIds);
        formShowParameter.getListFilterParameter().getQFilters().add(orgIdsFilter);
        // Single selection matches displayCorresInformation, which reads one organization object
        // from the field.
        formShowParameter.setMultiSelect(false);
    }


    /**
     * Returns the orgid of each tctb_tax_main row whose organization is in the given list, is a
     * taxpayer and has a non-null unified social credit code.
     */
    private List<Long> getNewOrgIdsByhanler(List<Long> orgIds) {
        QFilter orgFileter = new QFilter("orgid", "in", orgIds);
        QFilter istaxpayerFileter = new QFilter("taxorg.istaxpayer", "=", true);
        QFilter unifiedsocialcodeFileter = new QFilter("taxorg.unifiedsocialcode", "is not null", null);
        DynamicObjectCollection objCollection = QueryServiceHelper.query("tctb_tax_main",
                "orgid,taxorg.unifiedsocialcode as unifiedsocialcode,accountingstandards.id as accountingstandardsid,taxoffice.id as taxofficeid,registeraddress,registeraddrdetail,taxorg.istaxpayer"
                , new QFilter[]{orgFileter, unifiedsocialcodeFileter, istaxpayerFileter});

        return objCollection.stream().map(o -> o.getLong("orgid")).collect(Collectors.toList());
    }

    /**
     * Collects the id of each permitted organization row and returns an empty list when the query
     * gives no rows.
     */
    private List<Long> getOrgListHasPermission() {
        List<Long> orgIds = new ArrayList<>();
        HasPermOrgResult hasPermOrgs = PermissionUtils.getAllPermOrgs(getView());
        DynamicObjectCollection col = TreeUtils.queryOrgListHasPermission(hasPermOrgs, true);
        if (!CollectionUtils.isEmpty(col)) {
            for (DynamicObject obj : col) {
                orgIds.add(obj.getLong("id"));
            }
        }
        return orgIds;
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String name = e.getProperty().getName();
        // The changed field name is passed on, so IctmTaxpayerenum can map purchasercode or
        // sellercode to that party's own target fields.
        if("purchasercode".equals(name) || "sellercode".equals(name)){
            displayCorresInformation((DynamicObject)getView().getModel().getValue(name), name);
        }else if("pricetztype".equals(name)){
            priceTypeAdvconap();
        }
    }

    @Override
    public void afterAddRow(AfterAddRowEventArgs e) {

    }

    private void displayCorresInformation(DynamicObject dynamicObject, String name) {
        // the org field may have been cleared
        if (dynamicObject == null) {
            return;
        }
        // The id is read as a string and parsed, so a non-numeric id would throw
        // NumberFormatException.
        QFilter orgFileter = new QFilter("orgid", "=", Long.parseLong(dynamicObject.getString("id")));
        DynamicObject obj = QueryServiceHelper.queryOne("tctb_tax_main",
                "taxorg.unifiedsocialcode as unifiedsocialcode,accountingstandards.id as accountingstandardsid,taxoffice.id as taxofficeid,registeraddress,registeraddrdetail"
                , new QFilter[]{orgFileter});
        // An organization without a tctb_tax_main record leaves the fields as they are.
        if (obj == null) {
            return;
        }
        // The name comes from the selected organization, while the remaining values come from its
        // tctb_tax_main row.
        getView().getModel().setValue(IctmTaxpayerenum.getNameByCode(name),dynamicObject.getString("name"));
        getView().getModel().setValue(IctmTaxpayerenum.getZcshByCode(name),obj.getString("unifiedsocialcode"));
        getView().getModel().setValue(IctmTaxpayerenum.getSykjzcByCode(name),obj.getString("accountingstandardsid"));
        getView().getModel().setValue(IctmTaxpayerenum.getZgswjgByCode(name),obj.getString("taxofficeid"));
        // registeraddress holds a bd_admindivision id, and if that lookup finds no row the region
        // field is set to null.
        DynamicObject fullNameDynamicObject = getAdmindivision(obj.getLong("registeraddress"));
        String provinceName=null;
        if(fullNameDynamicObject!=null){
            provinceName = fullNameDynamicObject.getString("fullname");
        }
        getView().getModel().setValue(IctmTaxpayerenum.getSsgjByCode(name),provinceName);
        getView().getModel().setValue(IctmTaxpayerenum.getZcdzByCode(name),obj.getString("registeraddrdetail"));
    }
    /**
     * Returns the single matching administrative division row, or null when none matches.
     */
    private DynamicObject getAdmindivision(Long id) {
        QFilter idFilter=new QFilter("id", "=", id);
        return QueryServiceHelper.queryOne("bd_admindivision"
                , "id, parent, basedatafield, longnumber,country.name as fullname", new QFilter[]{idFilter});
    }


    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        // Saving before the ImportData operation runs persists current edits ahead of the import.
        if (args.getSource() instanceof ImportData) {
            getView().invokeOperation("save");
        }
    }

    private void importData() {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("bos_importstart");
        showParameter.setCustomParam("BillFormId", "ictm_connect_price");
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        List<Map<String, Object>> plugins = new ArrayList<>();
        HashMap<String, Object> map = new HashMap<>();
        map.put("Enabled", Boolean.TRUE);
        // Registers LaborServiceSettleListPlugin as an enabled plugin of the import start form
        // through the plugins custom parameter.
        map.put("ClassName", LaborServiceSettleListPlugin.class.getName());
        plugins.add(map);
        showParameter.setCustomParam("plugins", plugins);
        // The "closeimport" action id is what closedCallBack matches to trigger the refresh.
        showParameter.setCloseCallBack(new CloseCallBack(this, "closeimport"));
        this.getView().showForm(showParameter);
    }


    @Override
    public void closedCallBack(ClosedCallBackEvent evt) {
        if ("closeimport".equals(evt.getActionId())) {
            // Refreshing reloads the view so rows written by the import appear.
            this.getView().invokeOperation("refresh");
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        if ("refresh".equals(afterDoOperationEventArgs.getOperateKey())) {
        }
    }

    /**
     * A pricetztype of "1", compared case-insensitively, shows advconap and hides attachmentpanel,
     * and any other value, such as "2", does the reverse.
     */
    private void priceTypeAdvconap(){
        String pricetzType = (String) getModel().getValue("pricetztype");
        if (StringUtils.equalsIgnoreCase("1",pricetzType)) {
            getView().setVisible(true, "advconap");
            getView().setVisible(false, "attachmentpanel");
        } else {
            getView().setVisible(false, "advconap");
            getView().setVisible(true, "attachmentpanel");
        }
    }
}
