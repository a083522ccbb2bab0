/*
 * Backs the sharing-scheme maintenance page by overriding the hooks of its base plugin. It limits
 * the scheme list and the create-org, sharing-org and rule pickers to taxpayer orgs the current
 * user has permission for. It also mirrors the header create-org field into each card row's own
 * name and id fields. beforeLoadPageData caches the permitted org ids in a field that
 * getSharingSchemeData and loadSharingOrgData read, so it must run before them. A page-cache flag
 * lets setSelectSharingSchemeOtherFieldValue change the create org without propertyChanged
 * clearing the rules. checkSaveDataBeforeSave rejects duplicate names, duplicate rules and rules
 * that clash with other schemes on shared orgs; new numbers and deletions go through the code rule
 * service.
 */
package kd.taxc.ictm.formplugin.basicsetting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import kd.bos.algo.DataType;
import kd.bos.coderule.api.ICodeRuleService;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.orm.query.QFilter;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.util.string.StringUtil;
import kd.taxc.ictm.business.sharingscheme.SharingSchemeBusiness;
import kd.taxc.ictm.business.taxorg.IctmTaxOrgCommonBusiness;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.ObjectUtils;

public class SharingSchemePlugin extends SharingSchemeBasePlugin {

    /**
     * 创建组织字段
     */
    private static final String FIELD_CREATE_ORG_SIGN = "createorg";

    /**
     * 卡片分录-创建组织字段
     */
    private static final String CARD_FIELD_CREATE_ORG_SIGN = "carcreateorg";

    /**
     * 卡片分录-创建组织ID字段
     */
    private static final String CARD_FIELD_CREATE_ORG_ID_SIGN = "createorgid";

    /**
     * 切换数据时，是否改变创建组织的缓存
     */
    private static final String CACHE_CREATE_ORG_CHANGE_BY_SWITCH_CARD_KEY = "notChangeCreateOrg";

    /**
     * 当前用户有权限的组织
     */
    private List<Long> userPermissionOrgIds;

    @Override
    public void registerListener(EventObject e) {
        // The base registration runs first; this plugin then listens on the create-org picker so
        // beforeF7Select can narrow its list.
        super.registerListener(e);
        BasedataEdit basedataControl = this.getControl(FIELD_CREATE_ORG_SIGN);
        basedataControl.addBeforeF7SelectListener(this);
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent event) {
        super.beforeF7Select(event);
        // 创建组织只能选择有权限的组织
        if (StringUtil.equalsIgnoreCase(event.getProperty().getName(), FIELD_CREATE_ORG_SIGN)) {
            List<Long> orgIds = IctmTaxOrgCommonBusiness.getTaxcOrgIdsByIsTaxpayerWithPerm();
            QFilter filter;
            // With no permitted org the filter becomes id = 0, so the picker lists nothing instead
            // of every org.
            if (orgIds.isEmpty()) {
                filter = new QFilter("id", "=", 0L);
            } else {
                filter = new QFilter("id", "in", orgIds);
            }
            event.getCustomQFilters().add(filter);
        }
    }

    @Override
    protected void beforeLoadPageData() {
        // Loaded once per page load. getSharingSchemeData and loadSharingOrgData read this list,
        // so it must be set before either of them runs.
        this.userPermissionOrgIds = IctmTaxOrgCommonBusiness.getTaxcOrgIdsByIsTaxpayerWithPerm();
    }

    @Override
    protected DynamicObject[] getSharingSchemeData() {
        QFilter filter;
        // A scheme is listed if the user may see its create org or any one of its sharing orgs;
        // with no permitted org the id = 0 filter returns no schemes.
        if (CollectionUtils.isEmpty(this.userPermissionOrgIds)) {
            filter = new QFilter(FIELD_CREATE_ORG_SIGN + ".id", "=", 0L);
        } else {
            filter = new QFilter(FIELD_CREATE_ORG_SIGN + ".id", "in", this.userPermissionOrgIds)
                    .or("orgentity.org.id", "in", this.userPermissionOrgIds);
        }
        return SharingSchemeBusiness.getData(new QFilter[]{filter});
    }

    @Override
    protected void setSharingSchemeOtherFieldValue(DynamicObject sharingScheme, int schemeRowIndex) {
        // 设置创建组织
        if (schemeRowIndex == 0) {
            getModel().setValue(FIELD_CREATE_ORG_SIGN, sharingScheme.getDynamicObject(FIELD_CREATE_ORG_SIGN).get("id"));
        }
        getModel().setValue(CARD_FIELD_CREATE_ORG_ID_SIGN, sharingScheme.getDynamicObject(FIELD_CREATE_ORG_SIGN).get("id"), schemeRowIndex);
        getModel().setValue(CARD_FIELD_CREATE_ORG_SIGN, sharingScheme.getDynamicObject(FIELD_CREATE_ORG_SIGN).get("name"), schemeRowIndex);
    }

    @Override
    protected void setSharingRuleOtherFieldValue(DynamicObject sharingRule, int ruleRowIndex) {
    }

    @Override
    protected void loadSharingOrgData(DynamicObject sharingScheme) {
        DynamicObjectCollection orgCollection = sharingScheme.getDynamicObjectCollection("orgentity");
        for (DynamicObject orgObject : orgCollection) {
            // A sharing org outside the user's permitted list gets no row at all, so it is neither
            // shown nor editable on this page.
            if (this.userPermissionOrgIds.stream().noneMatch(p -> p == orgObject.getDynamicObject("org").getLong("id"))) {
                continue;
            }
            int orgRowIndex = this.getModel().createNewEntryRow("orgentity");
            this.getModel().setValue("org", orgObject.get("org"), orgRowIndex);
            // orgentryid keeps the stored entry id, which ties the new model row to its saved org
            // entry.
            this.getModel().setValue("orgentryid", orgObject.get("id"), orgRowIndex);
            setSharingOrgOtherFieldValue(orgObject, orgRowIndex);
        }
    }

    @Override
    protected void setSharingOrgOtherFieldValue(DynamicObject sharingOrg, int orgRowIndex) {
    }

    @Override
    protected Map<String, DataType> getExtendFieldNameAndDataType() {
        // Declares one extra string column named createorg for the scheme list dataset;
        // setDataSetRowValue fills it at position 3 of each row.
        Map<String, DataType> result = new HashMap<String, DataType>(1);
        result.put(FIELD_CREATE_ORG_SIGN, DataType.StringType);
        return result;
    }

    @Override
    protected void setDataSetRowValue(Object[] rowValue, DynamicObject sharingScheme) {
        // The value comes from the card's name copy rather than the createorg reference, so the
        // column holds plain text that matches its StringType.
        rowValue[3] = sharingScheme.getString(CARD_FIELD_CREATE_ORG_SIGN);
    }

    @Override
    protected void addExtendDataSetLikeFilter(List<QFilter> filters, String searchText) {
        // Makes the dataset search text match the create org as well.
        filters.add(new QFilter(FIELD_CREATE_ORG_SIGN, "like", searchText));
    }

    @Override
    protected List<QFilter> getExtendLikeSearchFilter(String likeSearchText) {
        List<QFilter> filters = new ArrayList<QFilter>(1);
        // The same like match on the create org, returned for the like search.
        filters.add(new QFilter(FIELD_CREATE_ORG_SIGN, "like", likeSearchText));
        return filters;
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        if (FIELD_CREATE_ORG_SIGN.equals(e.getProperty().getName())) {
            // A set flag means the change came from switching cards. The flag is removed and the
            // rules are kept, so it covers only that one change.
            if (StringUtils.isNotEmpty(this.getPageCache().get(CACHE_CREATE_ORG_CHANGE_BY_SWITCH_CARD_KEY))) {
                this.getPageCache().remove(CACHE_CREATE_ORG_CHANGE_BY_SWITCH_CARD_KEY);
                return;
            }
            // A change made by the user: refresh the card's org name and id copies and drop all
            // rules, because the rule picker only offers rules of the create org. One blank rule
            // row is left afterwards.
            int rowIndex = getCurSelectRowIndex();
            ChangeData changeData = e.getChangeSet()[0];
            Object newValue = changeData.getNewValue();
            // Clearing the org stores an empty name and id 0. That is the card id value
            // setSelectSharingSchemeOtherFieldValue treats as having no create org.
            if (ObjectUtils.isEmpty(newValue)) {
                getModel().setValue(CARD_FIELD_CREATE_ORG_SIGN, "", rowIndex);
                getModel().setValue(CARD_FIELD_CREATE_ORG_ID_SIGN, 0L, rowIndex);
            } else {
                getModel().setValue(CARD_FIELD_CREATE_ORG_SIGN, ((DynamicObject) newValue).getString("name"), rowIndex);
                getModel().setValue(CARD_FIELD_CREATE_ORG_ID_SIGN, ((DynamicObject) newValue).getLong("id"), rowIndex);
            }
            //清空构造规则
            getModel().deleteEntryData("ruleentity");
            getModel().createNewEntryRow("ruleentity");
        }
    }

    @Override
    protected void setSelectSharingSchemeOtherFieldValue(DynamicObject curSelectScheme) {
        // With no selected scheme the header org is cleared; a scheme whose card id is 0 leaves
        // the header as it was.
        if (curSelectScheme == null) {
            getModel().setValue(FIELD_CREATE_ORG_SIGN, 0L);
        } else if (curSelectScheme.getLong(CARD_FIELD_CREATE_ORG_ID_SIGN) != 0L) {
            // The flag is put only when the header value will actually differ, so that it is
            // consumed by the change this setValue makes. A flag left over would make the next
            // real user change keep the old rules.
            if (getModel().getValue(FIELD_CREATE_ORG_SIGN) == null || ((DynamicObject) getModel().getValue(FIELD_CREATE_ORG_SIGN)).getLong("id") != curSelectScheme.getLong(CARD_FIELD_CREATE_ORG_ID_SIGN)) {
                //需要更新组织字段便先缓存
                this.getPageCache().put(CACHE_CREATE_ORG_CHANGE_BY_SWITCH_CARD_KEY, Boolean.TRUE.toString());
                getModel().setValue(FIELD_CREATE_ORG_SIGN, curSelectScheme.get(CARD_FIELD_CREATE_ORG_ID_SIGN));
            }
            // The control is redrawn even when the value was already equal.
            this.getView().updateView(FIELD_CREATE_ORG_SIGN);
        }
    }

    @Override
    protected boolean selectRowsChangeBeforeLockHandler(DynamicObject curSelectScheme) {
        // Returns true to carry on with the switch. When the header create org is not among the
        // user's permitted orgs, it locks the editing controls and returns false. For example,
        // permitted orgs [101, 102] with create org 205 lock the card. An empty create org passes.
        List<Long> orgIds = IctmTaxOrgCommonBusiness.getTaxcOrgIdsByIsTaxpayerWithPerm();
        Object curSelectSchemeCreateOrgObj = getModel().getValue(FIELD_CREATE_ORG_SIGN);
        if (curSelectSchemeCreateOrgObj == null) {
            return true;
        }
        long curSelectSchemeCreateOrg = ((DynamicObject) getModel().getValue(FIELD_CREATE_ORG_SIGN)).getLong("id");
        if (orgIds.stream().noneMatch(orgId -> orgId.equals(curSelectSchemeCreateOrg))) {
            //无权限，右侧分录也不允许详细的查看共享方案
            lockControl();
            return false;
        }
        return true;
    }

    @Override
    protected void lockControl() {
        // Disables the flexdata panel, the save1 and delete1 buttons, and the vectorap child of
        // the selected card row. unLockControl re-enables exactly this set.
        this.getView().setEnable(Boolean.FALSE, "flexdata", "save1", "delete1");
        CardEntry planCardEntry = getControl("planentity");
        planCardEntry.setChildEnable(Boolean.FALSE, getCurSelectRowIndex(), "vectorap");
    }

    @Override
    protected void unLockControl() {
        this.getView().setEnable(Boolean.TRUE, "flexdata", "save1", "delete1");
        CardEntry planCardEntry = getControl("planentity");
        planCardEntry.setChildEnable(Boolean.TRUE, getCurSelectRowIndex(), "vectorap");
    }

    @Override
    protected DynamicObject getSharingSchemeById(Long id) {
        return SharingSchemeBusiness.getDataById(id);
    }

    @Override
    protected void switchSharingSchemeRestoreData(DynamicObject curSharingScheme, DynamicObject dbSharingScheme) {
        // The card's org name and id are restored from the stored scheme's create org.
        curSharingScheme.set(CARD_FIELD_CREATE_ORG_SIGN, dbSharingScheme.getDynamicObject(FIELD_CREATE_ORG_SIGN).getString("name"));
        curSharingScheme.set(CARD_FIELD_CREATE_ORG_ID_SIGN, dbSharingScheme.getDynamicObject(FIELD_CREATE_ORG_SIGN).getLong("id"));
    }

    @Override
    protected void showImportDataForm() {
    }

    @Override
    protected void showExportDataForm() {
    }

    @Override
    protected void sharingOrgBeforeF7Select(BeforeF7SelectEvent event) {
        // Offers permitted orgs minus those already in the selected card's org entry. For example,
        // permitted orgs [1, 2, 3] with org 2 already chosen give id in [1, 3].
        int curSelectRowIndex = getCurSelectRowIndex();
        DynamicObject curSelectData = this.getModel().getEntryEntity("planentity").get(curSelectRowIndex);
        List<Long> curSelectDataOrgIds = curSelectData.getDynamicObjectCollection("orgentity").stream().filter(ObjectUtils::isNotEmpty).map(org -> org.getLong("org.id")).collect(Collectors.toList());
        List<Long> orgIds = IctmTaxOrgCommonBusiness.getTaxcOrgIdsByIsTaxpayerWithPerm();
        QFilter filter;
        if (orgIds.isEmpty()) {
            // With no permitted org the filter becomes id = 0, so the picker offers nothing.
            filter = new QFilter("id", "=", 0L);
        } else {
            //只能选择没有选择过的组织
            orgIds.removeAll(curSelectDataOrgIds);
            filter = new QFilter("id", "in", orgIds);
        }
        event.getCustomQFilters().add(filter);
    }

    @Override
    protected void sharingRuleBeforeF7Select(BeforeF7SelectEvent event) {
        int curSelectRowIndex = getCurSelectRowIndex();
        // Rules are scoped to the create org, so with none chosen the picker is cancelled and a
        // message is shown instead.
        if (ObjectUtils.isEmpty(getModel().getValue(FIELD_CREATE_ORG_SIGN, curSelectRowIndex))) {
            getView().showErrorNotification(ResManager.loadKDString("请先选择创建组织。", "SharingSchemePlugin_5", "taxc-ictm-formplugin"));
            event.setCancel(true);
            return;
        }
        DynamicObject curSelectData = this.getModel().getEntryEntity("planentity").get(curSelectRowIndex);
        List<Long> curSelectDataRuleIds = curSelectData.getDynamicObjectCollection("ruleentity").stream().filter(ObjectUtils::isNotEmpty).map(rule -> rule.getLong("rule.id")).collect(Collectors.toList());
        List<QFilter> filters = new ArrayList<QFilter>(4);
        //只可以选择启用的构造规则
        filters.add(new QFilter("enable", "=", "1"));
        //只有共享规则的构造规则
        filters.add(new QFilter("ruletype", "=", "GX"));
        //只能选择没有选择过的构造规则
        filters.add(new QFilter("id", "not in", curSelectDataRuleIds));
        //只能选择创建组织下的构造规则
        filters.add(new QFilter("org.id", "=", ((DynamicObject) getModel().getValue(FIELD_CREATE_ORG_SIGN, curSelectRowIndex)).getLong("id")));
        // These four filters are set as the picker's custom filter list: enabled, of type GX, not
        // yet in this card, and owned by the create org.
        event.setCustomQFilters(filters);
    }

    @Override
    protected void deleteSharingScheme(long sharingSchemeId) {
        DynamicObject scheme = SharingSchemeBusiness.getDataById(sharingSchemeId);
        // A scheme that cannot be loaded is ignored. Otherwise its number is handed back to the
        // code rule service before the row is deleted, because recycling takes the loaded scheme
        // and its number.
        if (scheme == null) {
            return;
        }
        ICodeRuleService codeRuleService = ServiceFactory.getService(ICodeRuleService.class);
        codeRuleService.recycleNumber("ictm_sharing_scheme", scheme, null, scheme.getString("number"));
        SharingSchemeBusiness.deleteDataById(sharingSchemeId);
    }

    @Override
    protected String getAddSharingSchemeNumber() {
        // A blank scheme object is passed only so that the code rule for ictm_sharing_scheme can
        // be evaluated; readNumber returns the number to show for a new scheme.
        DynamicObject dataInfo = BusinessDataServiceHelper.newDynamicObject("ictm_sharing_scheme");
        ICodeRuleService codeRuleService = ServiceFactory.getService(ICodeRuleService.class);
        return codeRuleService.readNumber("ictm_sharing_scheme", dataInfo, null);
    }

    @Override
    protected void setAddSharingSchemeOtherDefaultValue() {
        // Prefers the org of the current request. If the user lacks permission for it, the first
        // permitted org is used, or 0 when there is none. For example, request org 50 with
        // permitted orgs [10, 20] gives 10.
        long defaultSelectOrgId = RequestContext.get().getOrgId();
        List<Long> orgIds = IctmTaxOrgCommonBusiness.getTaxcOrgIdsByIsTaxpayerWithPerm();
        if (!orgIds.contains(defaultSelectOrgId)) {
            defaultSelectOrgId = orgIds.isEmpty() ? 0L : orgIds.get(0);
        }
        int curSelectRowIndex = getCurSelectRowIndex();
        getModel().setValue(FIELD_CREATE_ORG_SIGN, defaultSelectOrgId, curSelectRowIndex);
        // The org is read back from the model so the name copy comes from the loaded reference; a
        // null read-back gives an empty name.
        DynamicObject createOrg = (DynamicObject) getModel().getValue(FIELD_CREATE_ORG_SIGN, curSelectRowIndex);
        getModel().setValue(CARD_FIELD_CREATE_ORG_SIGN, createOrg == null ? "" : createOrg.getString("name"), curSelectRowIndex);
    }

    @Override
    protected boolean checkSaveDataBeforeSave(DynamicObject curSelectData) {
        //1、名称校验
        QFilter filter = new QFilter("name", "=", curSelectData.getString("carname"));
        // A saved scheme, whose id is not 0, is left out of the name search so that it does not
        // clash with itself.
        long schemeId = curSelectData.getLong("id");
        if (schemeId != 0L) {
            filter.and("id", "!=", schemeId);
        }
        if (SharingSchemeBusiness.exists(new QFilter[]{filter})) {
            getView().showErrorNotification(ResManager.loadKDString("名称重复，请修改。", "SharingSchemePlugin_2", "taxc-ictm-formplugin"));
            return false;
        }

        //2、同一个应用类型、同一个业务名称、同一个科目不允许出现重复的规则
        DynamicObjectCollection ruleCollection = curSelectData.getDynamicObjectCollection("ruleentity");
        // Rules are grouped by the key from compositeGroupingByKey. Any group with more than one
        // rule adds one message, naming the purpose and bizname of its first rule and every rule
        // number in the group.
        Map<String, List<DynamicObject>> ruleMap = ruleCollection.stream().map(rule -> rule.getDynamicObject("rule"))
                .collect(Collectors.groupingBy(this::compositeGroupingByKey));
        StringJoiner joiner = new StringJoiner("；");
        for (Map.Entry<String, List<DynamicObject>> ruleEntry : ruleMap.entrySet()) {
            if (ruleEntry.getValue().size() > 1) {
                DynamicObject data = ruleEntry.getValue().get(0);
                // 输出异常消息：针对%1$s：%2$s，存在复数规则%3$s，请修改。
                joiner.add(String.format(ResManager.loadKDString("针对%1$s：%2$s，存在复数规则%3$s，请修改。", "SharingSchemePlugin_3", "taxc-ictm-formplugin"),
                        data.getDynamicObject("rulepurpose").getString("projectname"), data.getString("bizname"), String.join(",",
                                ruleEntry.getValue().stream().map(p -> p.getString("number")).collect(Collectors.toList()))));
            }
        }
        // Every duplicate group is collected into one message before failing, so the user sees all
        // clashes at once.
        if (StringUtils.isNotEmpty(joiner.toString())) {
            getView().showErrorNotification(joiner.toString());
            return false;
        }

        //3、每一个组织，同一个应用类型同一个业务名称同一个科目的规则不允许已存在于其他共享方案中
        DynamicObjectCollection orgCollection = curSelectData.getDynamicObjectCollection("orgentity");
        // Candidate schemes are those that share at least one of this scheme's orgs; an already
        // saved scheme is left out of its own check.
        List<Long> orgIds = orgCollection.stream().map(p -> p.getDynamicObject("org").getLong("id")).collect(Collectors.toList());
        QFilter orgFilter = new QFilter("orgentity.org.id", "in", orgIds);
        // 有ID就应该去除该方案的组织
        if (schemeId != 0L) {
            orgFilter.and("id", "!=", schemeId);
        }
        DynamicObject[] schemes = SharingSchemeBusiness.getData(new QFilter[]{orgFilter});
        for (DynamicObject rule : ruleCollection) {
            // For each rule here, keeps the candidate schemes holding a rule with the same purpose
            // id, bizname and itemname id.
            List<DynamicObject> schemeDataList = Arrays.stream(schemes).filter(
                    scheme -> scheme.getDynamicObjectCollection("ruleentity").stream()
                            .anyMatch(
                                    ruleEntry -> ruleEntry.getDynamicObject("rule").getDynamicObject("rulepurpose").getString("id").equals(rule.getDynamicObject("rule").getDynamicObject("rulepurpose").getString("id"))
                                            && ruleEntry.getDynamicObject("rule").getString("bizname").equals(rule.getDynamicObject("rule").getString("bizname"))
                                            && ruleEntry.getDynamicObject("rule").getLong("itemname.id") == rule.getDynamicObject("rule").getLong("itemname.id"))).collect(Collectors.toList());
            for (DynamicObject schemeData : schemeDataList) {
                // Only the orgs that both schemes share are named in the message.
                List<DynamicObject> orgList =
                        schemeData.getDynamicObjectCollection("orgentity").stream().filter(org -> orgIds.contains(org.getDynamicObject("org").getLong("id")))
                                .collect(Collectors.toList());
                StringJoiner orgJoiner = new StringJoiner(",");
                for (DynamicObject org : orgList) {
                    DynamicObject orgObject = org.getDynamicObject("org");
                    orgJoiner.add(orgObject.getString("number") + "：" + orgObject.getString("name"));
                }
                // Finds the first matching rule again so that its number can be named in the
                // message.
                Optional<DynamicObject> ruleEntryOptional = schemeData.getDynamicObjectCollection("ruleentity").stream().filter(ruleEntry -> ruleEntry.getDynamicObject("rule").getDynamicObject("rulepurpose").getString("id").equals(
                        rule.getDynamicObject("rule").getDynamicObject("rulepurpose").getString("id"))
                        && ruleEntry.getDynamicObject("rule").getString("bizname").equals(rule.getDynamicObject("rule").getString("bizname"))
                        && ruleEntry.getDynamicObject("rule").getLong("itemname.id") == rule.getDynamicObject("rule").getLong("itemname.id")).findFirst();
                if (ruleEntryOptional.isPresent()) {
                    //输出异常消息：针对%1$s：%2$s，%3$s已加入共享方案%4$s：%5$s并适用其中的规则%6$s，请修改。
                    joiner.add(String.format(ResManager.loadKDString("针对%1$s：%2$s，%3$s已加入共享方案%4$s：%5$s并适用其中的规则%6$s，请修改。", "SharingSchemePlugin_4", "taxc-ictm-formplugin"),
                            rule.getDynamicObject("rule").getDynamicObject("rulepurpose").getString("projectname"), rule.getDynamicObject("rule").getString("bizname"),
                            orgJoiner, schemeData.getString("number"), schemeData.getString("name"), ruleEntryOptional.get().getDynamicObject("rule").getString("number")));
                }
            }

        }
        // The joiner was still empty after step 2, so anything in it now comes from clashes with
        // other schemes.
        if (StringUtils.isNotEmpty(joiner.toString())) {
            getView().showErrorNotification(joiner.toString());
            return false;
        }
        return true;
    }

    /**
     * Builds bizname#purpose id, plus #item id when an item is set. For example, bizname A,
     * purpose 7 and item 9 give A#7#9, while A with 7 and no item gives A#7. Rules without an item
     * are therefore grouped by name and purpose alone.
     */
    private String compositeGroupingByKey(DynamicObject ruleEntity) {
        StringJoiner joiner = new StringJoiner("#");
        //业务名称
        joiner.add(ruleEntity.getString("bizname"))
                //应用类型
                .add(ruleEntity.getDynamicObject("rulepurpose").getString("id"));
        if (ObjectUtils.isNotEmpty(ruleEntity.getDynamicObject("itemname"))) {
            //科目
            joiner.add(ruleEntity.getDynamicObject("itemname").getString("id"));
        }
        return joiner.toString();
    }

    @Override
    protected void setOtherFieldValue(DynamicObject saveSchemeObject, DynamicObject curSelectData) {
        // Copies the create org of the current card row onto the object being saved.
        saveSchemeObject.set(FIELD_CREATE_ORG_SIGN, getModel().getValue(FIELD_CREATE_ORG_SIGN, getCurSelectRowIndex()));
    }

    @Override
    protected void saveDataToDb(DynamicObject saveSchemeObject) {
        OperationResult operationResult = SharingSchemeBusiness.saveData(saveSchemeObject);
        // On success the page reloads through the refresh operation. On failure every error and
        // validation message is joined with spaces into one notification.
        if (operationResult.isSuccess()) {
            getView().showSuccessNotification(ResManager.loadKDString("保存成功。", "SharingSchemePlugin_0", "taxc-ictm-formplugin"));
            getView().invokeOperation("refresh");
        } else {
            StringJoiner errorMsg = new StringJoiner(" ");
            operationResult.getAllErrorOrValidateInfo().forEach(operateInfo -> errorMsg.add(operateInfo.getMessage()));
            getView().showErrorNotification(String.format(ResManager.loadKDString("保存失败：%1$s。", "SharingSchemePlugin_1", "taxc-ictm-formplugin"), errorMsg));
        }
    }

    @Override
    protected DynamicObject newSharingScheme() {
        return BusinessDataServiceHelper.newDynamicObject("ictm_sharing_scheme");
    }
}
