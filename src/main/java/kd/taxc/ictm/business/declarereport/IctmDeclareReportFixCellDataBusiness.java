/*
 * Builds the fixed-cell values of a declaration report as a map keyed by "row#column" coordinates.
 * getFixCellValueMap loads the detail cells of the period's "gljydg" draft record once into a
 * cellnumber-to-value map. It then merges the results of four builders in a fixed order, so a
 * later builder overwrites an earlier one on the same key. Three of the builders read that draft
 * map: fill-state flags, transfer-table rows and fixed-cell mappings. Enterprise info comes
 * instead from the organisation's tax-main records, its tax org, currency and admin-division
 * lookups. Every coordinate is formed with compositeRowColDimension, which joins parts with '#'.
 */
package kd.taxc.ictm.business.declarereport;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.CollectionUtils;
import kd.bos.util.StringUtils;
import kd.taxc.bdtaxr.common.enums.TaxationsysMappingEnum;
import kd.taxc.ictm.business.admindivision.AdminDivisionBusiness;
import kd.taxc.ictm.business.bizdefinition.BizDefBusiness;
import kd.taxc.ictm.business.currency.CurrencyBusiness;
import kd.taxc.ictm.business.fetchdata.IctmDraftGlobalDynRowListFetchBusiness;
import kd.taxc.ictm.business.taxmain.IctmTaxMainCommonBusiness;
import kd.taxc.ictm.business.taxorg.IctmTaxOrgCommonBusiness;
import kd.taxc.ictm.common.dto.DeclareReportAndDraftTransFormRelationDto;
import kd.taxc.ictm.common.enums.DeclareFixCellWithDraftFixCellEnum;
import kd.taxc.ictm.common.enums.DeclareReportTransFormEnum;
import kd.taxc.ictm.common.enums.FillFormCatalogEnum;
import kd.taxc.ictm.common.enums.IctmBizdefBdCountryMapEnum;

import org.apache.commons.collections4.MapUtils;

/**
 * 申报表固定单元格数据业务类
 */
public class IctmDeclareReportFixCellDataBusiness {

    private static final Log log = LogFactory.getLog(IctmDeclareReportFixCellDataBusiness.class);

    /**
     * 获取固定单元格数据
     */
    public static Map<String, String> getFixCellValueMap(Long orgId, Date skssqq, Date skssqz) {
        Map<String, String> result = new HashMap<>(500);

        // 获取底稿单元格数据
        DynamicObject draftObject = DeclareMainTscBusiness.getDeclareMainTable(orgId, skssqq, skssqz, "gljydg");
        Map<String, String> cellKeyAndValueMap;
        // With no draft record the map stays empty, so the transfer-table and draft fixed-cell
        // builders return nothing, while the fill-state builder still runs against the empty map.
        if (draftObject == null) {
            cellKeyAndValueMap = new HashMap<>(0);
        } else {
            DynamicObject[] details = DeclareMainTscBusiness.getDeclareDetailTable(draftObject.getLong("id"));
            // Collectors.toMap needs each cellnumber to be unique and each value non-null; a
            // repeated cellnumber or a null value throws instead of being skipped.
            cellKeyAndValueMap = Arrays.stream(details).collect(Collectors.toMap(k -> k.getString("cellnumber"), v -> v.getString("value")));
        }
        // 获取对应申报表单元格填写状态
        Map<String, String> fillFormCatalogFixCellValueMap = getFillFormCatalogFixCellValueMap(orgId, skssqq, skssqz, cellKeyAndValueMap);
        // Merge order matters: keys written by a later putAll replace the same keys put here, so
        // draft-derived values win over enterprise defaults.
        result.putAll(fillFormCatalogFixCellValueMap);

        // 获取企业基础信息，使用登记地企业主体信息
        Map<String, String> reportEnterpriseInfoFixCellValueMap = getReportEnterpriseInfoFixCellValueMap(orgId, skssqq, skssqz);
        result.putAll(reportEnterpriseInfoFixCellValueMap);


        // 获取底稿中的转表项
        Map<String, String> transTableRelatedFixCellValueMap = getTransTableRelatedFixCellValueMap(cellKeyAndValueMap);
        result.putAll(transTableRelatedFixCellValueMap);
        // 根据底稿中的固定单元格 填写申报表对应项目
        Map<String, String> declareFixCellFromDraftFixCellValueMap = getDeclareFixCellFromDraftFixCellValue(cellKeyAndValueMap);
        // This merge runs last, so a report cell mapped both here and by an earlier builder ends
        // up with the draft fixed-cell value.
        result.putAll(declareFixCellFromDraftFixCellValueMap);

        return result;
    }

    /**
     * 获取申报表对应填报表单状态
     */
    public static Map<String, String> getFillFormCatalogFixCellValueMap(Long orgId, Date skssqq, Date skssqz, Map<String, String> cellKeyAndValueMap) {
        Map<String, String> result = new HashMap<>(17);
        // One entry per catalog constant: "1" when its fill-state check says the form must be
        // filled for this org and period, otherwise an empty string, never absent.
        for (FillFormCatalogEnum fillFormCatalogEnum : FillFormCatalogEnum.values()) {
            String value = fillFormCatalogEnum.getFillFormCatalogFillState().fillFormIsNeedFill(orgId, skssqq, skssqz, cellKeyAndValueMap) ? "1" : "";
            result.put(fillFormCatalogEnum.getCellKey(), value);
        }
        return result;
    }


    /**
     * 获取报告企业信息表默认数据
     */
    public static Map<String, String> getReportEnterpriseInfoFixCellValueMap(Long orgId, Date skssqq, Date skssqz) {
        // Loads every tax main of this single organisation; the China-system record and the
        // registration-place record are picked from this one list and may be the same object.
        List<DynamicObject> taxMains = IctmTaxMainCommonBusiness.getAllTaxMainByOrgId(Stream.of(orgId).collect(Collectors.toList()));
        // First tax main whose taxation system id equals the CHN mapping id, or null when the org
        // has none.
        DynamicObject chinaTaxMain = taxMains.stream().filter(p -> p.getLong("taxationsys.id") == TaxationsysMappingEnum.CHN.getId()).findFirst().orElse(null);
        // First tax main flagged as registration place, or null; most of the enterprise-info cells
        // depend on it being present.
        DynamicObject registerAreaTaxMain = taxMains.stream().filter(p -> p.getBoolean("registerplace")).findFirst().orElse(null);

        Map<String, String> result = new HashMap<>(30);
        // 注册地
        putAreaDataValue(registerAreaTaxMain, "registeraddress",
                "bgqyxxb_zcdzgjdq#bgqyxxb_zcdzgjdql",
                "bgqyxxb_zcdzsf#bgqyxxb_zcdzsfl",
                "bgqyxxb_zcdzdjs#bgqyxxb_zcdzdjsl",
                result);
        // 经营地
        putAreaDataValue(registerAreaTaxMain, "actualaddress",
                "bgqyxxb_jydzgjdq#bgqyxxb_jydzgjdql",
                "bgqyxxb_jydzsf#bgqyxxb_jydzsfl",
                "bgqyxxb_jydzdjs#bgqyxxb_jydzdjsl",
                result);
        // 经营范围
        if (registerAreaTaxMain != null) {
            // Business scope, currency, capital, legal-entity and representative cells are written
            // only when a registration-place tax main exists.
            result.put("bgqyxxb_jyfw#bgqyxxb_jyfwl", registerAreaTaxMain.getString("businessscop"));
            DynamicObject registeredCurrency = registerAreaTaxMain.getDynamicObject("registeredcurrency");
            DynamicObject bizDefEntryCurrencyObject = null;
            if (registeredCurrency != null) {
                // The registered currency's number is matched against the business-definition
                // currency entries by standard number; with no match both currency cells get "0".
                // Registered capital fills both the capital amount and the total investment
                // amount.
                bizDefEntryCurrencyObject = BizDefBusiness.getBizDefEntryObject(BizDefBusiness.BIZ_DEF_CURRENCY_NUMBER, registeredCurrency.getString("number"), "standardnumber");
            }
            // 注册资本币种
            result.put("bgqyxxb_zczbbz#bgqyxxb_zczbbzl", bizDefEntryCurrencyObject == null ? "0" : bizDefEntryCurrencyObject.getString("id"));
            // 投资总额币种
            result.put("bgqyxxb_tzzebz#bgqyxxb_tzzebzl", bizDefEntryCurrencyObject == null ? "0" : bizDefEntryCurrencyObject.getString("id"));
            // 注册资本金额
            result.put("bgqyxxb_zczbje#bgqyxxb_zczbjel", registerAreaTaxMain.getString("registeredcapital"));
            // 投资总额金额
            result.put("bgqyxxb_tzzeje#bgqyxxb_tzzejel", registerAreaTaxMain.getString("registeredcapital"));
            // 是否法人
            boolean isLegal = registerAreaTaxMain.getString("entitytype").equals("legal");
            // 独立法人
            result.put("bgqyxxb_dlfr#bgqyxxb_dlfrl", isLegal ? "1" : "0");
            // 法定代表(负责)人
            result.put("bgqyxxb_fzr#bgqyxxb_fzrl", registerAreaTaxMain.getString("legalpeople"));
            // 独立核算
            result.put("bgqyxxb_dlhs#bgqyxxb_dlhsl", "1");
        }
        // 以下内容使用中国税制主体信息
        if (chinaTaxMain != null) {
            // 主管税务机关
            result.put("bgqyxxb_zgswjg#bgqyxxb_zgswjgl", chinaTaxMain.getString("taxoffice.id"));
            boolean isRegisterPlace = chinaTaxMain.getBoolean("registerplace");
            // Registration type, industry and accounting standard are filled only when the
            // China-system tax main is itself the registration place; the tax office is written
            // either way.
            if (isRegisterPlace) {
                // 登记注册类型
                result.put("bgqyxxb_djzclx#bgqyxxb_djzclxl", chinaTaxMain.getString("registertype.id"));
                // 所属行业
                result.put("bgqyxxb_sshy#bgqyxxb_sshyl", chinaTaxMain.getString("codeandname.id"));
                // 适用会计准则 1072508277482326033
                long idValue = chinaTaxMain.getLong("accountingstandards.id");
                // One specific accounting-standard id is replaced by the next id before being
                // written; e.g. 1072508277482326032 becomes "1072508277482326033", while any other
                // id, say 5, is written as "5".
                result.put("bgqyxxb_syhjzd#bgqyxxb_syhjzdl", idValue == 1072508277482326032L ? "1072508277482326033" : String.valueOf(idValue));
            }
        }

        // 是否为上市公司
        result.put("bgqyxxb_ssgs#bgqyxxb_ssgsl", "0");
        // 记账本位币
        Long accountOrgBaseCurrencyId = IctmTaxOrgCommonBusiness.getAccountOrgBaseCurrencyByTaxOrg(orgId, skssqq, skssqz);
        // The base currency comes from the accounting org linked to this tax org for the period;
        // when no currency is found the cell is left unset rather than "0".
        DynamicObject currency = CurrencyBusiness.getCurrencyById(accountOrgBaseCurrencyId);
        if (currency != null) {
            DynamicObject bizDefEntryCurrencyObject = BizDefBusiness.getBizDefEntryObject(BizDefBusiness.BIZ_DEF_CURRENCY_NUMBER, currency.getString("number"), "standardnumber");
            result.put("bgqyxxb_jzbwb#bgqyxxb_jzbwbl", bizDefEntryCurrencyObject == null ? "0" : bizDefEntryCurrencyObject.getString("id"));
        }
        // 跨国企业集团最终控股企业
        Long holdingCompanyOrgId = IctmTaxOrgCommonBusiness.getHoldingCompanyOrgId(skssqz);
        // 是否跨国企业集团的最终控股企业
        result.put("bgqyxxb_qyjtzzkgqy#bgqyxxb_qyjtzzkgqyl", holdingCompanyOrgId.longValue() == orgId.longValue() ? "1" : "0");
        // 跨国企业集团最终控股企业数据
        DynamicObject holdingCompanyRegisterTaxMain;
        // When this org is its own ultimate holding company the already loaded registration-place
        // record is reused, avoiding a second query; otherwise the holding org's
        // registration-place tax main is fetched.
        if (holdingCompanyOrgId.longValue() == orgId.longValue()) {
            holdingCompanyRegisterTaxMain = registerAreaTaxMain;
        } else {
            holdingCompanyRegisterTaxMain = IctmTaxMainCommonBusiness.getRegisterAreaTaxMainByOrgId(holdingCompanyOrgId);
        }
        if (holdingCompanyRegisterTaxMain != null) {
            long taxationSysId = holdingCompanyRegisterTaxMain.getLong("taxationsys.id");
            DynamicObject holdingCompanyRegisterTaxOrg = IctmTaxOrgCommonBusiness.queryTaxcOrgByOrgId(holdingCompanyOrgId, taxationSysId);
            // The name is read from the first row of the tax org's "entryentity", so that
            // collection must hold at least one row when a holding-company tax main is found.
            String taxPayerName = holdingCompanyRegisterTaxOrg.getDynamicObjectCollection("entryentity").get(0).getString("entry_taxpayer");
            // 跨国企业集团最终控股企业名称
            result.put("bgqyxxb_qyjtzzkgqymc#bgqyxxb_qyjtzzkgqymcl", taxPayerName);
        }
        // 跨国企业集团最终控股企业所在国家地区
        putAreaDataValue(holdingCompanyRegisterTaxMain, "registeraddress"
                , "bgqyxxb_qyjtzzkgqyszgj#bgqyxxb_qyjtzzkgqyszgjl"
                , ""
                , ""
                , result);
        // 以下项目默认为否
        result.put("bgqyxxb_bzdwgbbgdbsqy#bgqyxxb_bzdwgbbgdbsqyl", "0");
        result.put("bgqyxxb_zxyydjap#bgqyxxb_zxyydjapl", "0");
        result.put("bgqyxxb_qdhzzxcbftxy#bgqyxxb_qdhzzxcbftxyl", "0");
        // 企业股东情况
        result.putAll(getShareholderTop5Info(registerAreaTaxMain));
        // Shareholder cells are added last, from the registration-place record only.
        return result;
    }

    /**
     * Writes a country cell and, for domestic countries, province and city name cells from the
     * admin division stored in the given field. Empty dimension strings suppress the cells; the
     * holding-company call passes "" for province and city, so only its country is written.
     */
    private static void putAreaDataValue(DynamicObject taxMainObject, String adminDivisionFieldSign, String countryRowColDimension, String provinceRowColDimension, String cityRowColDimension, Map<String, String> result) {
        if (taxMainObject == null) {
            return;
        }
        long adminDivisionId = taxMainObject.getLong(adminDivisionFieldSign);
        DynamicObject registerAreaAdminDivisionObject = AdminDivisionBusiness.getAdminDivisionById(adminDivisionId);
        if (registerAreaAdminDivisionObject == null) {
            return;
        }
        // The country is matched to a business-definition country entry by the admin division's
        // country full name; no match means no country cell and no province or city.
        DynamicObject countryObject = BizDefBusiness.getBizDefEntryObject(BizDefBusiness.BIZ_DEF_COUNTRY_NUMBER, registerAreaAdminDivisionObject.getString("country.fullname"), BizDefBusiness.BIZ_DEF_ENTRY_FULL_PROJECT_NAME);
        if (countryObject != null && StringUtils.isNotEmpty(countryRowColDimension)) {
            result.put(countryRowColDimension, countryObject.getString("id"));
        }
        boolean isChinaCountry = countryObject != null
                && IctmDraftGlobalDynRowListFetchBusiness.domesticCountryIds.stream().anyMatch(p -> p == countryObject.getLong("id"));
        if (!isChinaCountry) {
            return;
        }
        // Province and city lookups are skipped when neither cell was requested.
        if (StringUtils.isEmpty(provinceRowColDimension) && StringUtils.isEmpty(cityRowColDimension)) {
            return;
        }
        // 各级行政区划名称
        Tuple<List<Long>, List<String>> registerAreaTuple = AdminDivisionBusiness.getAllLevelAdminDivisionById(registerAreaAdminDivisionObject, 2);
        // item2 holds the division names level by level; index 0 is taken as the province and
        // index 1, when present, as the city.
        if (registerAreaTuple == null || CollectionUtils.isEmpty(registerAreaTuple.item2)) {
            return;
        }
        // 省份
        String provinceName = registerAreaTuple.item2.get(0);
        result.put(provinceRowColDimension, provinceName);
        // 市州
        // 解析行政区划名称，如果是直辖市等需要市/州属性没有市就填写省份
        if (AdminDivisionBusiness.DIRECTLY_ADMINISTERED_MUNICIPALITY_ID.contains(provinceName)) {
            // For a province listed as a directly administered municipality, the city cell repeats
            // the province name; otherwise the city is filled only when a second level exists.
            result.put(cityRowColDimension, provinceName);
        } else if (registerAreaTuple.item2.size() >= 2) {
            result.put(cityRowColDimension, registerAreaTuple.item2.get(1));
        }
    }

    /**
     * 获取主要股东前五名及其持股情况信息
     */
    private static Map<String, String> getShareholderTop5Info(DynamicObject registerAreaTaxMain) {
        if (registerAreaTaxMain == null) {
            return new HashMap<>(0);
        }
        // Shareholders are the rows of "entryentity1"; a missing register record or empty
        // collection yields an empty map.
        DynamicObjectCollection shareholderCollection = registerAreaTaxMain.getDynamicObjectCollection("entryentity1");
        if (CollectionUtils.isEmpty(shareholderCollection)) {
            return new HashMap<>(0);
        }
        Map<String, String> result = new HashMap<>(16);
        // 获取主要股东前五名及其持股情况 根据投资比例降序
        List<DynamicObject> shareholderList = shareholderCollection.stream()
                .sorted((a, b) -> b.getBigDecimal("investrate").compareTo(a.getBigDecimal("investrate")))
                .collect(Collectors.toList());

        // Shareholders sorted by investrate descending fill at most five slots, numbered from 1.
        // For example, the largest holder at investrate 25 writes "0.25" under
        // "bgqyxxb_qygdxx1#bgqyxxb_qygdxxcgbl", since the rate is divided by 100.
        for (int i = 0; i < shareholderList.size() && i < 5; i++) {
            DynamicObject shareholder = shareholderList.get(i);
            int index = i + 1;
            result.put("bgqyxxb_qygdxx" + index + "#bgqyxxb_qygdxxgdmc", shareholder.getString("name"));
            DynamicObject country = shareholder.getDynamicObject("nationality");
            DynamicObject countryObject = null;
            if (country != null) {
                // Nationality is first matched by full name against business-definition country
                // entries.
                countryObject = BizDefBusiness.getBizDefEntryObject(BizDefBusiness.BIZ_DEF_COUNTRY_NUMBER, country.getString("fullname"), BizDefBusiness.BIZ_DEF_ENTRY_FULL_PROJECT_NAME);
                // 未按名称匹配到时，通过国家映射枚举获取
                if (countryObject != null) {
                    result.put("bgqyxxb_qygdxx" + index + "#bgqyxxb_qygdxxgjdq", countryObject.getString("id"));
                } else {
                    // Fallback when the name does not match: a fixed mapping from the base country
                    // id; when that also fails, the country cell for this shareholder is left
                    // unset.
                    String ictmBizdefEntryId = IctmBizdefBdCountryMapEnum.getIctmBizdefEntryIdByBdCountryId(country.getString("id"));
                    if (ictmBizdefEntryId != null) {
                        result.put("bgqyxxb_qygdxx" + index + "#bgqyxxb_qygdxxgjdq", ictmBizdefEntryId);
                    }
                }
            }
            // 身份证件号码
            result.put("bgqyxxb_qygdxx" + index + "#bgqyxxb_qygdxsfzjhm", shareholder.getString("idnumber"));
            // 持股比例
            result.put("bgqyxxb_qygdxx" + index + "#bgqyxxb_qygdxxcgbl", shareholder.getBigDecimal("investrate").divide(new BigDecimal("100")).toString());
        }
        return result;
    }

    /**
     * 获取底稿中的转表项
     *
     * @return key:行维度#列维度, value:填写内容
     */
    public static Map<String, String> getTransTableRelatedFixCellValueMap(Map<String, String> cellKeyAndValueMap) {
        if (MapUtils.isEmpty(cellKeyAndValueMap)) {
            return new HashMap<>(0);
        }
        Map<String, String> result = new HashMap<>(300);
        // For each transfer-form constant two mappings are applied: five dynamic top-5 rows across
        // all mapped columns, then rows that carry only an amount column.
        for (DeclareReportTransFormEnum declareReportTransFormEnum : DeclareReportTransFormEnum.values()) {
            // 前五名动态行按列维度映射处理
            for (DeclareReportAndDraftTransFormRelationDto reportAndDraftTransFormRelation : declareReportTransFormEnum.getReportAndDraftTransFormRelations()) {
                putTransFormTop5TableValue(reportAndDraftTransFormRelation, declareReportTransFormEnum.getColDimensionMap(), cellKeyAndValueMap, result);
            }
            // 仅金额列的行映射处理
            String amountColDimension = declareReportTransFormEnum.getAmountFieldColDimension();
            // The report amount column is translated to its draft column through the same column
            // map used for the top-5 rows.
            String draftAmountColDimension = declareReportTransFormEnum.getColDimensionMap().get(amountColDimension);
            for (Map.Entry<String, String> amountColRowDimensionMapEntry : declareReportTransFormEnum.getOnlyAmountColRowDimensionMap().entrySet()) {
                // A draft cell that is missing produces a null value here, unlike the top-5 rows,
                // which store an empty string.
                result.put(compositeRowColDimension(amountColRowDimensionMapEntry.getKey(), amountColDimension),
                        cellKeyAndValueMap.get(compositeRowColDimension(amountColRowDimensionMapEntry.getValue(), draftAmountColDimension)));
            }
        }
        return result;
    }

    private static void putTransFormTop5TableValue(DeclareReportAndDraftTransFormRelationDto reportAndDraftTransFormRelation, Map<String, String> colDimensionMap, Map<String, String> cellKeyAndValueMap, Map<String, String> result) {
        // Report row i (1 to 5) is prefix plus startRowIndex+i-1, and its draft source is
        // draftRow#i#draftColumn. For example, prefix "A" with startRowIndex 3 gives report rows
        // A3 to A7, and A3 reads the draft key "<draftRow>#1#<column>".
        String draftRowDimension = reportAndDraftTransFormRelation.getDraftTransFormTop5DynRowDimension();
        for (int i = 1; i <= 5; i++) {
            String rowDimension = reportAndDraftTransFormRelation.getRowDimensionPrefix() + (reportAndDraftTransFormRelation.getStartRowIndex() + i - 1);
            for (Map.Entry<String, String> colDimensionEntry : colDimensionMap.entrySet()) {
                String value = cellKeyAndValueMap.get(compositeRowColDimension(draftRowDimension, String.valueOf(i), colDimensionEntry.getValue()));
                // Missing draft cells are stored as an empty string so every one of the five rows
                // is written for every column.
                result.put(compositeRowColDimension(rowDimension, colDimensionEntry.getKey()), value == null ? "" : value);
            }
        }
    }

    /**
     * 获取申报表中来自底稿固定单元格的数据
     */
    public static Map<String, String> getDeclareFixCellFromDraftFixCellValue(Map<String, String> draftCellMap) {
        if (MapUtils.isEmpty(draftCellMap)) {
            return new HashMap<>(0);
        }
        Map<String, String> result = new HashMap<>(100);

        for (DeclareFixCellWithDraftFixCellEnum declareFixCellWithDraftFixCellEnum : DeclareFixCellWithDraftFixCellEnum.values()) {
            // Each constant maps report cell keys to draft cell keys; a draft key absent from the
            // map gives a null value, and a later constant overwrites an earlier one on a shared
            // report key.
            declareFixCellWithDraftFixCellEnum.getCellKeyMap().entrySet().forEach(p -> result.put(p.getKey(), draftCellMap.get(p.getValue())));
        }
        return result;
    }


    /**
     * 拼接行列坐标
     */
    public static String compositeRowColDimension(String... values) {
        // Parts are joined in argument order with '#', e.g. ("r", "1", "c") gives "r#1#c"; with no
        // arguments the result is the empty string, and a null part is appended as the text
        // "null".
        StringJoiner joiner = new StringJoiner("#");
        for (String value : values) {
            joiner.add(value);
        }
        return joiner.toString();
    }
}
