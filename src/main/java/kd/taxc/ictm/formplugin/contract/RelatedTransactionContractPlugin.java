/*
 * Drives the related-transaction contract form. Purchaser and seller pickers are limited to
 * permitted tax organizations that are taxpayers with a unified social credit code, and the skcdf
 * picker is limited to whichever of those two parties is already chosen. Choosing a party copies
 * its tax registration details into the form. The header's transaction content is copied into
 * every contract detail row. Saving checks that settlement ratios total 100 when asratio is on,
 * and submitting also checks the date order first.
 */
package kd.taxc.ictm.formplugin.contract;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.RowDataEntity;
import kd.bos.entity.datamodel.events.AfterAddRowEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.Save;
import kd.bos.entity.operate.Submit;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.ictm.common.constant.OrgConstant;
import kd.taxc.ictm.common.util.PermissionUtils;
import kd.taxc.ictm.common.util.TreeUtils;
import kd.taxc.ictm.formplugin.ictmenum.IctmTaxpayerenum;

public class RelatedTransactionContractPlugin extends AbstractFormPlugin
	implements BeforeF7SelectListener {
    
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Purchaser and seller share beforeF7Select, while skcdf gets its own handler, which reads
        // the two party fields chosen through the first.
        BasedataEdit purchasername = this.getControl("purchasercode");
        purchasername.addBeforeF7SelectListener(this);
        BasedataEdit sellername = this.getControl("sellercode");
        sellername.addBeforeF7SelectListener(this);
        BasedataEdit skcdf = this.getControl("skcdf");
        skcdf.addBeforeF7SelectListener(this::beforeSkcdfSelect);

    }
    
    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        
        ListShowParameter formShowParameter = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
        formShowParameter.setCustomParam("orgViewSchemeNumber", OrgConstant.ORG_VIEWTYPE_TAXC_OLD);
        // Custom parameters passed to the organization list: a view scheme from OrgConstant and a
        // fixed function id.
        formShowParameter.getCustomParams().put("orgFuncId", "947076820862300160");
        formShowParameter.setCaption(ResManager.loadKDString("税务组织", "TaxKanbanPlugin_17", "taxc-tctsa-formplugin"));
        // Two steps narrow the choice: first the organizations the current user may access, then
        // those with a matching tctb_tax_main record that passes the taxpayer filters.
        List<Long> orgIds = getOrgListHasPermission();
        
        List<Long> newOrgIds = getNewOrgIdsByhanler(orgIds);
        
        // The picker shows only rows whose id is in the narrowed list, and setMultiSelect(false)
        // allows a single party.
        QFilter orgIdsFilter = new QFilter("id", "in", newOrgIds);
        formShowParameter.getListFilterParameter().getQFilters().add(orgIdsFilter);
        formShowParameter.setMultiSelect(false);
    }
    
    /**收款名称取数与付款名称一致
     * 合同主表中的付款方和收款方
     */
    private void beforeSkcdfSelect(BeforeF7SelectEvent event) {
        ListShowParameter formShowParameter = (ListShowParameter) event.getFormShowParameter();
        // If the purchaser and seller are the same organization, its id is added twice, which does
        // not change an "in" filter. For example, purchaser 1001 and seller 2002 give id in (1001,
        // 2002).
        List<Long> newOrgIds = new ArrayList<Long>(16);
        // A party not chosen yet is not offered.
        DynamicObject purchaser = (DynamicObject) this.getView().getModel().getValue("purchasercode");
        DynamicObject seller = (DynamicObject) this.getView().getModel().getValue("sellercode");
        if (purchaser != null) {
            newOrgIds.add(purchaser.getLong("id"));
        }
        if (seller != null) {
            newOrgIds.add(seller.getLong("id"));
        }
        //本单位过滤
        QFilter orgIdsFilter = new QFilter("id", "in", newOrgIds);
        formShowParameter.getListFilterParameter().getQFilters().add(orgIdsFilter);
    }
    
    private List<Long> getNewOrgIdsByhanler(List<Long> orgIds) {
        // All three filters must match: the organization is in the given list, it is flagged as a
        // taxpayer, and its unified social code is present.
        QFilter orgFileter = new QFilter("orgid", "in", orgIds);
        QFilter istaxpayerFileter = new QFilter("taxorg.istaxpayer", "=", true);
        //过滤统一信用代码不为空
        QFilter unifiedsocialcodeFileter = new QFilter("taxorg.unifiedsocialcode", "is not null", null);
        DynamicObjectCollection objCollection = QueryServiceHelper.query("tctb_tax_main",
                "orgid,taxorg.unifiedsocialcode as unifiedsocialcode,accountingstandards.id as accountingstandardsid,taxoffice.id as taxofficeid,registeraddress,registeraddrdetail,taxorg.istaxpayer",
                new QFilter[] {orgFileter, unifiedsocialcodeFileter, istaxpayerFileter});
        // Only orgid is read from each row. The other selected columns do not affect the returned
        // list.
        return objCollection.stream().map(o -> o.getLong("orgid")).collect(Collectors.toList());
        
    }
    
    private List<Long> getOrgListHasPermission() {
        
        List<Long> orgIds = new ArrayList<Long>();
        HasPermOrgResult hasPermOrgs = PermissionUtils.getAllPermOrgs(this.getView());
        
        // Each id in the permitted-organization collection is copied into a plain list. A null or
        // empty collection gives an empty list.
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
        // Clearing a party field gives a null value, so nothing is called and the details filled
        // in earlier stay as they were.
        if("purchasercode".equals(name) || "sellercode".equals(name)) {
            DynamicObject dynamicObject = (DynamicObject) this.getView().getModel().getValue(name);
            if (dynamicObject != null) {
                displayCorresInformation(dynamicObject,name);
            }

        }else if ("transactioncontent".equals(name)) {
            // Every existing detail row gets the header value. With zero rows the loop does
            // nothing.
            int rowindex = this.getModel().getEntryRowCount("entryentity");
            for (int i = 0; i <= rowindex-1; i++) {
                this.getModel().setValue("trancontent", this.getModel().getValue("transactioncontent"),i);
            }
        }
        
    }
    
    /**
     * 新增合同明细行时带出表头的交易内容
     */
    @Override
    public void afterAddRow(AfterAddRowEventArgs e) {
        // New detail rows take the header's current transaction content. Together with the
        // transactioncontent branch of propertyChanged, this copies the header value to rows when
        // they are added and again whenever the header changes.
        if(e.getEntryProp().getName().equals("entryentity")) {
            RowDataEntity[] rowDataEntities = e.getRowDataEntities();
            if(rowDataEntities != null && rowDataEntities.length > 0) {
                for (RowDataEntity rowDataEntity : rowDataEntities) {
                    this.getModel().setValue("trancontent", this.getModel().getValue("transactioncontent"), rowDataEntity.getRowIndex());
                }
            }
        }
        
    }
    
    /**
     * 显示企业信息
     */
    private void displayCorresInformation(DynamicObject dynamicObject, String name) {
        // The picked organization's id is read as a string and parsed, so it must hold a numeric
        // value.
        QFilter orgFileter = new QFilter("orgid", "=", Long.parseLong(dynamicObject.getString("id")));
        DynamicObject obj = QueryServiceHelper.queryOne("tctb_tax_main",
        "taxorg.unifiedsocialcode as unifiedsocialcode,accountingstandards.id as accountingstandardsid,taxoffice.id as taxofficeid,registeraddress,registeraddrdetail",
        new QFilter[] {orgFileter});
        // An organization without a tctb_tax_main record leaves the fields as they are.
        if (obj == null) {
            return;
        }
        // IctmTaxpayerenum receives the changed field key (purchasercode or sellercode) and
        // returns the key of the target field for that party. This lets one method fill either the
        // purchaser block or the seller block.
        this.getView().getModel().setValue(IctmTaxpayerenum.getNameByCode(name), dynamicObject.getString("name"));
        this.getView().getModel().setValue(IctmTaxpayerenum.getZcshByCode(name), obj.getString("unifiedsocialcode"));
        this.getView().getModel().setValue(IctmTaxpayerenum.getSykjzcByCode(name), obj.getString("accountingstandardsid"));
        this.getView().getModel().setValue(IctmTaxpayerenum.getZgswjgByCode(name), obj.getString("taxofficeid"));
        
        // The registration address id is resolved in bd_admindivision, and the country name is
        // stored. If no division is found, a null value is written to that field.
        DynamicObject fullNameDynamicObject = getAdmindivision(obj.getLong("registeraddress"));
        String provinceName = null;
        if (fullNameDynamicObject != null) {
            provinceName = fullNameDynamicObject.getString("fullname");
        }
        this.getView().getModel().setValue(IctmTaxpayerenum.getSsgjByCode(name), provinceName);
        this.getView().getModel().setValue(IctmTaxpayerenum.getZcdzByCode(name), obj.getString("registeraddrdetail"));
        
    }
    
    /** 
     * 根据pk值查询行政区域
     */
    private DynamicObject getAdmindivision(Long id) {
        QFilter idFilter = new QFilter("id", "=", id);
        return QueryServiceHelper.queryOne("bd_admindivision",
            "id, parent, basedatafield, longnumber,country.name as fullname", new QFilter[] {idFilter});
    }
    
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        // Ratio checks run for both Save and Submit. The date checks run for Submit only, and they
        // run first.
        if(args.getSource() instanceof Save || args.getSource() instanceof Submit) {
            if(args.getSource() instanceof Submit) {
                // The signing date may equal the start date. A missing date on either side also
                // passes, because validateDate fails only when both dates exist.
                Boolean isPass = validateDate((Date) this.getView().getModel().getValue("signingdate"),(Date) this.getView().getModel().getValue("startdate"));
                if(!isPass) {
                    this.getView().showErrorNotification(ResManager.loadKDString("签订日期不能大于起始日期，请重新选择。", "IctmRelatedTransactionContactPlugin_2", "taxc-ictm-formplugin"));
                    args.setCancel(true);
                    return ;
                }
                
                // This check runs only after the signing-date check has passed. The first failure
                // cancels the operation and returns, so only one date message appears.
                Boolean isStartNotAfterEnd = validateDate((Date) this.getView().getModel().getValue("startdate"),(Date) this.getView().getModel().getValue("enddate"));
                if(!isStartNotAfterEnd) {
                    this.getView().showErrorNotification(ResManager.loadKDString("起始日期不能大于截止日期，请重新选择。", "IctmRelatedTransactionContactPlugin_3", "taxc-ictm-formplugin"));
                    args.setCancel(true);
                    return ;
                }
            }

            // When asratio is on, each detail row's settlement plan in entryentity1 must total
            // exactly 100.
            Boolean isOpen = (Boolean) this.getModel().getValue("asratio");
            if(isOpen) {
                List<String> feqList = new ArrayList<>(16);
                DynamicObjectCollection contractDetailsEntity = this.getView().getModel().getEntryEntity("entryentity");
                for (DynamicObject detailsEntity : contractDetailsEntity) {
                    DynamicObjectCollection entryDynamicObjectCollection = detailsEntity.getDynamicObjectCollection("entryentity1");
                    // Ratios in each row's settlement plan are summed, starting from zero. An
                    // empty plan sums to 0, so that row is reported.
                    BigDecimal payproportionTolal = entryDynamicObjectCollection.stream().map(s -> s.getBigDecimal("payproportion")).reduce(BigDecimal.ZERO, BigDecimal::add);
                    // compareTo ignores scale, so 30 + 70.00 passes as 100.00. Three shares of
                    // 33.33 add up to 99.99 and fail.
                    if(payproportionTolal.compareTo(new BigDecimal("100.00")) !=0) {
                        feqList.add(detailsEntity.getString("seq"));
                    }
                }
                // All failing rows are reported in one message, their seq values joined by commas
                // (for example "2,5"). In the format string, %% prints a literal percent sign.
                if(feqList.size() > 0) {
                    this.getView().showErrorNotification(String.format(ResManager.loadKDString("合同明细序号为【%s】对应的结算计划付款比率合计需为100%%。", "IctmRelatedTransactionContactPlugin_1", "taxc-ictm-formplugin"),String.join(",",feqList)));
                    args.setCancel(true);
                }
            }
        }


    }
    
    private boolean validateDate(Date start, Date end) {
        // Returns false only when both dates exist and the first is strictly later than the
        // second.
        if(null != start && null != end && start.after(end)){
            return false;
        }
        return true;
    }
    
}
