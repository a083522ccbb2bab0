/*
 * Describes, for each declaration report type identified by a number such as G102000, how report
 * header fields line up with working-paper dimensions. Each constant carries its number, a list of
 * relation objects, and the header field that holds the transaction amount; it also implements the
 * two abstract map methods with its own bodies. A caller resolves a constant with
 * getDeclareReportTransFormEnumByNumber and then reads the relations and both maps. The amount
 * field is always a key in getColDimensionMap that maps to qtjymxb_jyje, the same
 * transaction-amount column that DeclareRuleConfigEnum uses for its other-transaction rows.
 */
package kd.taxc.ictm.common.enums;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.taxc.ictm.common.dto.DeclareReportAndDraftTransFormRelationDto;

/**
 * 一个报表类型需要一个对象存在
 */
public enum DeclareReportTransFormEnum {

    /**
     * 有形动产所有权交易
     */
    TANGIBLES_OWNERSHIP_TRANSFER("G102000",
        Stream
            .of(
                new DeclareReportAndDraftTransFormRelationDto("yxzcsyqjyb_h", 1, "yxzcsyqjy_jwcrdynrow"),
                new DeclareReportAndDraftTransFormRelationDto("yxzcsyqjyb_h", 8, "yxzcsyqjy_jncrdynrow"),
                new DeclareReportAndDraftTransFormRelationDto("yxzcsyqjyb_h", 17, "yxzcsyqjy_jwsrdynrow"),
                new DeclareReportAndDraftTransFormRelationDto("yxzcsyqjyb_h", 24, "yxzcsyqjy_jnsrdynrow"))
            .collect(Collectors.toList()), "yxzcsyqjyb_jyjel") {
        // Builds a new map on every call, so a caller may change the result without affecting
        // other callers. An initial capacity of 3 gives a table of 4 with a resize threshold of 3,
        // so the three puts never resize. The keys share this constant's field prefix and map to
        // the same three qtjymxb_ columns that every constant uses.
        @Override
        public Map<String, String> getColDimensionMap() {
            Map<String, String> result = new HashMap<>(3);
            result.put("yxzcsyqjyb_glfmcl", "qtjymxb_jyf");
            result.put("yxzcsyqjyb_gljynrl", "qtjymxb_jynr");
            result.put("yxzcsyqjyb_jyjel", "qtjymxb_jyje");
            return result;
        }

        // Serves header fields that hold only an amount. Each maps to a single working-paper
        // dimension whose prefix matches the dynamic-row dimensions in this constant's relation
        // list, here yxzcsyqjy_. The keys are the relation prefix plus 6, 13, 15, 22, 29 and 31,
        // none of which equals the numbers 1, 8, 17 or 24 in the relation list. A capacity of 6
        // gives a table of 8 with a threshold of 6, so six puts never resize.
        @Override
        public Map<String, String> getOnlyAmountColRowDimensionMap() {
            Map<String, String> result = new HashMap<>(6);
            result.put("yxzcsyqjyb_h15", "yxzcsyqjy_fglfcr");
            result.put("yxzcsyqjyb_h31", "yxzcsyqjy_fglfsr");
            result.put("yxzcsyqjyb_h6", "yxzcsyqjy_qtglfjwcr");
            result.put("yxzcsyqjyb_h13", "yxzcsyqjy_qtglfjncr");
            result.put("yxzcsyqjyb_h22", "yxzcsyqjy_qtglfjwsr");
            result.put("yxzcsyqjyb_h29", "yxzcsyqjy_qtglfjnsr");
            return result;
        }
    },

    /**
     * 无形资产所有权交易
     */
    INTANGIBLE_ASSETS_OWNERSHIP_TRANSFER("G103000",
        Stream
            .of(
                new DeclareReportAndDraftTransFormRelationDto("wxzcsyqjyb_h", 1, "wxzcsyqjy_jwcrdynrow"),
                new DeclareReportAndDraftTransFormRelationDto("wxzcsyqjyb_h", 8, "wxzcsyqjy_jncrdynrow"),
                new DeclareReportAndDraftTransFormRelationDto("wxzcsyqjyb_h", 17, "wxzcsyqjy_jwsrdynrow"),
                new DeclareReportAndDraftTransFormRelationDto("wxzcsyqjyb_h", 24, "wxzcsyqjy_jnsrdynrow"))
            .collect(Collectors.toList()), "wxzcsyqjyb_jyjel") {
        // Same three target columns as the tangible-ownership constant, with the wxzcsyqjyb_
        // prefix. wxzcsyqjyb_jyjel is both a key here and this constant's amountFieldColDimension.
        @Override
        public Map<String, String> getColDimensionMap() {
            Map<String, String> result = new HashMap<>(3);
            result.put("wxzcsyqjyb_glfmcl", "qtjymxb_jyf");
            result.put("wxzcsyqjyb_gljynrl", "qtjymxb_jynr");
            result.put("wxzcsyqjyb_jyjel", "qtjymxb_jyje");
            return result;
        }

        // The keys reuse this constant's relation prefix wxzcsyqjyb_h, and the values use the
        // wxzcsyqjy_ prefix of its dynamic-row dimensions, so the two prefixes must change
        // together if either is renamed.
        @Override
        public Map<String, String> getOnlyAmountColRowDimensionMap() {
            Map<String, String> result = new HashMap<>(6);
            result.put("wxzcsyqjyb_h15", "wxzcsyqjy_fglfcr");
            result.put("wxzcsyqjyb_h31", "wxzcsyqjy_fglfsr");
            result.put("wxzcsyqjyb_h6", "wxzcsyqjy_qtglfjwcr");
            result.put("wxzcsyqjyb_h13", "wxzcsyqjy_qtglfjncr");
            result.put("wxzcsyqjyb_h22", "wxzcsyqjy_qtglfjwsr");
            result.put("wxzcsyqjyb_h29", "wxzcsyqjy_qtglfjnsr");
            return result;
        }
    },

    /**
     * 有形资产使用权交易
     */
    TANGIBLES_USE_RIGHT_TRANSFER("G104000",
        Stream
            .of(new DeclareReportAndDraftTransFormRelationDto("yxzcshiyqjyb_h", 1, "yxzcuse_jwcrdynrow"),
                new DeclareReportAndDraftTransFormRelationDto("yxzcshiyqjyb_h", 8, "yxzcuse_jncrdynrow"),
                new DeclareReportAndDraftTransFormRelationDto("yxzcshiyqjyb_h", 17, "yxzcuse_jwsrdynrow"),
                new DeclareReportAndDraftTransFormRelationDto("yxzcshiyqjyb_h", 24, "yxzcuse_jnsrdynrow"))
            .collect(Collectors.toList()), "yxzcshiyqjyb_jyjel") {
        // For this constant the field prefix yxzcshiyqjyb_ differs from the dimension prefix
        // yxzcuse_ used in its relations and amount-only map, so the two cannot be derived from
        // each other.
        @Override
        public Map<String, String> getColDimensionMap() {
            Map<String, String> result = new HashMap<>(3);
            result.put("yxzcshiyqjyb_glfmcl", "qtjymxb_jyf");
            result.put("yxzcshiyqjyb_gljynrl", "qtjymxb_jynr");
            result.put("yxzcshiyqjyb_jyjel", "qtjymxb_jyje");
            return result;
        }

        // Same six row slots as the other asset constants. For example, yxzcshiyqjyb_h15 maps to
        // yxzcuse_fglfcr and yxzcshiyqjyb_h31 maps to yxzcuse_fglfsr.
        @Override
        public Map<String, String> getOnlyAmountColRowDimensionMap() {
            Map<String, String> result = new HashMap<>(6);
            result.put("yxzcshiyqjyb_h15", "yxzcuse_fglfcr");
            result.put("yxzcshiyqjyb_h31", "yxzcuse_fglfsr");
            result.put("yxzcshiyqjyb_h6", "yxzcuse_qtglfjwcr");
            result.put("yxzcshiyqjyb_h13", "yxzcuse_qtglfjncr");
            result.put("yxzcshiyqjyb_h22", "yxzcuse_qtglfjwsr");
            result.put("yxzcshiyqjyb_h29", "yxzcuse_qtglfjnsr");
            return result;
        }
    },

    /**
     * 无形资产使用权交易
     */
    INTANGIBLE_ASSETS_USE_RIGHT_TRANSFER("G105000",
        Stream
            .of(
                new DeclareReportAndDraftTransFormRelationDto("wxzcshiyqjyb_h", 1, "wxzcuse_jwcrdynrow"),
                new DeclareReportAndDraftTransFormRelationDto("wxzcshiyqjyb_h", 8, "wxzcuse_jncrdynrow"),
                new DeclareReportAndDraftTransFormRelationDto("wxzcshiyqjyb_h", 17, "wxzcuse_jwsrdynrow"),
                new DeclareReportAndDraftTransFormRelationDto("wxzcshiyqjyb_h", 24, "wxzcuse_jnsrdynrow"))
            .collect(Collectors.toList()), "wxzcshiyqjyb_jyjel") {
        // Mirrors the tangible use-right constant with the wxzcshiyqjyb_ field prefix. The amount
        // key again maps to qtjymxb_jyje.
        @Override
        public Map<String, String> getColDimensionMap() {
            Map<String, String> result = new HashMap<>(3);
            result.put("wxzcshiyqjyb_glfmcl", "qtjymxb_jyf");
            result.put("wxzcshiyqjyb_gljynrl", "qtjymxb_jynr");
            result.put("wxzcshiyqjyb_jyjel", "qtjymxb_jyje");
            return result;
        }

        // The values use the wxzcuse_ dimension prefix, matching the dynamic-row dimensions in
        // this constant's relation list rather than its field prefix.
        @Override
        public Map<String, String> getOnlyAmountColRowDimensionMap() {
            Map<String, String> result = new HashMap<>(6);
            result.put("wxzcshiyqjyb_h15", "wxzcuse_fglfcr");
            result.put("wxzcshiyqjyb_h31", "wxzcuse_fglfsr");
            result.put("wxzcshiyqjyb_h6", "wxzcuse_qtglfjwcr");
            result.put("wxzcshiyqjyb_h13", "wxzcuse_qtglfjncr");
            result.put("wxzcshiyqjyb_h22", "wxzcuse_qtglfjwsr");
            result.put("wxzcshiyqjyb_h29", "wxzcuse_qtglfjnsr");
            return result;
        }
    },

    /**
     * 金融资产交易
     */
    FINANCIAL_ASSETS_TRANSFER("G106000",
        Stream
            .of(
                new DeclareReportAndDraftTransFormRelationDto("jrzcjyb_h", 1, "jrzcjy_jwcrdynrow"),
                new DeclareReportAndDraftTransFormRelationDto("jrzcjyb_h", 8, "jrzcjy_jncrdynrow"),
                new DeclareReportAndDraftTransFormRelationDto("jrzcjyb_h", 17, "jrzcjy_jwsrdynrow"),
                new DeclareReportAndDraftTransFormRelationDto("jrzcjyb_h", 24, "jrzcjy_jnsrdynrow"))
            .collect(Collectors.toList()), "jrzcjyb_jyjel") {
        // Financial-asset fields follow the same three-column layout, with the jrzcjyb_ prefix.
        @Override
        public Map<String, String> getColDimensionMap() {
            Map<String, String> result = new HashMap<>(3);
            result.put("jrzcjyb_glfmcl", "qtjymxb_jyf");
            result.put("jrzcjyb_gljynrl", "qtjymxb_jynr");
            result.put("jrzcjyb_jyjel", "qtjymxb_jyje");
            return result;
        }

        // Keys and values keep the asset-constant pattern. For example, jrzcjyb_h6 maps to
        // jrzcjy_qtglfjwcr.
        @Override
        public Map<String, String> getOnlyAmountColRowDimensionMap() {
            Map<String, String> result = new HashMap<>(6);
            result.put("jrzcjyb_h15", "jrzcjy_fglfcr");
            result.put("jrzcjyb_h31", "jrzcjy_fglfsr");
            result.put("jrzcjyb_h6", "jrzcjy_qtglfjwcr");
            result.put("jrzcjyb_h13", "jrzcjy_qtglfjncr");
            result.put("jrzcjyb_h22", "jrzcjy_qtglfjwsr");
            result.put("jrzcjyb_h29", "jrzcjy_qtglfjnsr");
            return result;
        }
    },

    /**
     * 劳务交易
     */
    LABOR_SERVICES_TRANSFER("G108000",
        Stream
            .of(
                new DeclareReportAndDraftTransFormRelationDto("gllwb_h", 1, "lwjy_jwsrdynrow"),
                new DeclareReportAndDraftTransFormRelationDto("gllwb_h", 8, "lwjy_jnsrdynrow"),
                new DeclareReportAndDraftTransFormRelationDto("gllwb_h", 17, "lwjy_jwzcdynrow"),
                new DeclareReportAndDraftTransFormRelationDto("gllwb_h", 24, "lwjy_jnzcdynrow"))
            .collect(Collectors.toList()), "gllwb_jyjel") {
        // The labor constant keeps the same three target columns. Only the gllwb_ prefix changes.
        @Override
        public Map<String, String> getColDimensionMap() {
            Map<String, String> result = new HashMap<>(3);
            result.put("gllwb_glfmcl", "qtjymxb_jyf");
            result.put("gllwb_gljynrl", "qtjymxb_jynr");
            result.put("gllwb_jyjel", "qtjymxb_jyje");
            return result;
        }

        // Keys use the same h6 to h31 slots as the asset constants, but the values carry sr/zc
        // suffixes where those constants carry cr/sr. For example, gllwb_h15 maps to lwjy_fglfsr,
        // whereas yxzcsyqjyb_h15 maps to yxzcsyqjy_fglfcr. The relation list above follows the
        // same swap.
        @Override
        public Map<String, String> getOnlyAmountColRowDimensionMap() {
            Map<String, String> result = new HashMap<>(6);
            result.put("gllwb_h15", "lwjy_fglfsr");
            result.put("gllwb_h31", "lwjy_fglfzc");
            result.put("gllwb_h6", "lwjy_qtglfjwsr");
            result.put("gllwb_h13", "lwjy_qtglfjnsr");
            result.put("gllwb_h22", "lwjy_qtglfjwzc");
            result.put("gllwb_h29", "lwjy_qtglfjnzc");
            return result;
        }
    },

    /**
     * New constants go before this semicolon, and each must give bodies for both abstract map
     * methods, or the enum will not compile.
     */
    ;

    /**
     * Report number matched by getDeclareReportTransFormEnumByNumber.
     */
    private String number;

    /**
     * Each constant builds its own list of four relations. Every entry shares one header-field
     * prefix and pairs a number (1, 8, 17, 24) with a dynamic-row dimension.
     */
    private List<DeclareReportAndDraftTransFormRelationDto> reportAndDraftTransFormRelations;

    /**
     * Header field of the transaction-amount column. It always appears as a key in
     * getColDimensionMap.
     */
    private String amountFieldColDimension;

    /**
     * Stores the relation list as given, without copying. Each constant builds a separate list
     * through Stream.collect, so no list is shared between constants.
     */
    DeclareReportTransFormEnum(String number,
        List<DeclareReportAndDraftTransFormRelationDto> reportAndDraftTransFormRelations,
        String amountFieldColDimension) {
        this.number = number;
        this.reportAndDraftTransFormRelations = reportAndDraftTransFormRelations;
        this.amountFieldColDimension = amountFieldColDimension;
    }

    /**
     * 获取表头字段和底稿的列维度的匹配
     *
     * @return key:表头字段，value：底稿中列维度
     */
    public abstract Map<String, String> getColDimensionMap();

    /**
     * 获取表头字段和底稿的维度的匹配，用于只有金额的列
     *
     * @return key:表头字段，value：底稿中维度
     */
    public abstract Map<String, String> getOnlyAmountColRowDimensionMap();

    public String getNumber() {
        return number;
    }

    /**
     * Returns the constant's own list, not a copy, so it is shared by every caller and should be
     * treated as read-only.
     */
    public List<DeclareReportAndDraftTransFormRelationDto> getReportAndDraftTransFormRelations() {
        return reportAndDraftTransFormRelations;
    }

    public String getAmountFieldColDimension() {
        return amountFieldColDimension;
    }

    /**
     * Linear scan over the six constants. For example, "G108000" returns LABOR_SERVICES_TRANSFER.
     * A number not listed, or null, returns null, so callers must check for it.
     */
    public static DeclareReportTransFormEnum getDeclareReportTransFormEnumByNumber(String number) {
        for (DeclareReportTransFormEnum declareReportTransFormEnum : DeclareReportTransFormEnum.values()) {
            if (declareReportTransFormEnum.getNumber().equals(number)) {
                return declareReportTransFormEnum;
            }
        }
        return null;
    }
}
