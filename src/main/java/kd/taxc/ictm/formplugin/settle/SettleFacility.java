/*
 * Builds and saves one "ictm_member_settle" record per organization for a given period.
 * calAndSaveData first turns the organizations' tax main records into per-org lookup maps
 * (taxpayer name, countries, currency, capital, customer and supplier ids). getBwbList then loads
 * or creates each record, fills it from those maps, runs the rule fetch for every item in
 * MemberEntityItemNameEnum, and converts amounts with an exchange rate, and the whole batch is
 * saved at the end. Order matters inside getBwbList: fetchRuleValue must run before the
 * non-related income and the cny fields are derived, because both read amounts it writes.
 */
package kd.taxc.ictm.formplugin.settle;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.business.rulefetch.RuleFetchServiceImpl;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.dto.rulefetch.RuleFetchCellSummaryDto;
import kd.taxc.bdtaxr.common.dto.rulefetch.RuleFetchMainDto;
import kd.taxc.bdtaxr.common.enums.OrgFuncEnum;
import kd.taxc.bdtaxr.common.helper.TaxcCombineDataServiceHelper;
import kd.taxc.bdtaxr.common.rule.dto.RuleEngineParamDto;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.param.SystemParamUtil;
import kd.taxc.ictm.business.rulefetch.impl.AbstractRuleEnginServiceImpl;
import kd.taxc.ictm.business.rulefetch.impl.DefaultRuleCalculateServiceImpl;
import kd.taxc.ictm.business.rulefetch.impl.IctmRuleAccessConfigServiceImpl;
import kd.taxc.ictm.business.taxmain.IctmTaxMainCommonBusiness;
import kd.taxc.ictm.common.constant.IctmEntityConstant;
import kd.taxc.ictm.common.enums.MemberEntityItemNameEnum;
import kd.taxc.ictm.common.util.BigDecimalUtil;
import kd.taxc.ictm.formplugin.settle.rulefetch.GbbgDataEnginServiceImpl;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public class SettleFacility {
    private static Log logger = LogFactory.getLog(SettleFacility.class);
    /**
     * Keys of the extra parameter map handed to the rule engine in fetchRuleValue.
     */
    private final static String Member_Entity_ItemName_Enum = "MemberEntityItemNameEnum";
    private final static String acctcustomer = "acctcustomer";
    private final static String acctsupplier = "acctsupplier";

    /**
     * Does nothing when orgIds is empty or either date is null. The attribute maps cover only
     * orgIds, but the customer and supplier maps also cover organizations that already have settle
     * records for the period, so the rule engine sees a wider set of counterpart ids. Only records
     * that pass every check in getBwbList are saved, in one save call.
     */
    public static void calAndSaveData(List<Long> orgIds, Date startDate, Date endDate, Boolean saveUserEditData) {
        if (EmptyCheckUtils.isEmpty(orgIds))
            return;

        if (startDate == null || endDate == null)
            return;

        // 获取计税组织对应的纳税人名称
        List<DynamicObject> taxMains = IctmTaxMainCommonBusiness.getAllTaxMainByOrgId(orgIds);
        logger.info("获取注册地对应的纳税主体个数:{}", CollectionUtils.isEmpty(taxMains) ? 0 : taxMains.size());
        Map<Long, String> nsrmcMap = SettleFacility.getNsrmc(taxMains);
        logger.info("获取组织对应纳税人名称:{}", MapUtils.isEmpty(nsrmcMap) ? "" : SerializationUtils.toJsonString(nsrmcMap));

        Map<Long, Long> countryIdMap = SettleFacility.getCountryIdMap(taxMains);
        logger.info("获取组织对应地区:{}", MapUtils.isEmpty(countryIdMap) ? "" : SerializationUtils.toJsonString(countryIdMap));

        // 获取注册币种，多币种
        Map<Long, Long> zcBzMap = SettleFacility.getZcBzList(taxMains);
        logger.info("获取组织对应注册币种:{}", MapUtils.isEmpty(zcBzMap) ? "" : SerializationUtils.toJsonString(zcBzMap));

        Map<Long, BigDecimal> zcjeMap = SettleFacility.getZczbJe(taxMains);
        logger.info("获取组织对应注册资本:{}", MapUtils.isEmpty(zcjeMap) ? "" : SerializationUtils.toJsonString(zcjeMap));

        Map<Long, Long> ssgxdCountryId = SettleFacility.getSsgxd(taxMains);

        // 获取汇率参数
        Map<Long, Object> exchangeMap = SystemParamUtil.getAppParameterBatch("ictm", "exchange", orgIds);

        // Widens the org set with organizations whose existing settle records share this initial
        // period, so their customer and supplier ids reach the extra parameters built in
        // fetchRuleValue.
        List<Long> allOrgIds = getAllOrgIds(startDate, endDate, orgIds);
        List<DynamicObject> allTaxMains = IctmTaxMainCommonBusiness.getAllTaxMainByOrgId(allOrgIds);
        Map<Long, Long> acctcustomerMap = SettleFacility.getAcctcustomerMap(allTaxMains);
        Map<Long, Long> acctsupplierMap = SettleFacility.getAcctsupplierMap(allTaxMains);

        List<DynamicObject> bwbDyoList = getBwbList(orgIds, startDate, endDate,
                nsrmcMap, countryIdMap, zcBzMap, zcjeMap, ssgxdCountryId, acctcustomerMap, acctsupplierMap, exchangeMap, saveUserEditData);

        SaveServiceHelper.save(bwbDyoList.toArray(new DynamicObject[0]));
    }

    /**
     * Collects distinct org ids from settle records matched by getDateFilter, then appends orgIds
     * as given, so an id found in both sources appears twice in the result.
     */
    public static List<Long> getAllOrgIds(Date startDate, Date endDate, List<Long> orgIds){
        DynamicObjectCollection memberSettle = QueryServiceHelper.query("ictm_member_settle",
                "id,org,datagenermethod",
                getDateFilter(startDate, endDate).toArray());
        List<Long> orgsFromBb = memberSettle.stream().map(m -> m.getLong("org")).distinct().collect(Collectors.toList());
        orgsFromBb.addAll(orgIds);
        return orgsFromBb;
    }

    /**
     * For each org, reuses the record with exactly this org, startdate and enddate, or creates a
     * new one. An org is dropped, and its record never saved, when it has no taxpayer name, no
     * registration country or no tax jurisdiction country in the maps; a capital currency or
     * capital absent from their maps is simply set as null.
     */
    public static List<DynamicObject> getBwbList(List<Long> orgIds, Date startDate, Date endDate,
                                                 Map<Long, String> nsrmcMap, Map<Long, Long> countryidMap,
                                                 Map<Long, Long> zcBzMap, Map<Long, BigDecimal> zcjeMap,
                                                 Map<Long, Long> ssgxdCountryId,
                                                 Map<Long, Long> acctcustomerMap,
                                                 Map<Long, Long> acctsupplierMap,
                                                 Map<Long, Object> exchangeMap, Boolean saveUserData) {
        List<DynamicObject> bwbDyoList = new ArrayList<>(8);
        for (Long orgId : orgIds) {
            QFilter filter = new QFilter("org.id", "=", orgId).and("startdate", "=", startDate)
                    .and("enddate", "=", endDate);
            DynamicObject bwbDyo = BusinessDataServiceHelper.loadSingle("ictm_member_settle", filter.toArray());
            if (bwbDyo == null) {
                bwbDyo = BusinessDataServiceHelper.newDynamicObject("ictm_member_settle");
            }
            bwbDyo.set("org", orgId);
            String taxpayerName = nsrmcMap.get(orgId);
            if (StringUtils.isEmpty(taxpayerName)) {
                continue;
            }
            bwbDyo.set("taxpayername", taxpayerName);
            bwbDyo.set("startdate", startDate);
            bwbDyo.set("enddate", endDate);
            // initstartdate and initenddate keep the first period the record was generated for;
            // later runs leave them as they are, and getDateFilter matches on these fields.
            if (bwbDyo.get("initstartdate") == null) {
                bwbDyo.set("initstartdate", startDate);
            }
            if (bwbDyo.get("initenddate") == null) {
                bwbDyo.set("initenddate", endDate);
            }
            Long countryId = countryidMap.get(orgId);
            if (countryId == null) {
                continue;
            }
            bwbDyo.set("countryid", countryId);
            Long zcbz = zcBzMap.get(orgId);
            bwbDyo.set("capitalcurrency", zcbz);
            Long basecurrrency = getAccountOrgBasecurrrency(orgId);
            // getAccountOrgBasecurrrency signals missing accounting info with -1, which is stored
            // as 0 rather than as an id.
            if (basecurrrency.longValue() == -1L){
                basecurrrency = 0L;
            }
            bwbDyo.set("currency", basecurrrency);
            BigDecimal zcje = zcjeMap.get(orgId);
            bwbDyo.set("registeredcapital", zcje);
            Long ssgxd = ssgxdCountryId.get(orgId);
            if (ssgxd == null) {
                continue;
            }
            bwbDyo.set("taxjurisdiction", ssgxd);

            // justHandleInter is false here, so every item of the enum is fetched, subject only to
            // the user-edit check.
            fetchRuleValue(bwbDyo, acctcustomerMap, acctsupplierMap, saveUserData, false);

            // Runs after the fetch so any amounts it writes into these fields are used; e.g.
            // allincome 1000 and relateincome 300 give nonrelateincome 700.
            BigDecimal nonrelateincome = bwbDyo.getBigDecimal("allincome").subtract(bwbDyo.getBigDecimal("relateincome"));
            bwbDyo.set("nonrelateincome", nonrelateincome);
            bwbDyo.set("remark", "");
            bwbDyo.set("datagenermethod", "gzqs");

            long currUserId = RequestContext.get().getCurrUserId();
            bwbDyo.set("creator", currUserId);
            bwbDyo.set("modifier", currUserId);

            Date date = new Date();
            bwbDyo.set("createtime", date);
            bwbDyo.set("modifytime", date);

            // Must stay last, since it converts the amounts filled in above.
            setCnyField(exchangeMap, orgId, bwbDyo);

            bwbDyoList.add(bwbDyo);
        }
        return bwbDyoList;
    }

    /**
     * capitalcurrency can hold a raw Long id, as getBwbList sets it, or a loaded reference, hence
     * the two read paths. Each field in SETTLE_NUM_FILEDS gets a companion field named with a
     * "cny" suffix, equal to the amount times the rate rounded to 2 places half up; e.g. 100 at
     * rate 0.1532 gives 15.32. A null amount becomes 0, and a rate of 0 from getRate makes every
     * cny field 0.
     */
    public static void setCnyField(Map<Long, Object> exchangeMap, Long orgId, DynamicObject bwbDyo) {
        // 注册币种金额 * 汇率 = 人民币金额
        long currency;
        if (bwbDyo.get("capitalcurrency") instanceof Long){
            currency = bwbDyo.getLong("capitalcurrency");
        } else {
            currency = bwbDyo.getLong("capitalcurrency.id");
        }
        BigDecimal rate = getRate(exchangeMap, orgId, currency, bwbDyo.getDate("enddate"));

        for (String filed : IctmEntityConstant.SETTLE_NUM_FILEDS) {
            BigDecimal result = bwbDyo.getBigDecimal(filed) == null ?
                    BigDecimal.ZERO : bwbDyo.getBigDecimal(filed).multiply(rate).setScale(2, RoundingMode.HALF_UP);
            bwbDyo.set(filed + "cny", result);
        }
    }

    /**
     * Processes each MemberEntityItemNameEnum item in turn; with justHandleInter true only items
     * whose getIsNeed is true are handled. For each item it runs the rule calculation, writes the
     * summed amount into the item's field, then replaces the stored fetch result for that item.
     * With saveUserData true, items the user has adjusted are skipped and keep their current field
     * value.
     */
    public static void fetchRuleValue(DynamicObject bwbDyo, Map<Long, Long> customerMap, Map<Long, Long> supplierMap, Boolean saveUserData, Boolean justHandleInter) {
        for(MemberEntityItemNameEnum nameEnum : MemberEntityItemNameEnum.values()){
            if (justHandleInter && !nameEnum.getIsNeed()){
                continue;
            }

            // Recreated for every item, so it only ever holds that item's own results.
            List<RuleFetchMainDto> allRuleFetchMainDtos = new ArrayList<>(8);
            // 保留用户编辑数据时，跳过已调整的项目
            if (saveUserData){
                if (checkEdit(nameEnum, bwbDyo)) continue;
            }

            Date startDate = bwbDyo.getDate("startdate");
            Date endDate = bwbDyo.getDate("enddate");
            long orgId;
            // org is a Long when set by getBwbList, but a reference object when the record was
            // loaded and not reset.
            if (bwbDyo.get("org") instanceof Long){
                orgId = bwbDyo.getLong("org");
            } else {
                orgId = bwbDyo.getLong("org.id");
            }

            // 取数方案 QFilter
            QFilter accessWhereFilter = new QFilter("itemname.id", "=",nameEnum.getItemId());
            // 共享方案 QFilter
            QFilter sharingSchemeWhereFilter = new QFilter("ruleentity.rule.itemname.id", "in",nameEnum.getItemId());

            Map<String, Object> extendParamMap = new HashMap<>(8);
            extendParamMap.put(Member_Entity_ItemName_Enum, nameEnum);
            // The same deduplicated customer and supplier id sets are passed for every org and
            // item, gathered from all organizations, not only the current one.
            extendParamMap.put(acctcustomer, new HashSet<>(customerMap.values()));
            extendParamMap.put(acctsupplier, new HashSet<>(supplierMap.values()));

            // 创建参数对象
            RuleEngineParamDto engineParamDto = new RuleEngineParamDto(orgId, startDate, endDate,
                    nameEnum.getItemId(), accessWhereFilter, sharingSchemeWhereFilter, extendParamMap);

            // 取数方案配置服务类
            // 取数方案表单id，共享方案表单id
            IctmRuleAccessConfigServiceImpl accessConfigService = new IctmRuleAccessConfigServiceImpl("ictm_declare_rule_config", "ictm_sharing_scheme");

            // GbbgDataEnginServiceImpl is the only engine used for the calculation.
            List<AbstractRuleEnginServiceImpl> enginServices = Stream.of(
                    new GbbgDataEnginServiceImpl()
                    ).collect(Collectors.toList());

            DefaultRuleCalculateServiceImpl ruleCalculateService = new DefaultRuleCalculateServiceImpl();

            List<RuleFetchMainDto> ruleFetchMains = ruleCalculateService.calculateRuleAccess(engineParamDto, enginServices, accessConfigService);


            // The field is always overwritten, with 0 when nothing was fetched.
            BigDecimal result = BigDecimal.ZERO;
            if(ruleFetchMains!= null && ruleFetchMains.size()> 0){
                for(RuleFetchMainDto dto : ruleFetchMains){
                    if (dto.getRuleFetchCellSummaryList()!= null && dto.getRuleFetchCellSummaryList().size()> 0){
                        // Only the first cell summary of each result counts; e.g. two results
                        // whose first summaries hold 100 and 50 give 150, whatever later summaries
                        // hold.
                        result = BigDecimalUtil.addObject(result, dto.getRuleFetchCellSummaryList().get(0).getAmount());
                    }
                }
                allRuleFetchMainDtos.addAll(ruleFetchMains);
            }


            bwbDyo.set(nameEnum.getField(), result);

            // 无取数结果时不保存
            if (allRuleFetchMainDtos.isEmpty()) {
                continue;
            }

            // The first result is saved as the carrier: summaries of the remaining results are
            // appended to its list, so one save stores every cell of this item.
            RuleFetchMainDto saveData = allRuleFetchMainDtos.get(0);
            saveData.setDatastatus("1");
            if(allRuleFetchMainDtos.size() > 1){
                if (saveData.getRuleFetchCellSummaryList() == null) {
                    saveData.setRuleFetchCellSummaryList(new ArrayList<>());
                }
                for(int i = 1; i < allRuleFetchMainDtos.size(); i++){
                    if (allRuleFetchMainDtos.get(i).getRuleFetchCellSummaryList() != null) {
                        saveData.getRuleFetchCellSummaryList().addAll(allRuleFetchMainDtos.get(i).getRuleFetchCellSummaryList());
                    }
                }
            }

            // A failed save is only logged; the item's field keeps the computed value and the loop
            // continues with the next item.
            try {
                callRuleFetchService(saveData);
            } catch (Exception e){
                SettleFacility.logger.error("保存取数结果异常:{}", e.getMessage());
            }
        }
    }

    /**
     * Returns true when the rule fetch summary for this org, period and report item
     * "ictm_member_settle#" plus the item's field has a non-zero adjustamount; no summary, or an
     * adjustment of zero, returns false.
     */
    public static boolean checkEdit(MemberEntityItemNameEnum nameEnum, DynamicObject bwbDyo) {
        String field = nameEnum.getField();
        Date startDate = bwbDyo.getDate("startdate");
        Date endDate = bwbDyo.getDate("enddate");
        long orgId;
        if (bwbDyo.get("org") instanceof Long){
            orgId = bwbDyo.getLong("org");
        } else {
            orgId = bwbDyo.getLong("org.id");
        }
        QFilter qFilter = new QFilter("org", "=", orgId)
                .and("ruletable", "=", "ictm_declare_rule_config")
                .and("reportitem", "=", "ictm_member_settle#" + field)
                .and("skssqq", "=", startDate)
                .and("skssqz", "=", endDate);
        DynamicObject summary = QueryServiceHelper.queryOne("bdtaxr_rule_fetch_summary", "adjustamount", qFilter.toArray());
        if(summary != null){
            return summary.getBigDecimal("adjustamount").compareTo(BigDecimal.ZERO) != 0;
        }
        return false;
    }

    /**
     * 删除已有取数结果后保存新的取数结果
     */
    private static long callRuleFetchService(RuleFetchMainDto ruleFetchMainDto) {
        // Any existing result found by existedMainId is deleted before saving, so repeated runs
        // replace rather than add results.
        RuleFetchServiceImpl ruleFetchService = new RuleFetchServiceImpl();
        ruleFetchService.delRuleFetchData(ruleFetchService.existedMainId(ruleFetchMainDto));
        return ruleFetchService.saveFetchResult(ruleFetchMainDto, false);
    }


    /**
     * Returns 0 when currency is 0 or when the org has no exchange parameter. The parameter value
     * may arrive as a Map with an "id" entry or as a DynamicObject; either gives the rate table
     * id. Among enabled, status "C" rates of that table for this source currency and cur 1,
     * effective on or before endDate, the newest one wins; e.g. rates effective on the 1st of
     * January and of March, with an endDate at the end of March, yield the March rate. No matching
     * rate leaves the result at 0.
     */
    public static BigDecimal getRate(Map<Long, Object> exchangeMap,  long orgId, long currency, Date endDate) {
        BigDecimal rate = BigDecimal.ZERO;
        if (currency == 0L)
            return rate;
        Long rategroupId = null;
        if (exchangeMap == null || exchangeMap.get(orgId) == null){
            return rate;
        } else {
            Object value = exchangeMap.get(orgId);
            if (value instanceof Map){
                // map 转换
                Map<String, Object> exchangeConfig = (Map<String, Object>) value;
                rategroupId = Long.parseLong(String.valueOf(exchangeConfig.get("id")));
            } else if (value instanceof DynamicObject){
                rategroupId = ((DynamicObject) value).getLong("id");
            }
            QFilter filter = new QFilter("exctable", "=", rategroupId)
                    .and(new QFilter("orgcur", "=", currency))
                    .and(new QFilter("cur", "=", 1L))
                    .and(new QFilter("enable", "=", "1"))
                    .and(new QFilter("effectdate", "<=", endDate))
                    .and(new QFilter("status", "=", "C"));
            DynamicObjectCollection dynamicObjects = QueryServiceHelper.query("bd_exrate_tree", "orgcur,cur,excval,effectdate", filter.toArray(), "effectdate desc");
            if (CollectionUtils.isNotEmpty(dynamicObjects)){
                DynamicObject dynamicObject = dynamicObjects.get(0);
                rate = dynamicObject.getBigDecimal("excval");
            }
            return rate;
        }
    }

    /**
     * Only tax mains flagged taxjurisdiction are used. The taxpayer name comes from the taxorg
     * entry whose taxation system equals the main's own; if several entries or mains match for one
     * org, the last one wins. Orgs without a match are absent, which makes getBwbList skip them.
     */
    public static Map<Long,String> getNsrmc( List<DynamicObject> taxMains ){


        // <orgid, 纳税人名称>
        Map<Long,String> longStringHashMap = new HashMap<Long,String>(8);
        if(taxMains ==null || taxMains.size()==0 ){
            return longStringHashMap;
        }

        List<DynamicObject> taxjurisdiction = taxMains.stream().filter(p -> p.getBoolean("taxjurisdiction")).collect(Collectors.toList());
        for (DynamicObject taxMain : taxjurisdiction ) {
            long orgId = taxMain.getLong("orgid.id");
            long taxationsys = taxMain.getLong("taxationsys.id");
            DynamicObjectCollection dynamicObjectCollection = taxMain.getDynamicObjectCollection("taxorg.entryentity");
            for (DynamicObject object:dynamicObjectCollection) {
                if (taxationsys == object.getLong("entry_taxationsys.id")){
                    String entryTaxpayer = object.getString("entry_taxpayer");
                    longStringHashMap.put(orgId,entryTaxpayer);
                }
            }
        }




        return longStringHashMap;
    }

    /**
     * Registration country of each org: the country of the taxation system on tax mains flagged
     * registerplace; mains without a taxation system add nothing.
     */
    public static Map<Long,Long> getCountryIdMap( List<DynamicObject> taxMains ){

        // <orgid, 国家地区id>
        Map<Long,Long> longStringHashMap = new HashMap<Long,Long>(8);
        if(taxMains ==null || taxMains.size()==0 ){
            return longStringHashMap;
        }

        List<DynamicObject> registerplace = taxMains.stream().filter(p -> p.getBoolean("registerplace")).collect(Collectors.toList());
        for (DynamicObject dynamicObject : registerplace ) {
            long orgId = dynamicObject.getLong("orgid.id");
            if (dynamicObject.get("taxationsys")!= null){
                Long countryid = dynamicObject.getLong("taxationsys.countryid.id");
                longStringHashMap.put(orgId,countryid);
            }
        }
        return longStringHashMap;
    }




    /**
     * Registered currency id per org from registerplace mains; an org without one is left out of
     * the map.
     */
    public static Map<Long,Long> getZcBzList( List<DynamicObject> taxMains ){
        // <orgid, 注册币种>
        HashMap<Long,Long> longStringHashMap = new HashMap<Long,Long>(8);
        if(taxMains ==null || taxMains.size()==0 ){
            return longStringHashMap;
        }
        List<DynamicObject> registerplace = taxMains.stream().filter(p -> p.getBoolean("registerplace")).collect(Collectors.toList());
        for (DynamicObject taxMain : registerplace ) {
            long orgId = taxMain.getLong("orgid.id");
            if (taxMain.get("registeredcurrency")!= null){
                long registeredcurrency = taxMain.getLong("registeredcurrency.id");
                longStringHashMap.put(orgId, registeredcurrency);
            }
        }
        return longStringHashMap;
    }

    /**
     * Unlike the other builders, an entry is added even when registeredcapital is null.
     */
    public static Map<Long,BigDecimal> getZczbJe(List<DynamicObject> taxMains ){
        // <orgid, 注册资本>
        HashMap<Long, BigDecimal> longStringHashMap = new HashMap<Long, BigDecimal>(8);
        if(taxMains ==null || taxMains.size()==0 ){
            return longStringHashMap;
        }
        List<DynamicObject> registerplace = taxMains.stream().filter(p -> p.getBoolean("registerplace")).collect(Collectors.toList());
        for (DynamicObject dynamicObject : registerplace ) {
            long orgId = dynamicObject.getLong("orgid.id");
            BigDecimal registeredcapital = dynamicObject.getBigDecimal("registeredcapital");
            longStringHashMap.put(orgId, registeredcapital);
        }
        return longStringHashMap;
    }

    /**
     * Customer id per org from registerplace mains, left out when not set; fetchRuleValue uses
     * only the values, as a set.
     */
    public static Map<Long,Long> getAcctcustomerMap( List<DynamicObject> taxMains ){
        // <orgid, 往来客户>
        Map<Long,Long> longStringHashMap = new HashMap<Long,Long>(8);
        if(taxMains ==null || taxMains.size()==0 ){
            return longStringHashMap;
        }
        List<DynamicObject> registerplace = taxMains.stream().filter(p -> p.getBoolean("registerplace")).collect(Collectors.toList());
        for (DynamicObject dynamicObject : registerplace ) {
            long orgId = dynamicObject.getLong("orgid.id");
            if (dynamicObject.get("acctcustomer") != null){
                Long acctcustomer = dynamicObject.getLong("acctcustomer.id");
                longStringHashMap.put(orgId, acctcustomer);
            }
        }
        return longStringHashMap;
    }

    /**
     * Supplier counterpart of getAcctcustomerMap, built the same way from acctsupplier.
     */
    public static Map<Long,Long> getAcctsupplierMap( List<DynamicObject> taxMains ){
        // <orgid, 往来供应商>
        Map<Long,Long> longStringHashMap = new HashMap<Long,Long>(8);
        if(taxMains ==null || taxMains.size()==0 ){
            return longStringHashMap;
        }
        List<DynamicObject> registerplace = taxMains.stream().filter(p -> p.getBoolean("registerplace")).collect(Collectors.toList());
        for (DynamicObject dynamicObject : registerplace ) {
            long orgId = dynamicObject.getLong("orgid.id");
            if (dynamicObject.get("acctsupplier") != null){
                Long acctsupplier = dynamicObject.getLong("acctsupplier.id");
                longStringHashMap.put(orgId, acctsupplier);
            }
        }
        return longStringHashMap;
    }

    /**
     * Same lookup as getCountryIdMap but over mains flagged taxjurisdiction, giving the tax
     * jurisdiction country rather than the registration country.
     */
    public static Map<Long,Long> getSsgxd( List<DynamicObject> taxMains ){

        // <orgid, 税收管辖地国家地区id>
        Map<Long,Long> longStringHashMap = new HashMap<Long,Long>(8);
        if(taxMains ==null || taxMains.size()==0 ){
            return longStringHashMap;
        }
        List<DynamicObject> taxjurisdiction = taxMains.stream().filter(p -> p.getBoolean("taxjurisdiction")).collect(Collectors.toList());
        for (DynamicObject dynamicObject : taxjurisdiction ) {
            long orgId = dynamicObject.getLong("orgid.id");
            if (dynamicObject.get("taxationsys") != null){
                Long countryid = dynamicObject.getLong("taxationsys.countryid.id");
                longStringHashMap.put(orgId, countryid);
            }
        }
        return longStringHashMap;
    }

    /**
     * Returns the base currency id from the org's accounting info, or -1 when that info is empty.
     */
    public static Long getAccountOrgBasecurrrency(Long accountOrg){
        Map<String, Long> baseAccountingInfo = BaseDataServiceHelper.getBaseAccountingInfo(accountOrg);
        if (ObjectUtils.isNotEmpty(baseAccountingInfo)) {
            return baseAccountingInfo.get("baseCurrencyID");
        } else {
            return -1L;
        }
    }

    /**
     * Matches the first generated period (initstartdate and initenddate), not the record's current
     * startdate and enddate.
     */
    public static QFilter getDateFilter(Date startDate, Date endDate) {
        return new QFilter("initstartdate", "=", startDate).and("initenddate", "=", endDate);
    }

    /**
     * Org ids with the tax function that the current user may access; an empty list is returned
     * when the query fails or finds none.
     */
    public static List<Long> getOrgListHasPermissionAll() {
        TaxResult<List<Long>> listTaxResult = TaxcCombineDataServiceHelper.queryOrgIdByViewWithPerm(RequestContext.get().getCurrUserId(), OrgFuncEnum.TAX.getNumber(), true);
        if (listTaxResult.isSuccess() && !CollectionUtils.isEmpty(listTaxResult.getData())) {
            return listTaxResult.getData();
        }
        return new ArrayList<>(8);
    }
}
