/*
 * Drives the declaration rule configuration list: it limits filter choices, prepares a default
 * organization for new or copied rules, checks rules before they are enabled or given a sharing
 * scheme, and adds the selected rules to chosen sharing schemes. For the new and copy items,
 * beforeItemClick stores the clicked item key (and, for copy, the selected row's org) in the page
 * cache. beforeShowBill then reads and clears those values, so the click must come before the bill
 * form opens. The specified-sharing flow runs in order: the click check, then afterDoOperation
 * opens the scheme list, then closedCallBack validates and saves the schemes.
 */
package kd.taxc.ictm.formplugin.basicsetting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.tctb.common.util.PermissionUtils;
import kd.taxc.ictm.business.declareruleconfig.DeclareRuleConfigBusiness;
import kd.taxc.ictm.business.sharingscheme.SharingSchemeBusiness;
import kd.taxc.ictm.business.taxorg.IctmTaxOrgCommonBusiness;

import org.apache.commons.lang3.StringUtils;

/**
 * @program: ictm
 * @description: 申报规则配置
 */
public class DeclareRuleConfigListPlugin extends AbstractListPlugin {
    /**
     * Entity loaded in beforeShowBill to confirm that the candidate default org exists with
     * istaxpayer and status both "1".
     */
    private static final String BASTAX_TAXORG = "bastax_taxorg";
    private static final String TBL_SHARE = "tblshare";
    private static final String TBL_PRIUSE = "tblpriuse";
    private static final String TBL_COPY = "tblcopy";
    private static final String TBL_ENABLE = "tblenable";
    private static final String ORG ="org";
    /**
     * Used both as the toolbar item key and as the close callback action id; SPECIFIED_SHARING
     * below is the operation key checked in afterDoOperation.
     */
    private static final String SPECIFIEDSHARING = "specifiedsharing";
    private static final String SPECIFIED_SHARING = "specified_sharing";
    private static final String RULEPURPOSE = "rulepurpose";
    private static final String ID = "id";
    private static final String RULE_TYPE = "ruletype";
    private static final String ACCESS_CONFIG_NAME = "itp_accessconfig";
    /**
     * Page cache key holding the last clicked new or copy item key; beforeShowBill reads it and
     * then clears it.
     */
    private static final String NEW_TYPE = "newtype";
    private static final String ONE = "1";
    /**
     * Platform line separator, used to join several error lines into one notification.
     */
    private static final String SEPARATOR = System.getProperty("line.separator");
    private static final String BIZ_NAME = "bizname";

    @Override
    public void registerListener(EventObject e) {
        // Without this registration beforeItemClick would not fire for the toolbar items.
        this.addItemClickListeners("toolbarap");
    }

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {

    }
    @Override
    public void filterColumnSetFilter(SetFilterEvent args) {
        // Column filters and F7 filter pickers both go through addQfilter, so both restrict the
        // choices the same way.
        addQfilter(args.getFieldName(), args.getQFilters());
    }
    @Override
    public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent args) {
        super.filterContainerBeforeF7Select(args);
        addQfilter(args.getFieldName(), args.getQfilters());
    }
    /**
     * Appends to the caller's filter list in place and leaves other fields unchanged; fieldName
     * must be non-null because startsWith is called on it.
     */
    private void addQfilter(String fieldName, List<QFilter> filters){
        if(fieldName.startsWith(RULEPURPOSE)){
            filters.add(new QFilter("bizdef.number", "=", "SBXPZ-01"));
            // Together with the bizdef number, parent = 0 keeps only entries whose parent is 0 in
            // the rule purpose choices.
            filters.add(new QFilter("parent","=",0L));
        }else if(fieldName.startsWith("org")){
            // Org choices are limited to the ids returned for the current view by
            // IctmTaxOrgCommonBusiness.
            List<Long> orgIds = IctmTaxOrgCommonBusiness.getTaxcOrgIdsWithPerm(getView());
            filters.add(new QFilter("id","in",orgIds));
        }
    }

    @Override
    public void beforeShowBill(BeforeShowBillFormEvent e) {
        // Null when the bill opens in some other way than the three cached items; then no orgid
        // parameter is set.
        String newtype =  getPageCache().get(NEW_TYPE);
        String oid = null;
        if(newtype!=null){
            if(TBL_SHARE.equalsIgnoreCase(newtype)||TBL_PRIUSE.equalsIgnoreCase(newtype)){
                // Marks this item key in the page cache with "1"; nothing in this class reads that
                // entry.
                getPageCache().put(newtype, ONE);
                List<Object> orgid = this.getControlFilters().getFilter("org.id");
                // A default org is taken only when the list's org filter holds exactly one
                // non-empty value; for example, a filter on two orgs gives null, so the form gets
                // no preset org.
                oid = orgid != null && orgid.size() == 1 && !"".equalsIgnoreCase(orgid.get(0).toString()) ? String.valueOf(orgid.get(0)): null;
            }else if(TBL_COPY.equalsIgnoreCase(newtype)){
                // For copy, the org was cached from the single selected row when the copy item was
                // clicked. It is cleared so that a later copy does not reuse it.
                oid = getPageCache().get(TBL_COPY);
                getPageCache().put(TBL_COPY, null);
            }
            if(oid != null){
                // The org must exist as a tax org with istaxpayer = 1 and status = 1 to be used as
                // the default.
                DynamicObject[] load = BusinessDataServiceHelper.load(BASTAX_TAXORG, "id", new QFilter[]{new QFilter("istaxpayer", "=", ONE).and("status","=", ONE)
                        .and("id", "=",Long.valueOf(oid))});
                if(load==null || load.length==0){
                    oid = null;
                    // The setnull custom parameter tells the bill form that the candidate org was
                    // rejected.
                    e.getParameter().setCustomParam("setnull",true);
                }else {// 当前组织不在授权的区域，无法执行操作
                    // Gets the orgs the current user may use for the itp_accessconfig entity with
                    // the given permission item.
                    HasPermOrgResult allPermOrgsByUserId = PermissionUtils.getAllPermOrgsByUserId("itp", ACCESS_CONFIG_NAME, "47156aff000000ac", RequestContext.get().getCurrUserId());
                    // The org is kept if the user has rights to all orgs or the permitted set
                    // contains this org id; otherwise it is dropped as for a missing org.
                    if(!allPermOrgsByUserId.hasAllOrgPerm() && !allPermOrgsByUserId.getHasPermOrgs().contains(load[0].getLong("id"))){
                        oid = null;
                        e.getParameter().setCustomParam("setnull",true);
                    }
                }
            }
            // orgid is always passed once a new type was cached, possibly as null. The new type is
            // cleared afterwards so that a later bill open outside these items is not treated as
            // one.
            e.getParameter().setCustomParam("orgid",oid);
            getPageCache().put(NEW_TYPE,null);
        }
    }

    @Override
    public void beforeItemClick(BeforeItemClickEvent evt) {
        String itemKey = evt.getItemKey();
        // 检查是否为三个指定的新增项
        if (StringUtils.equalsIgnoreCase(itemKey, TBL_SHARE)||StringUtils.equalsIgnoreCase(itemKey, TBL_PRIUSE)||StringUtils.equalsIgnoreCase(itemKey, TBL_COPY)) {
            // 将点击的新增项存储到 pageCache 中
            getPageCache().put(NEW_TYPE, itemKey);
            // The copy item caches an org only when exactly one row is selected; with none or
            // several, beforeShowBill gets null for the copy org.
            if(StringUtils.equalsIgnoreCase(itemKey, TBL_COPY)&& getSelectRowsDetail()!=null && getSelectRowsDetail().length==1){
                getPageCache().put(TBL_COPY, String.valueOf(getSelectRowsDetail()[0].get("org.id")));
            }
            } else if(StringUtils.equalsIgnoreCase(itemKey, SPECIFIEDSHARING) && !verifySpecifiedSharingSchemeData()){
                // Cancelling the click stops it from going on to the operation when the checks
                // fail.
                evt.setCancel(true);
                return;
            } else if(StringUtils.equalsIgnoreCase(itemKey, TBL_ENABLE) && !verifyEnableRule()){
                evt.setCancel(true);
                return;
            }
    }

    /**
     * Loads the full rule objects for the primary keys of the list's current selection.
     */
    private DynamicObject[] getSelectRowsDetail(){
        return DeclareRuleConfigBusiness.getDataByIds(this.getSelectedRows().stream().map(ListSelectedRow::getPrimaryKeyValue).toArray());
    }

    /**
     * Runs four checks in order and stops at the first failure with an error notice: every rule is
     * enabled, no rule has type "ZY", no two rules share purpose, business name and item, and all
     * rules have the same org.
     */
    private Boolean verifySpecifiedSharingSchemeData() {
        if(getSelectedRows() == null || getSelectedRows().size() == 0){
            this.getView().showTipNotification(ResManager.loadKDString("请选择要执行的数据。", "DeclareRuleConfigListPlugin_10", "taxc-ictm-formplugin"));
            return false;
        }
        DynamicObject[] selectedRules = getSelectRowsDetail();
        // 1.选中的规则均为启用状态
        if(Arrays.stream(selectedRules).anyMatch(p -> "0".equals(p.getString("enable")))){
            List<String> numbers = Arrays.stream(selectedRules).filter(p -> "0".equals(p.getString("enable"))).map(p ->p.getString("number")).collect(Collectors.toList());
            this.getView().showErrorNotification(
                    String.format(ResManager.loadKDString("仅可用规则可指定共享方案，当前数据不符合条件：%1$s。","DeclareRuleConfigListPlugin_1","taxc-ictm-formplugin"),String.join("、",numbers))
            );
            return false;
        }
        // 2.所选择的数据需为分配的数据
        if (Arrays.stream(selectedRules).anyMatch(p -> "ZY".equals(p.getString(RULE_TYPE)))){
            List<String> numbers = Arrays.stream(selectedRules).filter(p -> "ZY".equals(p.getString(RULE_TYPE))).map(p ->p.getString("number")).collect(Collectors.toList());
            this.getView().showErrorNotification(
                    String.format(ResManager.loadKDString("仅可分配规则可指定共享方案，当前数据不符合条件：%1$s。","DeclareRuleConfigListPlugin_2","taxc-ictm-formplugin"),String.join("、",numbers))
            );
            return false;
        }
        // 3. 依次将以下字段的数据相同作为新增共享方案的校验条件：规则用途、规则业务/项目名称、项目
        Map<String, List<DynamicObject>> ruleConfigMap = Arrays.stream(selectedRules).collect(Collectors.groupingBy(p -> {
            StringJoiner joiner = new StringJoiner("#");
            joiner.add(p.getDynamicObject(RULEPURPOSE).getString(ID));
            joiner.add(p.getString(BIZ_NAME));
            if (p.getDynamicObject("itemname") != null) {
                joiner.add(p.getDynamicObject("itemname").getString(ID));
            }
            return joiner.toString();
        }));
        StringJoiner msg = new StringJoiner(SEPARATOR);
        // Each group holding more than one rule adds one line listing those rule numbers.
        ruleConfigMap.values().stream().filter(p -> p.size() > 1).forEach(p -> {
            String errorTipMsg = String.join("、", p.stream().map(t -> t.getString("number")).collect(Collectors.toList()));
            msg.add(String.format(ResManager.loadKDString("当前数据规则用途及业务/项目相同：%1$s。","DeclareRuleConfigListPlugin_3","taxc-ictm-formplugin"),errorTipMsg));
        });
        if(msg.length() > 0){
            this.getView().showErrorNotification(
                    msg.toString()
            );
            return false;
        }
        // 4.所选择的数据创建组织需相同
        long orgId = selectedRules[0].getLong("org.id");
        if (Arrays.stream(selectedRules).anyMatch(p -> orgId != p.getLong("org.id"))) {
            this.getView().showErrorNotification(
                    ResManager.loadKDString("当前数据创建组织不同，无法批量指定共享方案。","DeclareRuleConfigListPlugin_4","taxc-ictm-formplugin")
            );
            return false;
        }
        return  true;
    }

    /**
     * Checks only rules of type "ZY"; other selected rules always pass. First it rejects
     * duplicates inside the selection by org, purpose, business name and item. Then it rejects
     * rules whose combination matches an already enabled "ZY" rule in the database.
     */
    private Boolean verifyEnableRule(){
        DynamicObject[] selectRules = this.getSelectRowsDetail();
        List<DynamicObject> selfRules = Arrays.stream(selectRules).filter(p -> "ZY".equals(p.getString(RULE_TYPE))).collect(Collectors.toList());
        // 启用自用规则仅可校验以下数据是否重复 创建组织+规则用途+业务/项目名称
        Map<String, List<DynamicObject>> uniqueKeyRuleMap = selfRules.stream().collect(Collectors.groupingBy(p->{
            StringJoiner joiner = new StringJoiner("#");
            joiner.add(p.getString("org.id"))
                    .add(p.getString("rulepurpose.id"))
                    .add(p.getString("bizname"));
            if(p.getDynamicObject("itemname")!=null){
                joiner.add(p.getString("itemname.id"));
            }
            return joiner.toString();
        }));
        StringJoiner msg = new StringJoiner(SEPARATOR);
        for(Map.Entry<String,List<DynamicObject>> uniqueKeyRuleEntry : uniqueKeyRuleMap.entrySet()){
            if(uniqueKeyRuleEntry.getValue().size() > 1){
                msg.add(String.format(ResManager.loadKDString("当前数据创建组织+规则用途+业务/项目名称组合值重复：%1$s。","DeclareRuleConfigListPlugin_8","taxc-ictm-formplugin"),String.join("、",uniqueKeyRuleEntry.getValue().stream().map(p -> p.getString("number")).collect(Collectors.toList()))));
            }
        }
        if(msg.length() > 0){
            this.getView().showErrorNotification(
                    msg.toString()
            );
            return false;
        }
        // 组织、规则用途、业务/项目三个字段内容完成一致，才认为是重复的数据
        QFilter enabledSelfRuleFilter =  new QFilter(RULE_TYPE, "=", "ZY").and("enable","=","1");
        // One AND clause per selected "ZY" rule, joined with OR. The filter stays null when no
        // "ZY" rule is selected, so the database lookup is skipped and true is returned.
        QFilter filter = null;
        for (DynamicObject selfRule : selfRules) {
            if(filter == null){
                filter = new QFilter("org.id","=",selfRule.getLong("org.id"))
                        .and("rulepurpose.id","=", selfRule.getLong("rulepurpose.id"))
                        .and("itemname.id","=",selfRule.getLong("itemname.id"))
                        .and("bizname","=",selfRule.getString("bizname"));
                continue;
            }
            filter = filter.or(new QFilter("org.id","=",selfRule.getLong("org.id"))
                    .and("rulepurpose.id","=", selfRule.getLong("rulepurpose.id"))
                    .and("itemname.id","=",selfRule.getLong("itemname.id"))
                    .and("bizname","=",selfRule.getString("bizname")));
        }
        if(filter != null) {
            // Looks up enabled "ZY" rules that match any of the clauses; the numbers of any match
            // found are listed in the error.
            DynamicObject[] datas = DeclareRuleConfigBusiness.getDataByFilters(new QFilter[]{enabledSelfRuleFilter, filter});
            if (datas.length > 0) {
                this.getView().showErrorNotification(
                        String.format(ResManager.loadKDString("就下列数据同一组织已启用相同业务/项目的自用规则：%1$s。","DeclareRuleConfigListPlugin_9","taxc-ictm-formplugin"),String.join("、",Arrays.stream(datas).map(p->p.getString("number")).collect(Collectors.toList())))
                );
                return false;
            }
        }
        return  true;
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs evt) {
        String operateKey = evt.getOperateKey();
        if(SPECIFIED_SHARING.equals(operateKey)){
            ListShowParameter listShowParameter = ShowFormHelper.createShowListForm("ictm_sharing_scheme", true);
            List<Object> ids = this.getSelectedRows().stream().map(row -> row.getPrimaryKeyValue()).collect(Collectors.toList());
            // Uses the first selected rule's org; the click check has already required all
            // selected rules to share one org.
            DynamicObject ruleConfig = DeclareRuleConfigBusiness.getDataById(ids.get(0));
            // Only schemes whose create org equals that org are offered.
            listShowParameter.getListFilterParameter().getQFilters().add(new QFilter("createorg.id","=",ruleConfig.getLong("org.id")));
            // The action id routes the list's returned selection to closedCallBack.
            listShowParameter.setCloseCallBack(new CloseCallBack(this, SPECIFIEDSHARING));
            this.getView().showForm(listShowParameter);
        }
    }


    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        if (StringUtils.equalsIgnoreCase(SPECIFIEDSHARING, closedCallBackEvent.getActionId())) {
            Object returnData = closedCallBackEvent.getReturnData();
            if (!(returnData instanceof ListSelectedRowCollection)) {
                return;
            }
            // Reloads the list's currently selected rules to add them to the schemes.
            DynamicObject[] selectedRules = getSelectRowsDetail();
            ListSelectedRowCollection returnDataRows = (ListSelectedRowCollection) returnData;
            List<Object> selectedSchemeIds = returnDataRows.stream().map(o -> o.getPrimaryKeyValue()).collect(Collectors.toList());
            // 上一步已对规则状态进行校验 校验选择的数据
            DynamicObject[] schemes = SharingSchemeBusiness.getData(new QFilter[]{new QFilter(ID,"in",selectedSchemeIds)});
            StringJoiner tipMessage = new StringJoiner(SEPARATOR);
            for (DynamicObject scheme : schemes) {
                DynamicObjectCollection ruleCollection = scheme.getDynamicObjectCollection("ruleentity");
                // 检测规则是否已加入共享方案
                for (DynamicObject selectedRule : selectedRules) {
                    DynamicObject rule = ruleCollection.stream().filter(p-> p.getLong("rule."+RULEPURPOSE+".id") == selectedRule.getLong(RULEPURPOSE+".id") && p.getString("rule.bizname").equals(selectedRule.getString("bizname"))
                            && p.getLong("rule.itemname.id") == selectedRule.getLong("itemname.id")).findFirst().orElse(null);
                    if(rule != null){
                        // 共享规则%1$s，针对%2$s:%3$s已包含规则%4$s，不可重复加入规则%5$s。；共享规则规则编号、申报用途项目、业务/项目名称、已存在规则编号、新增的规则编号
                        tipMessage.add(String.format(ResManager.loadKDString("共享规则%1$s，针对%2$s:%3$s已包含规则%4$s，不可重复加入规则%5$s。","DeclareRuleConfigListPlugin_5","taxc-ictm-formplugin"), scheme.getString("number"), selectedRule.getString("rulepurpose.projectname"),
                                selectedRule.getString(BIZ_NAME),rule.getString("rule.number"), selectedRule.getString("number")));
                    } else {
                        // 指定方案内的规则配置均不相同，可直接加入选中的所有规则
                        DynamicObject dynamicObject = ruleCollection.addNew();
                        dynamicObject.set("rule",selectedRule.getLong("id"));
                    }
                }
            }
            // 规则已存在的情况下，不进行配置
            if(tipMessage.length() > 0){
                this.getView().showErrorNotification(
                        tipMessage.toString()
                );
                return;
            }
            //  依次对占用个规则的多个共享方案根据共享方案共享组织范围分组，判断共享组织是否存在重叠/同一方案下不存在规则的重复
            Map<Long, List<DynamicObject>> orgIdSchemeMap = new HashMap<>();
            // Maps each org id to the chosen schemes that cover it. For example, S1 with orgs {A,
            // B} and S2 with {B, C} map B to [S1, S2], which reports "S1、S2" as overlapping.
            Arrays.stream(schemes).forEach(p -> p.getDynamicObjectCollection("orgentity").forEach(org -> orgIdSchemeMap.computeIfAbsent(org.getLong("org.id"), k -> new ArrayList<>()).add(p)));
            for(Map.Entry<Long, List<DynamicObject>> orgIdSchemeEntry : orgIdSchemeMap.entrySet()){
                // 共享方案共享组织重叠
                if(orgIdSchemeEntry.getValue().size() > 1){
                    tipMessage.add(String.format(ResManager.loadKDString("共享方案%1$s的共享组织范围存在交集。","DeclareRuleConfigListPlugin_6","taxc-ictm-formplugin"),String.join("、",orgIdSchemeEntry.getValue().stream().map(p -> p.getString("number")).collect(Collectors.toList()))));
                }
            }
            // 共享组织重叠
            if(tipMessage.length() > 0){
                this.getView().showErrorNotification(
                        tipMessage.toString()
                );
                return;
            }
            // 校验通过后，按照一下逻辑处理 1.根据选择的共享方案id查询其共享组织，若存在交集则报错 2.已选择的未归属到指标方案时，根据选择的组织查询是否有共享方案正在适用当前处理的组织，针对这些共享方案若共享组织和其它的共享适用的所有组织有交集，则不允许归属共享方案
            // 根据选择的组织查询是否有共享方案
            List<Long> orgIds = Arrays.stream(schemes).flatMap(scheme -> scheme.getDynamicObjectCollection("orgentity").stream().map(org -> org.getLong("org.id"))).collect(Collectors.toList());
            // Other schemes, not chosen, that cover any of those orgs.
            QFilter filter = new QFilter("id", "not in", selectedSchemeIds).and("orgentity.org.id","in",orgIds);
            DynamicObject[] nonSelectSchemes = SharingSchemeBusiness.getData(new QFilter[]{filter});
            for(DynamicObject selectedRule : selectedRules){
                for(DynamicObject nonSelectScheme : nonSelectSchemes){
                    List<DynamicObject> schemeRules = nonSelectScheme.getDynamicObjectCollection("ruleentity").stream().map(p -> p.getDynamicObject("rule")).collect(Collectors.toList());
                    // Looks in that other scheme for a rule with the same purpose, business name
                    // and item as the selected rule.
                    DynamicObject rule = schemeRules.stream().filter(p -> p.getLong(RULEPURPOSE+".id") == selectedRule.getLong(RULEPURPOSE+".id") && p.getString(BIZ_NAME).equals(selectedRule.getString("bizname"))
                            && p.getLong("itemname.id") == selectedRule.getLong("itemname.id")).findFirst().orElse(null);
                    if(rule != null){
                        // 继续判断nonSelectScheme里面的共享组织在schemes中针对对应规则配置的方案共享组织重叠的话，提示规则冲突，无法加入方案
                        List<DynamicObject> schemeOrgList = nonSelectScheme.getDynamicObjectCollection("orgentity").stream().map(p -> p.getDynamicObject("org")).collect(Collectors.toList());
                        for(DynamicObject schemeOrg : schemeOrgList){
                            // Finds the first chosen scheme that also covers this org. If the org
                            // belongs only to the other scheme, the result is null and no conflict
                            // is reported for it.
                            DynamicObject selectedScheme = Arrays.stream(schemes).filter(p -> p.getDynamicObjectCollection("orgentity").stream().
                                    anyMatch(t -> t.getLong("org.id") == schemeOrg.getLong("id"))).findFirst().orElse(null);
                            // 编号（schemes）的共享方案%1$s的共享组织范围包含%2$s（schemeOrg），针对%3$s：%4$s（selectedRule）%2$s（schemeOrg）已加入另一共享方案%5$s（nonSelectScheme）
                            // 并适用其中的规则%6$s，因此若将规则%7$s加入共享方案%1$s将导致%2$s（schemeOrg）就%3$s：%4$s（selectedRule）适用两个共享方案下重复的规则。
                            if(selectedScheme != null){
                                tipMessage.add(String.format(ResManager.loadKDString("共享方案%1$s的共享组织范围包含%2$s，针对%3$s：%4$s %2$s已加入另一共享方案%5$s并适用其中的规则%6$s，因此若将规则%7$s加入共享方案%1$s将导致%2$s就%3$s：%4$s适用两个共享方案下重复的规则。","DeclareRuleConfigListPlugin_7","taxc-ictm-formplugin"),
                                        selectedScheme.getString("number"), schemeOrg.getString("number"), selectedRule.getString("rulepurpose.projectname"), selectedRule.getString(BIZ_NAME), nonSelectScheme.getString("number"),
                                        rule.getString("number"), selectedRule.getString("number")));
                            }
                        }
                    }
                }
            }
            // 规则冲突
            if(tipMessage.length() > 0){
                this.getView().showErrorNotification(
                        tipMessage.toString()
                );
                return;
            }
            // Reached only when all three stages produced no message; this stores the rule entries
            // added above.
            SharingSchemeBusiness.batchSaveData(schemes);
            // 指定共享方案成功。
            this.getView().showSuccessNotification(
                    ResManager.loadKDString("指定共享方案成功。","AccessConfigList_5","taxc-ictm-formplugin")
            );
        }
    }

}
