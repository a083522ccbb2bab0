/*
 * Gathers tax organisation lookups for the ictm module. It maps org numbers to ids, lists the orgs
 * the current user may access, reads a tax org per taxation system, resolves the holding company
 * from an app parameter, and resolves an org's accounting org and base currency for a period. Most
 * methods call a taxc helper, unwrap its TaxResult, and fall back to an empty collection, null, 0
 * or -1. The methods for the current user read the user id from RequestContext. The
 * registered-address methods chain filterIsRegistedAddress or filterAllIsRegistedAddress into id
 * lists taken from orgid.id.
 */
package kd.taxc.ictm.business.taxorg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.IFormView;
import kd.bos.login.actions.SerializationUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.enums.TaxationsysMappingEnum;
import kd.taxc.bdtaxr.common.helper.TaxcCombineDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.bastax.taxcorg.TaxcOrgDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.tctb.taxcmain.TaxcMainDataServiceHelper;
import kd.taxc.bdtaxr.common.tctb.common.util.PermissionUtils;
import kd.taxc.bdtaxr.common.tctb.helper.TaxOrgTakeRelationServiceHelper;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.param.SystemParamUtil;
import kd.taxc.ictm.business.taxmain.IctmTaxMainCommonBusiness;
import kd.taxc.ictm.common.dto.ControlCompanyDetailDto;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * @description 税务信息业务类
 */
public class IctmTaxOrgCommonBusiness {
    /**
     * 根据纳税组织的编号获取id
     * @param orgNumberList 组织编号列表
     * @return 编号id map
     */
    public static Map<String, Long> getTaxOrgNumberIdMap(List<String> orgNumberList) {
        TaxResult<List<DynamicObject>> taxResult = TaxcOrgDataServiceHelper.queryTaxcOrgByOrgNum(orgNumberList);
        if (!taxResult.isSuccess()) {
            // A failed query gives an empty map, never null.
            return new HashMap<>(0);
        }
        Map<String, Long> result = new HashMap<>(taxResult.getData().size());
        for (DynamicObject orgObject : taxResult.getData()) {
            // Keyed by the linked org's number; if two records share a number, the later one
            // overwrites the earlier.
            result.put(orgObject.getString("org.number"), orgObject.getLong("id"));
        }
        return result;
    }

    /**
     * 根据纳税组织的编号获取id的列表
     * @param orgNumberList 组织编号列表
     * @return id列表
     */
    public static List<Long> getTaxOrgNumberIdList(List<String> orgNumberList) {
        List<Long> resultList  =new ArrayList<>(12);
        TaxResult<DynamicObject[]> taxResult = TaxcOrgDataServiceHelper.queryTaxcOrgByNumber(orgNumberList);
        // A failed or empty query returns the empty list made above; otherwise a fresh list of the
        // record ids is built and that one is not used.
        if (!taxResult.isSuccess()|| ObjectUtils.isEmpty(taxResult.getData())) {
            return resultList;
        }
        return Arrays.stream(taxResult.getData()).map(o -> o.getLong("id")).collect(Collectors.toList());
    }
    /**
     * 获取当前用户有权限的，有中国纳税主体，且是纳税人的纳税组织的ID的集合
     * @param orgIdCollection 组织id集合
     * @return 当前用户有权限的，有中国纳税主体，且是纳税人的纳税组织的ID的集合
     */
    public static List<Long> getTaxcMainOrgIdByOrgIdAndIsTaxpayerWithPerm(Collection<Long> orgIdCollection) {
        // Copies the collection into a list because the helper takes a List; the user id comes
        // from the current request context.
        List<Long> orgIds =  orgIdCollection.stream().collect(Collectors.toList());
        TaxResult<List<Long>> result =
                TaxcCombineDataServiceHelper.queryTaxcMainOrgIdByOrgIdAndIsTaxpayerWithPerm(RequestContext.get().getCurrUserId(),orgIds);
        // Failure yields an empty list, so a caller cannot tell a failed query from a user with no
        // matching orgs.
        if (result.isSuccess()) {
            return result.getData();
        }
        return new ArrayList<>(0);
    }
    /**
     * 获取当前用户有权限的，有中国纳税主体，且是纳税人的纳税组织的ID的集合
     * @return 当前用户有权限的，有中国纳税主体，且是纳税人的纳税组织的ID的集合
     */
    public static List<Long> getTaxcMainOrgIdByIsTaxpayerWithPerm() {
        TaxResult<List<Long>> result =
                TaxcCombineDataServiceHelper.queryTaxcMainOrgIdByIsTaxpayerWithPerm(RequestContext.get().getCurrUserId());
        if (result.isSuccess()) {
            return result.getData();
        }
        return new ArrayList<>(0);
    }
    /**
     * Same unwrapping as getTaxcMainOrgIdByIsTaxpayerWithPerm but calls
     * queryTaxcOrgIdsByIsTaxpayerWithPerm for the current user; a failed query gives an empty
     * list.
     */
    public static List<Long> getTaxcOrgIdsByIsTaxpayerWithPerm() {
        TaxResult<List<Long>> result =
                TaxcCombineDataServiceHelper.queryTaxcOrgIdsByIsTaxpayerWithPerm(RequestContext.get().getCurrUserId());
        if (result.isSuccess()) {
            return result.getData();
        }
        return new ArrayList<>(0);
    }

    /**
     * 获取当前用户有权限的纳税组织(有中国的纳税组织)
     * @param view 表单视图信息
     * @return 纳税组织ids
     */
    public static List<Long> getTaxcOrgIdsWithPerm(IFormView view) {
        //是否有权限的组织
        HasPermOrgResult hasPermOrgResult = PermissionUtils.getAllPermOrgs(view);
        // Keeps only tax orgs that have an entry row whose taxation system id equals 1, in both
        // permission branches below.
        QFilter entryEntityFilter = new QFilter("entryentity.entry_taxationsys", "=", 1L);
        DynamicObjectCollection taxOrgs;
        // The permission filter is applied whenever the user lacks full permission, so an empty
        // permitted list finds no org. A null result or full permission uses the unrestricted query.
        if (EmptyCheckUtils.isNotEmpty(hasPermOrgResult)
                && !hasPermOrgResult.hasAllOrgPerm()) {
            //无全部权限
            QFilter authFilter = new QFilter("id", "in", hasPermOrgResult.getHasPermOrgs());
            taxOrgs = QueryServiceHelper.query(
                    "bastax_taxorg",
                    "org.id as id,org.name as name,entryentity.entry_taxationsys as taxationsys",
                    new QFilter[]{authFilter, entryEntityFilter});
        } else {
            //拥有全部权限
            taxOrgs = QueryServiceHelper.query(
                    "bastax_taxorg",
                    "org.id as id,org.name as name,entryentity.entry_taxationsys as taxationsys",
                    new QFilter[]{entryEntityFilter});
        }
        // The query returns one row per matching entry row, so distinct keeps each org id once, in
        // first-seen order.
        return taxOrgs.stream().map(m -> m.getLong("id")).distinct().collect(Collectors.toList());
    }

    /**
     * 根据纳税组织id和税制获取TCVAT-纳税组织信息
     * @param orgId        纳税组织id
     * @param taxationSysId 税制信息id
     * @return 纳税组织信息
     */
    public static DynamicObject queryTaxcOrgByOrgId(Long orgId, Long taxationSysId) {
        if (taxationSysId == null) {
            // A null taxation system falls back to the CHN mapping id.
            taxationSysId = TaxationsysMappingEnum.CHN.getId();
        }
        TaxResult<List<DynamicObject>> taxResult = TaxcOrgDataServiceHelper.queryTaxcOrgByOrgIdsAndTaxationsysId(Stream.of(orgId).collect(Collectors.toList()),taxationSysId);
        // Only the first returned record is used; a failed or empty result gives null.
        if (taxResult.isSuccess() && CollectionUtils.isNotEmpty(taxResult.getData())) {
            return taxResult.getData().get(0);
        }
        return null;
    }

    /**
     * 判断是否是控股公司
     *
     * @param orgId 纳税组织id
     * @param skssqz 时间
     * @return 结果
     */
    public static Boolean isHoldingCompany(Long orgId, Date skssqz) {
        Long holdingCompanyOrgId = getHoldingCompanyOrgId(skssqz);
        // getHoldingCompanyOrgId returns 0 when nothing is configured or in effect, so the
        // comparison is false for any nonzero orgId; orgId itself must not be null because it is
        // unboxed.
        return holdingCompanyOrgId.longValue() == orgId.longValue();
    }

    /**
     * 获取控股公司id
     *
     * @param skssqz 时间
     * @return 控股公司id
     */
    public static Long getHoldingCompanyOrgId(Date skssqz) {
        // Reads the ictm app parameter controllingcompanydetail as a JSON list of company entries
        // with start dates; an empty value means no holding company and yields 0.
        String value = (String) SystemParamUtil.getAppParameter("ictm", "controllingcompanydetail");
        if (StringUtils.isEmpty(value)) return 0L;
        List<ControlCompanyDetailDto> controlCompanyDetails = SerializationUtils.fromJsonStringToList(value, ControlCompanyDetailDto.class);
        // Keeps entries starting on or before skssqz and sorts them newest first, so the first one
        // is the latest entry already in effect; for example, entries starting in March and July
        // with skssqz in September pick the July entry, and with skssqz in April they pick the
        // March entry.
        Optional<ControlCompanyDetailDto> holdingCompanyOptional = controlCompanyDetails.stream().filter(p -> p.getStartdate().compareTo(skssqz) <= 0)
                .sorted((a,b) -> b.getStartdate().compareTo(a.getStartdate()))
                .findFirst();
        if (holdingCompanyOptional.isPresent()) {
            // companyorg is held as a string and parsed into the org id.
            return Long.parseLong(holdingCompanyOptional.get().getCompanyorg());
        }
        // Reached when every entry starts after skssqz.
        return 0L;
    }

    /**
     * 通过纳税组织获取会科账簿本位币
     * @param orgId 纳税组织id
     * @param skssqq 开始日期
     * @param skssqz 截止日期
     * @return 本位币id，取不到时为-1
     */
    public static Long getAccountOrgBaseCurrencyByTaxOrg(Long orgId, Date skssqq, Date skssqz) {
        Long accountOrg = getAccountOrg(orgId, skssqq, skssqz);
        // No accounting org for the period gives -1, the same value getAccountOrgBaseCurrency
        // returns when no accounting info is found.
        if (accountOrg == null) {
            return -1L;
        }
        return getAccountOrgBaseCurrency(accountOrg);
    }

    /**
     * 根据纳税组织获取账簿组织
     * @param orgId 纳税组织id
     * @param skssqq  开始日期
     * @param skssqz  截止日期
     * @return 账簿组织id
     */
    public static Long getAccountOrg(Long orgId, Date skssqq, Date skssqz) {
        // Fetches the take relation ids for this org over skssqq to skssqz; their count after
        // deduplication decides which org supplies the books.
        List<Long> orgTakeRelationIds = TaxOrgTakeRelationServiceHelper.getOrgTakeRelation(Collections.singletonList(orgId), skssqq, skssqz);
        // 如果当前期间没有组织取数关系，则返回空
        if (orgTakeRelationIds.isEmpty()){
            return null;
        }
        // Deduplication comes before the size checks; for example, [5,5] becomes [5] and returns
        // 5, [orgId,7] returns 7, [3,7,9] containing orgId returns orgId, and [3,7] without orgId
        // falls through to 3.
        orgTakeRelationIds = orgTakeRelationIds.stream().distinct().collect(Collectors.toList());
        // 唯一纳税期间取一次，从其他纳税期间取数，则取数组织为其他纳税组织
        if (orgTakeRelationIds.size() == 1 && orgTakeRelationIds.get(0) != 0L){
            return orgTakeRelationIds.get(0);
        }
        // 存在多次纳税期间取数和从其他纳税期间取数，且当前纳税组织在取数期间范围内，则取数组织为其他组织
        if (orgTakeRelationIds.size() == 2 && orgTakeRelationIds.contains(orgId)){
            return orgTakeRelationIds.stream().filter(p -> p.longValue() != orgId.longValue()).findFirst().get();
        }
        // 存在多次纳税期间取数和当前纳税期间取数，且当前纳税组织在取数期间范围内，则取数组织为当前组织
        if(orgTakeRelationIds.size() > 2 && orgTakeRelationIds.contains(orgId)){
            return orgId;
        }
        // Reached for a lone 0 id, or for two or more ids that do not include orgId; the first id
        // in returned order is used, so a lone 0 gives 0.
        return orgTakeRelationIds.get(0);
    }

    /**
     * 获取会科账簿本位币
     * @param accountOrgId 账簿组织id
     * @return 本位币id，取不到时为-1
     */
    public static Long getAccountOrgBaseCurrency(Long accountOrgId) {
        // Takes the baseCurrencyID entry of the org's base accounting info; a null or empty map
        // gives -1, while a map without that key gives null.
        Map<String, Long> baseAccountingInfo = BaseDataServiceHelper.getBaseAccountingInfo(accountOrgId);
        if (ObjectUtils.isNotEmpty(baseAccountingInfo)) {
            return baseAccountingInfo.get("baseCurrencyID");
        }
        return -1L;
    }

    /**
     * 通过注册地址筛选纳税组织，获取纳税主体且个税是纳税人的纳税组织id列表
     */
    public static List<Long> getOrgIdListByIsTaxpayerWithPermAndZcdWithSsxq() {
        // Parses the current user id from RequestContext's string user id; the other permission
        // methods here use getCurrUserId.
        TaxResult<List<Long>> taxResultList = TaxcCombineDataServiceHelper.queryTaxcMainOrgIdByIsTaxpayerWithPerm(Long.parseLong(RequestContext.get().getUserId()));
        List<Long> orgsList = taxResultList.getData();
        List<DynamicObject> taxMains = IctmTaxMainCommonBusiness.getAllTaxMainByOrgId(orgsList);
        // A second list holding the same records, read by the registerplace filter below.
        List<DynamicObject> newtaxMains = new ArrayList<>(16);
        newtaxMains.addAll(taxMains);
        List<Long> taxjurisdictionList = taxMains.stream()
                .filter(p -> p.getBoolean("taxjurisdiction"))
                .map(s -> s.getLong("orgid.id"))
                .collect(Collectors.toList());
        List<Long> registerplaceList = newtaxMains.stream()
                .filter(p -> p.getBoolean("registerplace"))
                .map(s -> s.getLong("orgid.id"))
                .collect(Collectors.toList());
        // retainAll keeps only ids flagged both taxjurisdiction and registerplace; for example,
        // jurisdiction ids [1,2,3] and registered ids [2,3,4] give [2,3].
        taxjurisdictionList.retainAll(registerplaceList);
        return taxjurisdictionList;
    }

    /**
     *  筛选注册地址
     */
    public static List<DynamicObject> filterIsRegistedAddress(List<Long> orgIdList) {
        List<DynamicObject> resultList = new ArrayList<>(12);
        TaxResult<List<DynamicObject>> registedAddress = TaxcMainDataServiceHelper.filterIsRegistedAddress(orgIdList);
        // A null result, a failure or empty data all give an empty list, never null.
        if (ObjectUtils.isNotEmpty(registedAddress) && registedAddress.isSuccess()
                && ObjectUtils.isNotEmpty(registedAddress.getData())) {
            resultList.addAll(registedAddress.getData());
        }
        return resultList;
    }

    /**
     * 根据纳税组织id和税制查询纳税组织
     */
    public static List<DynamicObject> queryTaxcOrgByOrgIdsAndTaxationsysId(List<Long> orgIds, Long taxationsysId) {
        TaxResult<List<DynamicObject>> result = TaxcOrgDataServiceHelper.queryTaxcOrgByOrgIdsAndTaxationsysId(orgIds, taxationsysId, true);
        // Any failure or empty data yields a new empty list, so callers can iterate without null
        // checks.
        if (ObjectUtils.isNotEmpty(result) && result.isSuccess() && ObjectUtils.isNotEmpty(result.getData())) {
            return result.getData();
        }
        return new ArrayList<>();
    }

    /**
     * 根据纳税组织id和税制查询纳税组织的统一社会信用代码和纳税人信息
     */
    public static Map<String, Map<String, String>> queryTaxcOrgUnifiedsocialcodeByOrgIds(List<Long> orgIds, Long taxationsysId) {
        // Builds a map from org id plus entry taxation system id to that entry's unified social
        // credit code and taxpayer value, both as strings.
        Map<String, Map<String, String>> resultMap = new HashMap<>(12);
        List<DynamicObject> dynamicObjectList = queryTaxcOrgByOrgIdsAndTaxationsysId(orgIds, taxationsysId);
        if (ObjectUtils.isNotEmpty(dynamicObjectList)) {
            for (DynamicObject dynamicObject : dynamicObjectList) {
                String orgId = dynamicObject.getString("id");
                DynamicObjectCollection entryentity = dynamicObject.getDynamicObjectCollection("entryentity");
                if (ObjectUtils.isNotEmpty(entryentity)) {
                    for (DynamicObject dyn : entryentity) {
                        String entry_taxationsysId = dyn.getString("entry_taxationsys.id");
                        Map<String, String> orgMap =new HashMap<>(12);
                        String entry_taxpayer = dyn.getString("entry_taxpayer");
                        String entry_unifiedsocialcode = dyn.getString("entry_unifiedsocialcode");
                        orgMap.put("entry_unifiedsocialcode", entry_unifiedsocialcode);
                        orgMap.put("entry_taxpayer", entry_taxpayer);
                        // Key example: org id 100 with entry taxation system 1 gives 100_1; if an
                        // org repeats a taxation system across rows, the later row replaces the
                        // earlier map.
                        resultMap.put(orgId + "_" +entry_taxationsysId, orgMap);
                    }
                }
            }
        }
        return resultMap;
    }

    /**
     * Maps each record returned by filterIsRegistedAddress for the given orgs to its orgid.id; no
     * matching records give an empty list.
     */
    public static List<Long> queryOrgIdListByIsRegistedAddress(List<Long> orgIdList) {
        List<Long> resultList = new ArrayList<>(12);
        List<DynamicObject> dynamicObjectList = filterIsRegistedAddress(orgIdList);
        if (ObjectUtils.isNotEmpty(dynamicObjectList)) {
            resultList.addAll(dynamicObjectList.stream()
                    .map(o->o.getLong("orgid.id")).collect(Collectors.toList()));
        }
        return resultList;
    }

    /**
     * Same unwrapping as filterIsRegistedAddress, but calls filterAllIsRegistedAddress, which
     * takes no org id list.
     */
    public static List<DynamicObject> filterAllIsRegistedAddress() {
        List<DynamicObject> resultList = new ArrayList<>(12);
        TaxResult<List<DynamicObject>> registedAddress = TaxcMainDataServiceHelper.filterAllIsRegistedAddress();
        if (ObjectUtils.isNotEmpty(registedAddress) && registedAddress.isSuccess()
                && ObjectUtils.isNotEmpty(registedAddress.getData())) {
            resultList.addAll(registedAddress.getData());
        }
        return resultList;
    }

    /**
     * Overload taking no ids that maps every record from filterAllIsRegistedAddress to its
     * orgid.id, giving an empty list when there are none.
     */
    public static List<Long> queryOrgIdListByIsRegistedAddress() {
        List<Long> resultList = new ArrayList<>(12);
        List<DynamicObject> dynamicObjectList = filterAllIsRegistedAddress();
        if (ObjectUtils.isNotEmpty(dynamicObjectList)) {
            resultList.addAll(dynamicObjectList.stream()
                    .map(o->o.getLong("orgid.id")).collect(Collectors.toList()));
        }
        return resultList;
    }
}
