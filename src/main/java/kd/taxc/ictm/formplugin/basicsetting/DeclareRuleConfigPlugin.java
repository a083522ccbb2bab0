/*
 * Configures a data-fetch rule bill: it filters lookups, clears dependent fields, and sets
 * defaults and combo choices. beforeF7Select narrows each lookup by fields already filled in. The
 * organization list is limited to permitted taxpayer orgs. The item and transaction-type lists are
 * limited to the chosen rule purpose, and the transaction-content list to the chosen type. The
 * data-source list is limited to the rows linked to one fetch rule, resolved from the purpose and
 * the type or item number. propertyChanged clears or rebuilds dependent fields and entry rows
 * whenever purpose, type, item or data source changes.
 */
package kd.taxc.ictm.formplugin.basicsetting;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.stream.Stream;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.ictm.business.taxorg.IctmTaxOrgCommonBusiness;
import kd.taxc.ictm.common.enums.AccessConfigFetchRuleEnum;

import org.apache.commons.lang3.StringUtils;

/**
 * Serves as both the bill plugin and the single F7 listener for its own fields, so every lookup
 * branch reads the bill's current model values.
 */
public class DeclareRuleConfigPlugin  extends AbstractBillPlugIn implements BeforeF7SelectListener {

    private final static String BASTAX_TAXORG = "bastax_taxorg";//纳税人组织
    private final static String TABLE = "table";//数据来源
    private final static String ORG = "org";
    private final static String ITEMNAME = "itemname";
    private final static String RULEPURPOSE = "rulepurpose";
    private final static String TRANSACTIONTYPE ="transactiontype";
    private final static String TRANSACTIONCONTENT = "transactioncontent";
    private final static String TRANSACTIONDIRECTION = "transactiondirection";
    private final static String BIZ_NAME = "bizname";
    private final static String DATATYPE = "datatype";
    private final static String TBL_SHARE = "tblshare";
    private final static String TBL_PRIUSE = "tblpriuse";
    /**
     * Set to "GX" or "ZY" in afterBindData, depending on which parent page-cache flag is "1".
     */
    public final static String RULE_TYPE = "ruletype";
    /**
     * ONE, TWO and THREE double as combo values for the transaction direction and as the "on"
     * value of the parent cache flags.
     */
    private final static String ONE = "1";
    private final static String TWO = "2";
    private final static String THREE = "3";

    /**
     * Registers this plugin on five basedata fields; beforeF7Select dispatches on the property
     * name, so a field must be registered here for its branch to run from these controls.
     */
    @Override
    public void registerListener(EventObject e) {
        BasedataEdit org = this.getControl(ORG);
        org.addBeforeF7SelectListener(this);

        BasedataEdit itemname = this.getControl(ITEMNAME);
        itemname.addBeforeF7SelectListener(this);

        BasedataEdit transactiontype = this.getControl(TRANSACTIONTYPE);
        transactiontype.addBeforeF7SelectListener(this);

        BasedataEdit transactioncontent = this.getControl(TRANSACTIONCONTENT);
        transactioncontent.addBeforeF7SelectListener(this);

        BasedataEdit table = this.getControl(TABLE);
        table.addBeforeF7SelectListener(this);
    }

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        //设置标题
        FormShowParameter formShowParameter = e.getFormShowParameter();
        // The caption is loaded through ResManager by resource key, so the shown title follows the
        // user's language.
        formShowParameter.setCaption(ResManager.loadKDString("取数配置", "AccessconfigItpPlugin_0", "taxc-itp-formplugin"));
    }


    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String name = e.getProperty().getName();
        // A new rule purpose makes item, type, their dependent fields and every entry row invalid,
        // because all lookups and fetch rules hang off the purpose.
        if (RULEPURPOSE.equals(name)) {
            this.getModel().setValue(ITEMNAME, null);
            this.getModel().setValue(TRANSACTIONTYPE, null);
            clearItem();
            clearEntryentity();
        }
        //项目和交易类型变更时，按取数规则判断是否清空数据仓
        else if(TRANSACTIONTYPE.equals(name)){
            // Header fields change one value at a time, so only the first change-set entry is
            // read.
            Object newValue = e.getChangeSet()[0].getNewValue();
            clearItem();
            Object oldValue = e.getChangeSet()[0].getOldValue();
            // isClearEntryEntity returns true when either value is null, so filling a first type
            // (old null, new X) or clearing one also wipes the entry rows.
            if (isClearEntryEntity((DynamicObject) newValue, (DynamicObject) oldValue))
                clearEntryentity();
            // The direction combo is rebuilt only for a chosen type; clearItem has already emptied
            // the direction value itself.
            if (newValue != null) {
                setTransactionDirectionDataSource((DynamicObject) newValue);
            }
        }
        else if(ITEMNAME.equals(name)){
            Object newValue = e.getChangeSet()[0].getNewValue();
            Object oldValue = e.getChangeSet()[0].getOldValue();
            if (isClearEntryEntity((DynamicObject) newValue, (DynamicObject) oldValue))
                clearEntryentity();
            // Clearing the item returns here, so bizname keeps whatever value it had before.
            if(ObjectUtils.isEmpty(this.getModel().getValue(ITEMNAME))){
                return;
            }
            // Copies the chosen item's projectname into bizname.
            this.getModel().setValue(BIZ_NAME,((DynamicObject)this.getModel().getValue(ITEMNAME)).getString("projectname"));
        }
        //数据来源变更，改变取数方式
        else if (TABLE.equals(name)) {
            // The data-type combo is set per row, so the current entry row decides which cell is
            // changed.
            int rowIndex = this.getModel().getEntryCurrentRowIndex("entryentity");
            //获取数据来源是否包含对外投资交易明细以及关联融资
            DynamicObject newValue = (DynamicObject)e.getChangeSet()[0].getNewValue();
            List<ComboItem> items;
            //不是对外投资，且数据来源不是对外投资交易明细以及关联融资
            if(!((DynamicObject)this.getModel().getValue(RULEPURPOSE)).getString("number").equals("EI")&&(newValue==null||!Stream.of("ictm_other_transdetail","ictm_related_financing").anyMatch(p->p.equals(newValue.getString("name"))))){
                items = new ArrayList<>(2);
                items.add(new ComboItem(new LocaleString("直接取数"), "zjqs"));
                items.add(new ComboItem(new LocaleString("税额换算不含税价"), "cysldsqs"));
            }//对外投资或者数据来源是对外投资交易明细以及关联融资
            else {
                items = new ArrayList<>(1);
                items.add(new ComboItem(new LocaleString("直接取数"), "zjqs"));
                // In the single-choice case the row value is forced to "zjqs"; in the two-choice
                // case the existing value is left as is.
                this.getModel().setValue(DATATYPE, "zjqs", rowIndex);
            }
            // getFlexControl with the row index targets that row's cell, leaving other rows'
            // combos untouched.
            ComboEdit comboEdit = (ComboEdit)this.getView().getFlexControl(DATATYPE, rowIndex);
            comboEdit.setComboItems(items);
        }
    }

    /**
     * Replaces the direction combo items: the three listed type ids get values "2"/"3", and every
     * other type gets "0"/"1". A null type leaves the combo as it was.
     */
    private void setTransactionDirectionDataSource(DynamicObject transactionType){
        if(transactionType == null){
            return;
        }
        long jylxTypeId = transactionType.getLong("id");
        ComboEdit comboEdit = this.getControl(TRANSACTIONDIRECTION);
        if(1595684761731487894L == jylxTypeId
                || 1595648476010789897L == jylxTypeId
                || 1595685693781457925L == jylxTypeId){
            List<ComboItem> items = new ArrayList<>();
            ComboItem item = new ComboItem();
            item.setCaption(new LocaleString("收入"));
            item.setValue(TWO);
            items.add(item);

            item = new ComboItem();
            item.setCaption(new LocaleString("支出"));
            item.setValue(THREE);
            items.add(item);
            comboEdit.setComboItems(items);
        }else{
            List<ComboItem> items = new ArrayList<>();
            ComboItem item = new ComboItem();
            item.setCaption(new LocaleString("出让"));
            item.setValue("0");
            items.add(item);

            item = new ComboItem();
            item.setCaption(new LocaleString("受让"));
            item.setValue(ONE);
            items.add(item);
            comboEdit.setComboItems(items);
        }
    }

    /**
     * 项目和交易类型变更，判断是否清空表格数据
     */

    private boolean isClearEntryEntity(DynamicObject newValue, DynamicObject oldValue) {
        // Returns true when either value is null; otherwise it lets AccessConfigFetchRuleEnum
        // compare the fetch rules that the purpose number yields for the new and old numbers.
        DynamicObject rulePurposeObject;
        if(newValue==null ||oldValue==null)
            return true;
        //取规则代号，根据规则代号找到一条取数规则，取取数规则的数据仓以及取数方式，如果有变动，则清空
        rulePurposeObject = (DynamicObject)this.getModel().getValue(RULEPURPOSE);
        return AccessConfigFetchRuleEnum.isFetchRuleChanged(rulePurposeObject.getString("number"),newValue.getString("number"),oldValue.getString("number"));
    }

    /**
     * 清空表格数据
     */
    private void clearEntryentity() {
        // Removes all rows of entryentity, not just the current one.
        this.getModel().deleteEntryData("entryentity");
    }

    /**
     * 清空项目
     */
    private void clearItem() {
        // Clears the fields derived from the type or item; it is not called on an item change.
        this.getModel().setValue(TRANSACTIONCONTENT,null);
        this.getModel().setValue(TRANSACTIONDIRECTION,null);
        this.getModel().setValue(BIZ_NAME,null);
    }

    @Override
    public void afterBindData(EventObject e) {
        // The parent view hands over one-shot flags in its page cache; each is removed after use
        // so a later bind does not apply it again.
        String tblshare = this.getView().getParentView().getPageCache().get(TBL_SHARE);
        if(StringUtils.equalsIgnoreCase(tblshare, ONE)) {
            this.getModel().setValue(RULE_TYPE, "GX");
            this.getView().getParentView().getPageCache().remove(TBL_SHARE);
        }
        String tblPriuse = this.getView().getParentView().getPageCache().get(TBL_PRIUSE);
        // If both flags are "1", "ZY" wins because it is written last.
        if(StringUtils.equalsIgnoreCase(tblPriuse, ONE)) {
            this.getModel().setValue(RULE_TYPE, "ZY");
            this.getView().getParentView().getPageCache().remove(TBL_PRIUSE);
        }
        // Marks the model unchanged so the defaults written above do not count as user edits.
        this.getModel().setDataChanged(false);
        // Restores the direction choices for a loaded type; with no type the combo keeps its
        // current items, which afterCreateNewData empties for new bills.
        setTransactionDirectionDataSource((DynamicObject) this.getModel().getValue(TRANSACTIONTYPE));
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        String name = evt.getProperty().getName();
        if(StringUtils.equalsIgnoreCase(name, ORG)) {
            // Limits the org lookup to taxpayer organizations the current user has permission for.
            List<Long> orgIds = IctmTaxOrgCommonBusiness.getTaxcOrgIdsByIsTaxpayerWithPerm();
            QFilter idFilter = new QFilter("id", "in", orgIds);
            evt.getCustomQFilters().add(idFilter);
        }
        //取数规则过滤
        else if(StringUtils.equalsIgnoreCase(name,TABLE)){
            DynamicObject rulePurposeObject;
            rulePurposeObject = (DynamicObject) this.getModel().getValue(RULEPURPOSE);
            // Without a rule purpose no fetch rule can be resolved, so the lookup is cancelled.
            if(rulePurposeObject==null){
                evt.setCancel(true);
                return;
            }
            DynamicObject transTypeObject;
            String projectNumber;
            transTypeObject = (DynamicObject) this.getModel().getValue(TRANSACTIONTYPE);
            // The transaction type's number takes priority; the item's number is used only when no
            // type is chosen, and the lookup is cancelled if neither is set.
            if(transTypeObject==null){
                DynamicObject projectObject= (DynamicObject) this.getModel().getValue(ITEMNAME);
                if(projectObject==null){
                    evt.setCancel(true);
                    return;
                }
                projectNumber = projectObject.getString("number");
            }else {
                projectNumber = ((DynamicObject) this.getModel().getValue(TRANSACTIONTYPE)).getString("number");
            }
            //取规则代号
            DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle("tctb_datasource_peek_rule","id",
                    new QFilter[]{
                            new QFilter("billno","=", AccessConfigFetchRuleEnum.getFetchRuleNumber(rulePurposeObject.getString("number"), projectNumber))
                    });
            // When no rule matches, id 0 is used, so the filter on peekrule matches no real rule
            // id.
            Long id = dynamicObject==null?0:dynamicObject.getLong("id");
            // peekrule is filtered through fbasedataid, the column that holds each linked rule's
            // id.
            QFilter peekrule = new QFilter("peekrule.fbasedataid", "=", id);
            ListShowParameter formShowParameter = (ListShowParameter) evt.getFormShowParameter();
            formShowParameter.getListFilterParameter().getQFilters().add(peekrule);
        }
        else if (StringUtils.equalsIgnoreCase(name, ITEMNAME) || StringUtils.equalsIgnoreCase(name, TRANSACTIONTYPE)) {
            ListShowParameter formShowParameter = (ListShowParameter) evt.getFormShowParameter();
            // 取出父单据内容(规则用途)
            DynamicObject dynamicObject = (DynamicObject) this.getModel().getValue(RULEPURPOSE);
            // With no purpose chosen, no parent filter is added and the list is shown unfiltered.
            if (null != dynamicObject) {
                // 再取出父单据的ID值
                long parentId = dynamicObject.getLong("id");
                QFilter parentFliter = new QFilter("parent", "=", parentId);
                formShowParameter.getListFilterParameter().getQFilters().add(parentFliter);
            }
        } else if (StringUtils.equalsIgnoreCase(name, TRANSACTIONCONTENT)) {
            ListShowParameter formShowParameter = (ListShowParameter) evt.getFormShowParameter();
            // 取出父单据内容(交易类型)
            DynamicObject dynamicObject = (DynamicObject) this.getModel().getValue(TRANSACTIONTYPE);
            // Content depends on the type, so the lookup is refused with a notification until a
            // type is chosen.
            if (null == dynamicObject) {
                this.getView().showErrorNotification(ResManager.loadKDString("请先录入交易类型。", "AccessconfigItpPlugin_3", "taxc-itp-formplugin"));
                evt.setCancel(true);
                return;
            } else {
                // 再取出父单据的ID值
                long parentId = dynamicObject.getLong("id");
                QFilter parentFliter = new QFilter("parent", "=", parentId);
                // 该交易类型下只允许单选
                long zjrtId = 1595684761731487894L;
                // This id is also one of the three that get the "2"/"3" direction choices.
                if (zjrtId == parentId) {
                    formShowParameter.setMultiSelect(false);
                }
                formShowParameter.getListFilterParameter().getQFilters().add(parentFliter);
            }
        }
        else if (StringUtils.equalsIgnoreCase(name, DATATYPE)) {
            // Uses the same type check, parent filter and single-select rule as the
            // transaction-content branch.
            ListShowParameter formShowParameter = (ListShowParameter) evt.getFormShowParameter();
            // 取出父单据内容(交易类型)
            DynamicObject dynamicObject = (DynamicObject) this.getModel().getValue(TRANSACTIONTYPE);
            if (null == dynamicObject) {
                this.getView().showErrorNotification(ResManager.loadKDString("请先录入交易类型。", "AccessconfigItpPlugin_3", "taxc-itp-formplugin"));
                evt.setCancel(true);
                return;
            } else {
                // 再取出父单据的ID值
                long parentId = dynamicObject.getLong("id");
                QFilter parentFliter = new QFilter("parent", "=", parentId);
                // 该交易类型下只允许单选
                long zjrtId = 1595684761731487894L;
                if (zjrtId == parentId) {
                    formShowParameter.setMultiSelect(false);
                }
                formShowParameter.getListFilterParameter().getQFilters().add(parentFliter);
            }
        }

    }

    @Override
    public void afterCreateNewData(EventObject e) {
        // A new bill starts with no direction choices until a transaction type is picked.
        ComboEdit comboEdit = this.getControl(TRANSACTIONDIRECTION);
        List<ComboItem> items = new ArrayList<>();
        comboEdit.setComboItems(items);

        // The list hands on the org of a new shared/private rule or a copy ("setnull": none usable).
        FormShowParameter showParameter = this.getView().getFormShowParameter();
        Object orgId = showParameter.getCustomParam("orgid");
        // Example: orgid 5 gives org 5; no orgid but setnull present gives null; neither parameter
        // present gives getDefaultOrg().
        this.getModel().setValue(ORG, orgId != null || showParameter.getCustomParam("setnull") != null ? orgId : this.getDefaultOrg());
    }

    /**
     * Returns the request's current org when it is among the permitted taxpayer orgs. Example:
     * permitted [5, 9] and current 7 gives 5.
     */
    private long getDefaultOrg(){
        List<Long> orgIds = IctmTaxOrgCommonBusiness.getTaxcOrgIdsByIsTaxpayerWithPerm();
        Long defaultOrgId = RequestContext.get().getOrgId();
        // Falls back to the first permitted organization when the current one is not permitted,
        // or to 0 (no org) when none is permitted.
        if(!orgIds.contains(defaultOrgId)){
            defaultOrgId = orgIds.isEmpty() ? 0L : orgIds.get(0);
        }

        return defaultOrgId;
    }
}
