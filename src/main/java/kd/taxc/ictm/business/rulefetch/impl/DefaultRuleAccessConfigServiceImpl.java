/*
 * Loads rule-access configs for a tax organisation and turns their entry rows into
 * RuleAccessDetailDto objects. The constructor's entity names decide which config entity and
 * sharing-plan entity are read. The property-name fields are protected so that subclasses can
 * point them at other fields. queryMatchAccessConfig merges private configs with configs reached
 * through sharing plans, dropping shared ones whose project already has a private config.
 * getRuleAccessDetails then reads one config's entry rows into details.
 */
package kd.taxc.ictm.business.rulefetch.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.rule.dto.RuleEngineParamDto;
import kd.taxc.bdtaxr.common.util.metadata.MetadataUtil;
import kd.taxc.bdtaxr.common.util.string.StringUtil;
import kd.taxc.ictm.business.rulefetch.RuleAccessConfigService;
import kd.taxc.ictm.common.dto.RuleAccessDetailDto;

import org.apache.commons.lang3.ObjectUtils;

/**
 * @Description 规则接入的规则引擎配置业务处理
 */
public class DefaultRuleAccessConfigServiceImpl implements RuleAccessConfigService {

    /**
     * Name of the entry collection on a config. getRuleAccessDetails builds at most one detail
     * from each of its rows.
     */
    protected String entryEntitySign = "entryentity";
    protected String accessConfigEntityName;
    protected String sharingPlanEntityName;

    /**
     * These are the property names read from each entry row in getRuleAccessDetails.
     */
    protected String vatRateSign = "vatrate";
    protected String bizNameSign = "bizname";
    protected String amountFieldSign = "amountfield";
    protected String dataDirectionSign = "datadirection";
    protected String absoluteSign = "absolute";
    protected String filterConditionSign = "filtercondition";
    protected String datatypeSign = "datatype";
    protected String fTableSign = "table";
    protected String advancedConfSign = "advancedconf";
    protected String conditionJsonSign = "conditionjson";
    protected String advancedConfJsonSign = "advancedconfjson";
    /**
     * Project id path on a config. It is used to compare private and shared configs and is copied
     * into cell summaries by DetailRuleEngineServiceImpl.
     */
    protected String accessConfigProjectId = "accessproject.id";
    /**
     * Org path on a sharing plan, matched against the tax org id.
     */
    protected String sharingPlanOrg = "orgentity.org";
    protected String accessConfigOrg = "org";
    protected String accessConfigRuleType = "ruletype";
    /**
     * queryPrivateAccessConfig keeps only configs whose rule type equals ruleTypeSelfValue.
     */
    protected String ruleTypeSelfValue = "private";
    protected String ruleTypeSharingValue = "public";

    /**
     * Both strings are filled once in the constructor from metadata and list every sub-field, so
     * loaded configs carry their entry rows.
     */
    protected String sharingPlanSelectFields;
    protected String accessConfigSelectFields;

    /**
     * Metadata is read here, so both entity names must already be valid when the service is built.
     */
    public DefaultRuleAccessConfigServiceImpl(String accessConfigEntityName, String sharingPlanEntityName) {
        this.accessConfigEntityName = accessConfigEntityName;
        this.sharingPlanEntityName = sharingPlanEntityName;
        this.accessConfigSelectFields = MetadataUtil.getAllSubFieldString(this.accessConfigEntityName);
        this.sharingPlanSelectFields = MetadataUtil.getAllSubFieldString(this.sharingPlanEntityName);
    }

    /**
     * Together these form the path "ruleentity.rule", read from sharing plans to get the ids of
     * shared configs.
     */
    protected String ruleEntity = "ruleentity";
    protected String rule = "rule";

    /**
     * 查询纳税组织下的匹配取数规则
     *
     * @param param
     * @return
     */
    @Override
    public List<DynamicObject> queryMatchAccessConfig(RuleEngineParamDto param) {
        //匹配本身所维护的规则
        List<DynamicObject> privateAccessConfigList = queryPrivateAccessConfig(param.getTaxOrgId(), param.getAccessWhereFilter());
        //查询共享规则
        List<DynamicObject> publicAccessConfigList = querySharingPlanAccessConfig(param.getTaxOrgId(), param.getSharingPlanWhereFilter());
        //共享规则与私有规则处理
        publicAccessConfigList = handlePublicAccessConfig(privateAccessConfigList, publicAccessConfigList, param);
        // The private list collects the shared ones and is returned, with private configs first.
        privateAccessConfigList.addAll(publicAccessConfigList);
        return privateAccessConfigList;
    }

    /**
     * 查询纳税组织下的私有规则
     *
     * @param orgId
     * @param accessWhereFilter
     * @return
     */
    protected List<DynamicObject> queryPrivateAccessConfig(Long orgId, QFilter accessWhereFilter) {
        // The base filter is the same org plus the private rule type. The caller's filter and the
        // enable filters are ANDed onto it.
        QFilter filter = new QFilter(accessConfigOrg, "=", orgId).and(accessConfigRuleType, "=", ruleTypeSelfValue);
        if (ObjectUtils.isNotEmpty(accessWhereFilter)) {
            filter.and(accessWhereFilter);
        }
        // Enable and status conditions are added only for properties the entity actually has.
        List<QFilter> enableQList = buildEnableQFilter(accessConfigEntityName);
        enableQList.stream().forEach(o -> filter.and(o));
        return queryAccessConfig(filter);
    }

    /**
     * 查询纳税组织下的共享规则
     *
     * @param orgId
     * @param sharingPlanWhereFilter
     * @return
     */
    protected List<DynamicObject> querySharingPlanAccessConfig(Long orgId, QFilter sharingPlanWhereFilter) {
        QFilter orgQ = new QFilter(sharingPlanOrg, "=", orgId);
        if (ObjectUtils.isNotEmpty(sharingPlanWhereFilter)) {
            orgQ.and(sharingPlanWhereFilter);
        }
        List<QFilter> enableQList = buildEnableQFilter(sharingPlanEntityName);
        enableQList.stream().forEach(o -> orgQ.and(o));
        // Only the rule reference of each sharing-plan entry row is read, so one plan can give
        // several rows.
        DynamicObjectCollection sharingPlanList = QueryServiceHelper.query(sharingPlanEntityName, ruleEntity + "." + rule, new QFilter[]{orgQ});
        // When no plan matches, no configs are loaded.
        if (ObjectUtils.isEmpty(sharingPlanList)) {
            return new ArrayList<>(0);
        }
        // Ids may repeat across plans. The "in" filter still returns each config row once.
        List<Long> ruleIds = sharingPlanList.stream().map(p -> p.getLong(ruleEntity + "." + rule)).collect(Collectors.toList());
        DynamicObject[] accessConfigList = BusinessDataServiceHelper.load(accessConfigEntityName, accessConfigSelectFields, new QFilter[]{new QFilter("id", "in", ruleIds)});
        return Arrays.stream(accessConfigList).collect(Collectors.toList());
    }

    /**
     * Checks enable, status and billstatus in turn. Each gets a filter only if the property exists
     * with a non-blank alias. For example, an entity with only status yields a single filter,
     * status = "C". The result holds zero to three filters.
     */
    protected List<QFilter> buildEnableQFilter(String entityNumber) {
        List<QFilter> filters = new ArrayList<>(2);
        MainEntityType mainEntityType = MetadataServiceHelper.getDataEntityType(entityNumber);
        IDataEntityProperty enableProperty = mainEntityType.findProperty("enable");
        if (ObjectUtils.isNotEmpty(enableProperty) && StringUtil.isNotBlank(enableProperty.getAlias())) {
            filters.add(new QFilter("enable", "=", Boolean.TRUE));
        }
        IDataEntityProperty statusProperty = mainEntityType.findProperty("status");
        if (ObjectUtils.isNotEmpty(statusProperty) && StringUtil.isNotBlank(statusProperty.getAlias())) {
            filters.add(new QFilter("status", "=", "C"));
        }
        IDataEntityProperty billStatusProperty = mainEntityType.findProperty("billstatus");
        if (ObjectUtils.isNotEmpty(billStatusProperty) && StringUtil.isNotBlank(billStatusProperty.getAlias())) {
            filters.add(new QFilter("billstatus", "=", "C"));
        }
        return filters;
    }

    /**
     * 查询符合条件的取数规则
     *
     * @param accessWhereFilter
     * @return
     */
    protected List<DynamicObject> queryAccessConfig(QFilter accessWhereFilter) {
        // Loads full configs with every sub-field named in the constructor.
        DynamicObject[] accessConfigList = BusinessDataServiceHelper.load(accessConfigEntityName, accessConfigSelectFields, new QFilter[]{accessWhereFilter});
        return Arrays.stream(accessConfigList).collect(Collectors.toList());
    }

    /**
     * 共享规则与私有规则处理
     *
     * @param privateAccessConfigList
     * @param publicAccessConfigList
     * @param param
     * @return
     */
    protected List<DynamicObject> handlePublicAccessConfig(List<DynamicObject> privateAccessConfigList, List<DynamicObject> publicAccessConfigList, RuleEngineParamDto param) {
        //过滤公共规则：私有规则存在相同纳税项目，则该纳税项目的共享规则排除取数
        List<Long> projectIds = privateAccessConfigList.stream().map(p -> p.getLong(accessConfigProjectId)).collect(Collectors.toList());
        // A shared config is kept only if its project matches no private config's project. For
        // example, private projects [5] and shared configs for projects 5 and 7 leave only the one
        // for project 7.
        return publicAccessConfigList.stream().filter(p -> projectIds.stream().noneMatch(t -> t.longValue() == p.getLong(accessConfigProjectId))).collect(Collectors.toList());
    }

    /**
     * 获取取数规则明细
     *
     * @param param
     * @param accessConfig
     * @return
     */
    @Override
    public List<RuleAccessDetailDto> getRuleAccessDetails(RuleEngineParamDto param, DynamicObject accessConfig) {
        // These metadata checks run once per call and decide which optional columns are read:
        // vatrate, basedatatype and bizname.
        IDataEntityProperty vatRateProperty = MetadataServiceHelper.getDataEntityType(accessConfigEntityName).findProperty(vatRateSign);
        IDataEntityProperty baseDataTypeProperty = MetadataServiceHelper.getDataEntityType(accessConfigEntityName).findProperty("basedatatype");
        IDataEntityProperty bizNameDataTypeProperty = MetadataServiceHelper.getDataEntityType(accessConfigEntityName).findProperty(bizNameSign);
        // A hook whose default is true. Subclasses can return false to leave bizName empty.
        Boolean isContainBizName = entryEntityIsContainBizName();

        Boolean isContainBaseDatatype = false;

        if(null != baseDataTypeProperty){
            isContainBaseDatatype = true;
        }
        List<RuleAccessDetailDto> list = new ArrayList<>(8);
        DynamicObjectCollection collection = accessConfig.getDynamicObjectCollection(entryEntitySign);
        for (DynamicObject row : collection) {
            Long amountFieldId;
            // This defaults to the internal data-source type. It changes only for external rows
            // below.
            String baseDataType = "tctb_datasource_entry";
            String amountFieldEntity;
            String amountFieldNum;

            //basedatatype为tctb_datasource_entry时为内部数据源，否则为外部数据源
            if (isContainBaseDatatype){
                // Rows without an amount field produce no detail.
                if (ObjectUtils.isEmpty(row.getDynamicObject(amountFieldSign))) {
                    continue;
                }
                if (StringUtil.equalsIgnoreCase(row.getString("basedatatype"), "tctb_datasource_entry")){
                    DynamicObject amountObject = BusinessDataServiceHelper.loadSingleFromCache(row.getDynamicObject(amountFieldSign).get("id"), "tctb_datasource_entry", "fieldsubname,fieldname");
                    amountFieldEntity = amountObject.getString("fieldsubname");
                    amountFieldNum = amountObject.getString("fieldname");
                }else {
                    amountFieldEntity = row.getString("basedatatype");
                    amountFieldNum = row.getDynamicObject(amountFieldSign).getString("id");
                    baseDataType = row.getString("basedatatype");
                }
            }
            else {
                // As above, rows lacking an amount field are skipped.
                if (ObjectUtils.isEmpty(row.getDynamicObject(amountFieldSign))) {
                    continue;
                }
                // Without the column, the amount reference is read directly for its sub name and
                // field name.
                amountFieldEntity = row.getDynamicObject(amountFieldSign).getString("fieldsubname");
                amountFieldNum = row.getDynamicObject(amountFieldSign).getString("fieldname");
            }
            // The amount field id comes from the reference itself in every branch.
            amountFieldId = row.getDynamicObject(amountFieldSign).getLong("id");

            String dataDirection = row.getString(dataDirectionSign);
            String absolute = row.getString(absoluteSign);

            String filterCondition = row.getString(filterConditionSign);
            String dataType = row.getString(datatypeSign);
            // The data-source table reference must be set. It is dereferenced here and again for
            // entityname below.
            Long dataSourceId = row.getDynamicObject(fTableSign).getLong("id");
            String advancedConf = row.getString(advancedConfSign);
            String conditionJson = row.getString(conditionJsonSign);
            String advancedConfJson = row.getString(advancedConfJsonSign);
            // The rate is null when the config entity has no vatrate property.
            BigDecimal vatRate = null != vatRateProperty? row.getBigDecimal(vatRateSign): null;
            String bizName = "";
            // bizName stays an empty string unless the property exists and the hook returns true.
            if(bizNameDataTypeProperty != null && isContainBizName){
                bizName = row.getString(bizNameSign);
            }

            RuleAccessDetailDto detailDto = new RuleAccessDetailDto(accessConfig, row.getLong("id"), bizName, dataSourceId, amountFieldId,
                    dataType, dataDirection, absolute, filterCondition, advancedConf, conditionJson, advancedConfJson, amountFieldEntity,
                    amountFieldNum, vatRate, baseDataType, row.getDynamicObject(fTableSign).getString("entityname"));

            list.add(detailDto);
        }
        return list;
    }

    /**
     * The default is true. Overrides decide whether bizname is read from entry rows.
     */
    protected Boolean entryEntityIsContainBizName(){
        return true;
    }
}
