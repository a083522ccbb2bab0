/*
 * Describes the dynamic-row blocks of the declaration report. For each block it holds the
 * dimension key that names it, the column holding the row index, the column holding the
 * related-party name, two lists of draft dynamic-row dimensions and the row index at which the
 * block starts. getEnumByDynRowNo resolves a constant from a row number whose part before the
 * first '#' is that dimension key. The financing draft lists of the two fund tables reuse
 * glzjrtsr_dynrow and glzjrtzc_dynrow, the same strings used as data dimensions by the two
 * annualized-principal buttons in ButtonEnum.
 */
package kd.taxc.ictm.common.enums;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * @description 申报表动态行枚举类
 */
public enum DeclareReportDynRowEnum {
    // 关联关系表动态行，行索引列维度均为glgxb_seq
    RELATED_RELATIONSHIP_DYN_ROW(
            "glgxb_h1",
            "glgxb_seq",
            "glgxb_glfmcl",

            Stream.of(
                    "yxzcsyqjy_jwcrdynrow",
                    "yxzcsyqjy_jwcrqtdynrow",
                    "yxzcsyqjy_jncrdynrow",
                    "yxzcsyqjy_jncrqtdynrow",
                    "yxzcsyqjy_jwsrdynrow",
                    "yxzcsyqjy_jwsrqtdynrow",
                    "yxzcsyqjy_jnsrdynrow",
                    "yxzcsyqjy_jnsrqtdynrow",
                    "wxzcsyqjy_jwcrdynrow",
                    "wxzcsyqjy_jwcrqtdynrow",
                    "wxzcsyqjy_jncrdynrow",
                    "wxzcsyqjy_jncrqtdynrow",
                    "wxzcsyqjy_jwsrdynrow",
                    "wxzcsyqjy_jwsrqtdynrow",
                    "wxzcsyqjy_jnsrdynrow",
                    "wxzcsyqjy_jnsrqtdynrow",
                    "yxzcuse_jwcrdynrow",
                    "yxzcuse_jwcrqtdynrow",
                    "yxzcuse_jncrdynrow",
                    "yxzcuse_jncrqtdynrow",
                    "yxzcuse_jwsrdynrow",
                    "yxzcuse_jwsrqtdynrow",
                    "yxzcuse_jnsrdynrow",
                    "yxzcuse_jnsrqtdynrow",
                    "wxzcuse_jwcrdynrow",
                    "wxzcuse_jwcrqtdynrow",
                    "wxzcuse_jncrdynrow",
                    "wxzcuse_jncrqtdynrow",
                    "wxzcuse_jwsrdynrow",
                    "wxzcuse_jwsrqtdynrow",
                    "wxzcuse_jnsrdynrow",
                    "wxzcuse_jnsrqtdynrow",
                    "jrzcjy_jwcrdynrow",
                    "jrzcjy_jwcrqtdynrow",
                    "jrzcjy_jncrdynrow",
                    "jrzcjy_jncrqtdynrow",
                    "jrzcjy_jwsrdynrow",
                    "jrzcjy_jwsrqtdynrow",
                    "jrzcjy_jnsrdynrow",
                    "jrzcjy_jnsrqtdynrow",
                    "lwjy_jwsrdynrow",
                    "lwjy_jwsrqtdynrow",
                    "lwjy_jnsrdynrow",
                    "lwjy_jnsrqtdynrow",
                    "lwjy_jwzcdynrow",
                    "lwjy_jwzcqtdynrow",
                    "lwjy_jnzcdynrow",
                    "lwjy_jnzcqtdynrow"
            ).collect(Collectors.toList()),
            Stream.of(
                    "glzjrtsr_dynrow",
                    "glzjrtzc_dynrow").collect(Collectors.toList()),

            1
    ),

    // 境外关联方信息表动态行，行索引列维度均为jwglfxxb_seq
    OVERSEAS_RELATED_PARTY_DYN_ROW(
            "jwglfxxb_h1",
            "jwglfxxb_seq",
            "jwglfxxb_nsrmc",
            Stream.of(
                    "yxzcsyqjy_jwcrdynrow",
                    "yxzcsyqjy_jwsrdynrow",
                    "wxzcsyqjy_jwcrdynrow",
                    "wxzcsyqjy_jwsrdynrow",
                    "yxzcuse_jwcrdynrow",
                    "yxzcuse_jwsrdynrow",
                    "wxzcuse_jwcrdynrow",
                    "wxzcuse_jwsrdynrow",
                    "jrzcjy_jwcrdynrow",
                    "jrzcjy_jwsrdynrow",
                    "lwjy_jwsrdynrow",
                    "lwjy_jwzcdynrow"
            ).collect(Collectors.toList()),

            new ArrayList<>(0),
            1
    ),


    // 关联融入资金表动态行
    INCORPORATING_FUNDS_DYN_ROW(
            "glrrzjb_fetch_item",
            "common_item_sequence_number",
            // 关联方名称列维度
            "glrrandrczjb_glfmc",
            new ArrayList<>(0),
            Stream.of("glzjrtzc_dynrow").collect(Collectors.toList()),
            1
    ),

    // 关联融出资金表动态行
    FINANCING_FUNDS_DYN_ROW(
            "glrczjb_fetch_item",
            "common_item_sequence_number",
            // 关联方名称列维度
            "glrrandrczjb_glfmc",
            new ArrayList<>(0),
            Stream.of("glzjrtsr_dynrow").collect(Collectors.toList()),
            1
    ),

    // 国别报告-所得税汇总年度国别分布表动态行
    GBBG_INCOME_TAXATION_BUSINESS_COUNTRY_DISTRIBUTION_DYN_ROW(
            "gbbgsdsshywhdgbfbb_fetch_item",
            "",
            "",
            new ArrayList<>(0),
            new ArrayList<>(0),
            1
    ),

    // 国别报告-所得税汇总年度国别分布表（英文）动态行
    GBBG_INCOME_TAXATION_BUSINESS_COUNTRY_DISTRIBUTION_ENG_DYN_ROW(
            "gbbgsdsshywhdgbfbb_fetch_yw_item",
            "",
            "",
            new ArrayList<>(0),
            new ArrayList<>(0),
            1
    ),

    // 国别报告-跨国企业集团成员实体名单动态行
    GBBG_MULTINATIONAL_ENTERPRISES_GROUP_MEMBER_ENTITY_LIST_DYN_ROW(
            "gbbgkgqyjtcystmd_fetch_item",
            "gbbgkgqyjtcystmd_index",
            "",
            new ArrayList<>(0),
            new ArrayList<>(0),
            1
    ),

    // 国别报告-跨国企业集团成员实体名单（英文）动态行
    GBBG_MULTINATIONAL_ENTERPRISES_GROUP_MEMBER_ENTITY_LIST_ENG_DYN_ROW(
            "gbbgkgqyjtcystmd_fetch_yw_item",
            "gbbgkgqyjtcystmd_index",
            "",
            new ArrayList<>(0),
            new ArrayList<>(0),
            1
    ),

    // 企业负责部门信息表
    REPORT_ENTERPRISE_INFO_DEPARTMENT_RESPONSIBILITY(
            "bgqyxxb_qynbbmxxhdynrow",
            "bgqyxxb_seq",
            "",
            new ArrayList<>(0),
            new ArrayList<>(0),
            2
    ),

    // 高管人员信息表
    REPORT_ENTERPRISE_INFO_SENIOR_MANAGEMENT_PERSON(
            "bgqyxxb_qygjglryxxhdynrow",
            "bgqyxxb_seq",
            "",
            new ArrayList<>(0),
            new ArrayList<>(0),
            2
    );

    /**
     * Compared with the prefix of a row number in getEnumByDynRowNo; all constants use distinct
     * keys, so a prefix maps to at most one constant.
     */
    private String dynRowDimension;
    // 行索引维度
    private String rowIndexColDimension;
    // 关联方名称维度
    private String relatedPartyColDimension;
    /**
     * Holds 48 entries for the related-relationship block and, for the overseas block, the twelve
     * of those that contain jw and not qt; it is empty for every other block.
     */
    private List<String> draftSummaryDynRowDimensions;
    /**
     * Non-empty only for the related-relationship block, which lists both fund dimensions, and for
     * the two fund tables: glzjrtzc_dynrow for INCORPORATING_FUNDS_DYN_ROW and glzjrtsr_dynrow for
     * FINANCING_FUNDS_DYN_ROW.
     */
    private List<String> draftFinancingDynRowDimensions;
    // 动态行开始行索引
    private Integer startRowIndex;

    /**
     * Stores the arguments as given, with no copying and no null checks; constants without a
     * row-index or related-party column pass empty strings rather than null, and two of the GBBG
     * constants still name an index column.
     */
    DeclareReportDynRowEnum(String dynRowDimension, String rowIndexColDimension, String relatedPartyColDimension, List<String> draftSummaryDynRowDimensions, List<String> draftFinancingDynRowDimensions, Integer startRowIndex) {
        this.dynRowDimension = dynRowDimension;
        this.rowIndexColDimension = rowIndexColDimension;
        this.relatedPartyColDimension = relatedPartyColDimension;
        this.draftSummaryDynRowDimensions = draftSummaryDynRowDimensions;
        this.draftFinancingDynRowDimensions = draftFinancingDynRowDimensions;
        this.startRowIndex = startRowIndex;
    }

    public String getDynRowDimension() {
        return dynRowDimension;
    }

    public String getRowIndexColDimension() {
        return rowIndexColDimension;
    }

    public String getRelatedPartyColDimension() {
        return relatedPartyColDimension;
    }

    /**
     * Returns the list held by the constant, not a copy, so a change by one caller is visible to
     * every later caller.
     */
    public List<String> getDraftSummaryDynRowDimensions() {
        return draftSummaryDynRowDimensions;
    }

    public List<String> getDraftFinancingDynRowDimensions() {
        return draftFinancingDynRowDimensions;
    }

    /**
     * Set to 1 for most blocks and 2 for the two bgqyxxb blocks, which also share the bgqyxxb_seq
     * index column.
     */
    public Integer getStartRowIndex() {
        return startRowIndex;
    }

    /**
     * Example: "glgxb_h1#3" splits into "glgxb_h1" and "3", the scan compares "glgxb_h1" with each
     * key in declaration order, and RELATED_RELATIONSHIP_DYN_ROW is returned.
     */
    public static DeclareReportDynRowEnum getEnumByDynRowNo(String dynRowNo){
        // A string without '#' is used whole, and trailing empty pieces are dropped, so
        // "glgxb_h1#" also yields "glgxb_h1"; a leading '#' yields an empty prefix that matches no
        // constant, and a null argument throws NullPointerException here.
        String dynRowDimension = dynRowNo.split("#")[0];
        for(DeclareReportDynRowEnum value : values()){
            if(value.getDynRowDimension().equals(dynRowDimension)){
                return value;
            }
        }
        // Reached when the prefix matches no key; callers must check for null before reading any
        // dimension.
        return null;
    }
}
