/*
 * Catalogs the forms of the filing: each constant carries one or more form numbers, a display
 * name, the cell key of its row in the catalog sheet, a predicate that decides whether the form
 * must be filled, and an optional service for hiding or showing it. Most predicates read a map of
 * draft cell values keyed "row#column", usually through isDeclareFormFill, which treats a form as
 * filled when the named cells do not sum to zero. Other predicates always answer true or, for the
 * country report, query the organization and the period. getFillFormCatalogEnumByCellKey resolves
 * a constant from its catalog cell key.
 */
package kd.taxc.ictm.common.enums;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.taxc.ictm.business.membersettle.MemberSettleBusiness;
import kd.taxc.ictm.business.taxorg.IctmTaxOrgCommonBusiness;
import kd.taxc.ictm.common.enums.business.fillformcatalog.EquityInvestmentHideOrShowServiceImpl;
import kd.taxc.ictm.common.enums.business.fillformcatalog.FillFormHideOrShowService;
import kd.taxc.ictm.common.enums.business.fillformcatalog.OnlyDynRowDataFillFormHideOrShowServiceImpl;
import kd.taxc.ictm.common.enums.business.fillformcatalog.TransRelatedFormHideOrShowServiceImpl;

import org.apache.commons.collections4.MapUtils;

public enum FillFormCatalogEnum {

    /**
     * The first three forms always need filling, whatever the draft holds, and have no hide/show
     * service, so callers of getFillFormDefaultValueService must allow for null.
     */
    REPORT_ENTERPRISE_INFO_FILL("G000000",
            "报告企业信息表",
            "tbbdml_bgqyxxb#tbbdml_tbqk",
            ((orgId, startDate, endDate, draftCells) -> true),
            null),

    RELATED_BUSINESS_TRANS_SUMMARY_FILL("G100000",
            "关联业务往来汇总表",
            "tbbdml_glywwlhzb#tbbdml_tbqk",
            ((orgId, startDate, endDate, draftCells) -> true),
            null),

    RELATED_RELATIONSHIP_FILL("G101000",
            "关联关系表",
            "tbbdml_glxxb#tbbdml_tbqk",
            ((orgId, startDate, endDate, draftCells) -> true),
            null),
    /**
     * 关联交易 表单填报进行是否填报更新
     */
    TANGIBLE_ASSETS_OWNERSHIP_TRANS_FILL("G102000",
            "有形资产所有权交易表",
            "tbbdml_yxzcsyqjyb#tbbdml_tbqk",
            ((orgId, startDate, endDate, draftCells) -> isDeclareFormFill(draftCells, "gljfgljy_yxzcsyqcr#gljfgljy_jyzje", "gljfgljy_yxzcsyqsr#gljfgljy_jyzje")),
            new TransRelatedFormHideOrShowServiceImpl()),

    /**
     * Like the tangible-asset form above, the form needs filling when the transaction total in its
     * two rows, read from the same column, adds up to a non-zero amount.
     */
    INTANGIBLE_ASSETS_OWNERSHIP_TRANS_FILL("G103000",
            "无形资产所有权交易表",
            "tbbdml_wxzcsyqjyb#tbbdml_tbqk",
            ((orgId, startDate, endDate, draftCells) -> isDeclareFormFill(draftCells, "gljfgljy_wxzcsyqcr#gljfgljy_jyzje", "gljfgljy_wxzcsyqsr#gljfgljy_jyzje")),
            new TransRelatedFormHideOrShowServiceImpl()),

    TANGIBLE_ASSETS_USE_RIGHTS_TRANS_FILL("G104000",
            "有形资产使用权交易表",
            "tbbdml_yxzcusejyb#tbbdml_tbqk",
            ((orgId, startDate, endDate, draftCells) -> isDeclareFormFill(draftCells, "gljfgljy_yxzcusecr#gljfgljy_jyzje", "gljfgljy_yxzcusesr#gljfgljy_jyzje")),
            new TransRelatedFormHideOrShowServiceImpl()),

    INTANGIBLE_ASSETS_USE_RIGHTS_TRANS_FILL("G105000",
            "无形资产使用权交易表",
            "tbbdml_wxzcusejyb#tbbdml_tbqk",
            ((orgId, startDate, endDate, draftCells) -> isDeclareFormFill(draftCells, "gljfgljy_wxzcusecr#gljfgljy_jyzje", "gljfgljy_wxzcusesr#gljfgljy_jyzje")),
            new TransRelatedFormHideOrShowServiceImpl()),

    FINANCIAL_ASSETS_TRANS_FILL("G106000",
            "金融资产交易表",
            "tbbdml_jrzcjyb#tbbdml_tbqk",
            ((orgId, startDate, endDate, draftCells) -> isDeclareFormFill(draftCells, "gljfgljy_jrzccr#gljfgljy_jyzje", "gljfgljy_jrzcsr#gljfgljy_jyzje")),
            new TransRelatedFormHideOrShowServiceImpl()),
    /**
     * 融资 表单填报进行是否填报更新
     */
    INCORPORATING_FUNDS_FILL("G107001",
            "融入资金表",
            "tbbdml_rrzjb#tbbdml_tbqk",
            ((orgId, startDate, endDate, draftCells) -> isDeclareFormFill(draftCells, "gljfgljy_zjrtzc#gljfgljy_gljyhj")),
            new OnlyDynRowDataFillFormHideOrShowServiceImpl()),

    /**
     * Only one draft cell decides this form; a missing cell counts as zero, so the form is then
     * reported as not filled.
     */
    FINANCING_FUNDS_FILL("G107002",
            "融出资金表",
            "tbbdml_rczjb#tbbdml_tbqk",
            ((orgId, startDate, endDate, draftCells) -> isDeclareFormFill(draftCells, "gljfgljy_zjrtsr#gljfgljy_gljyhj")),
            new OnlyDynRowDataFillFormHideOrShowServiceImpl()),

    RELATED_LABOR_SERVICES_FILL("G108000",
            "关联劳务表",
            "tbbdml_gllwb#tbbdml_tbqk",
            ((orgId, startDate, endDate, draftCells) -> isDeclareFormFill(draftCells, "gljfgljy_tglwsr#gljfgljy_jyzje", "gljfgljy_jslwzc#gljfgljy_jyzje")),
            new TransRelatedFormHideOrShowServiceImpl()),

    /**
     * Always needs filling but, unlike the other always-true forms, carries a hide/show service.
     */
    EQUITY_INVESTMENT_FILL("G109000",
            "权益性投资表",
            "tbbdml_qyxtzb#tbbdml_tbqk",
            (orgId, startDate, endDate, draftCells) -> true,
            new EquityInvestmentHideOrShowServiceImpl()),

    /**
     * Decided by a single total cell of the external payment sheet; a zero or missing total means
     * the form is not filled.
     */
    EXTERNAL_PAYMENT_SITUATION_FILL("G111000",
            "对外支付款项情况表",
            "tbbdml_dwzfkxqkb#tbbdml_tbqk",
            (orgId, startDate, endDate, draftCells) -> isDeclareFormFill(draftCells, "dwzfkxqk_hj#dwzfkxqk_xjwzckx"),
            null),

    /**
     * Sums twelve transaction rows from the related-transaction sheet in one column, so any
     * non-zero combined total across these transaction types marks the form as needing filling.
     */
    OVERSEAS_RELATED_PARTY_INFO_FILL("G112000",
            "境外关联方信息表",
            "tbbdml_jwglfxxb#tbbdml_tbqk",
            (orgId, startDate, endDate, draftCells) -> isDeclareFormFill(draftCells,
                                                                        "gljfgljy_yxzcsyqcr#gljfgljy_gljyhj",
                                                                        "gljfgljy_yxzcsyqsr#gljfgljy_gljyhj",
                                                                        "gljfgljy_wxzcsyqcr#gljfgljy_gljyhj",
                                                                        "gljfgljy_wxzcsyqsr#gljfgljy_gljyhj",
                                                                        "gljfgljy_yxzcusecr#gljfgljy_gljyhj",
                                                                        "gljfgljy_yxzcusesr#gljfgljy_gljyhj",
                                                                        "gljfgljy_wxzcusecr#gljfgljy_gljyhj",
                                                                        "gljfgljy_wxzcusesr#gljfgljy_gljyhj",
                                                                        "gljfgljy_jrzccr#gljfgljy_gljyhj",
                                                                        "gljfgljy_jrzcsr#gljfgljy_gljyhj",
                                                                        "gljfgljy_tglwsr#gljfgljy_gljyhj",
                                                                        "gljfgljy_jslwzc#gljfgljy_gljyhj"),
            null),

    YEAR_RELATED_TRANS_FINANCIAL_ANALYSIS_INDIVIDUAL_FILL("G113010",
            "年度关联交易财务状况分析表（报告企业个别报表信息）",
            "tbbdml_ndgljycwzkfxbgb#tbbdml_tbqk",
            (orgId, startDate, endDate, draftCells) -> true,
            new OnlyDynRowDataFillFormHideOrShowServiceImpl()),

    YEAR_RELATED_TRANS_FINANCIAL_ANALYSIS_MERGE_FILL("G113020",
            "年度关联交易财务状况分析表（报告企业合并报表信息）",
            "tbbdml_ndgljycwzkfxbhb#tbbdml_tbqk",
            (orgId, startDate, endDate, draftCells) -> {
                // Empty drafts are rejected before the stream below, which would otherwise select
                // nothing.
                if (draftCells == null || draftCells.size() == 0) {
                    return false;
                }
                String colDimensionPrefix = "cwzkfxhb_";
                // Keeps the keys whose column part, after the "#", starts with the prefix;
                // "x#cwzkfxhb_abc" is kept and "x#cwzkfxgb_abc" is not. Every key must contain
                // "#", since index 1 of the split is read without a check.
                List<String> cellKeys = draftCells.keySet().stream()
                        .filter(p -> p.split("#")[1].startsWith(colDimensionPrefix))
                        .collect(Collectors.toList());
                // When no key matches, the loop in isDeclareFormFill adds nothing, the sum stays
                // zero and the result is false.
                return isDeclareFormFill(draftCells,
                        cellKeys.toArray(new String[cellKeys.size()]));
            },
            null),

    /**
     * 国别报告—所得、税收和业务活动国别分布表
     * 国别报告—所得、税收和业务活动国别分布表（英文）
     * 国别报告—跨国企业集团成员实体名单
     * 国别报告—跨国企业集团成员实体名单（英文）
     * 国别报告—附加说明表
     * 国别报告—附加说明表（英文）
     */
    COUNTRY_REPORT_FORM_FILL("G114010,G114011,G114020,G114021,G114030,G114031",
            "国别报告－所得、税收和业务活动国别分布表," +
                    "国别报告－所得、税收和业务活动国别分布表（英文）," +
                    "国别报告－跨国企业集团成员实体名单," +
                    "国别报告－跨国企业集团成员实体名单（英文）," +
                    "国别报告－附加说明表," +
                    "国别报告－附加说明表（英文）",
            "tbbdml_gbbg#tbbdml_tbqk",
            (orgId, startDate, endDate, draftCells) -> {
                // 判断是否为控股企业
                if (!IctmTaxOrgCommonBusiness.isHoldingCompany(orgId, endDate)) {
                    // A non-holding organization is rejected before the period query runs, so the
                    // data lookup only happens for holding companies.
                    return false;
                }
                // 根据所属期判断是否存在数据
                if (MemberSettleBusiness.orgTaxPeriodExistsData(startDate, endDate)) {
                    // For holding companies the answer depends only on whether data exists for the
                    // start and end dates; the draft cells are not consulted.
                    return true;
                }
                return false;
            },
            null);

    /**
     * May hold several form numbers joined by commas, as COUNTRY_REPORT_FORM_FILL does; read it
     * through getNumber.
     */
    private String number;
    private String name;
    private String cellKey;
    private FillFormCatalogFillState fillFormCatalogFillState;
    /**
     * Null for forms that need no hide/show handling.
     */
    private FillFormHideOrShowService fillFormDefaultValueService;

    FillFormCatalogEnum(String number,
                        String name,
                        String cellKey,
                        FillFormCatalogFillState fillFormCatalogFillState,
                        FillFormHideOrShowService fillFormDefaultValueService) {
        this.number = number;
        this.name = name;
        this.cellKey = cellKey;
        this.fillFormCatalogFillState = fillFormCatalogFillState;
        this.fillFormDefaultValueService = fillFormDefaultValueService;
    }

    /**
     * Splits the comma-joined numbers into a new list on each call: COUNTRY_REPORT_FORM_FILL gives
     * six entries, "G114010" to "G114031", and every other constant gives a single entry.
     */
    public List<String> getNumber() {
        return Arrays.stream(number.split(",")).collect(Collectors.toList());
    }

    public String getName() {
        return name;
    }

    public String getCellKey() {
        return cellKey;
    }

    public FillFormCatalogFillState getFillFormCatalogFillState() {
        return fillFormCatalogFillState;
    }

    public FillFormHideOrShowService getFillFormDefaultValueService() {
        return fillFormDefaultValueService;
    }

    /**
     * Exact, case-sensitive match on the whole "row#column" key; an unknown or null key returns
     * null.
     */
    public static FillFormCatalogEnum getFillFormCatalogEnumByCellKey(String cellKey) {
        for (FillFormCatalogEnum value : values()) {
            if (value.getCellKey().equals(cellKey)) {
                return value;
            }
        }
        return null;
    }

    /**
     * 是否申报：指定单元格数值之和不为零
     */
    private static Boolean isDeclareFormFill(Map<String, String> draftCells, String... cellKeys) {
        // Null or empty drafts count as not filled, whatever keys were asked for.
        if (MapUtils.isEmpty(draftCells)) {
            return false;
        }
        BigDecimal value = BigDecimal.ZERO;
        for (String cellKey : cellKeys) {
            // A missing cell counts as "0"; a present value must be a numeric string or the
            // BigDecimal constructor throws NumberFormatException. Values are summed with their
            // signs, so cells of "100" and "-100" give zero and a result of false, while "100" and
            // "0" give true.
            value = value.add(new BigDecimal(draftCells.get(cellKey) == null ? "0" : draftCells.get(cellKey)));
        }
        // compareTo ignores scale, so a total such as "0.00" still counts as zero, which
        // BigDecimal.equals would not do.
        return value.compareTo(BigDecimal.ZERO) != 0;
    }


    /**
     * Each constant passes a lambda for this single method, given the organization id, the period
     * start and end dates, and the draft cell values keyed "row#column"; the result says whether
     * the form must be filled.
     */
    @FunctionalInterface
    public interface FillFormCatalogFillState {
        /**
         * 判断表单是否需要填报
         */
        Boolean fillFormIsNeedFill(Long orgId, Date startDate, Date endDate, Map<String, String> draftCells);
    }
}
