/*
 * Holds the rule-engine settings for each dynamic row of the declaration working paper, keyed by a
 * row dimension and the column that carries the transaction amount. Each constant records that
 * pair, a data type code taken from DynRowDataTypeEnum, and the rule-engine parameter objects to
 * use. getEnumByRowColDimension resolves a constant from the pair. Other-transaction rows carry
 * two parameter objects and use qtjymxb_jyje, while related-financing rows carry one and use
 * glzjrt_jyjelx.
 */
package kd.taxc.ictm.common.enums;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.taxc.ictm.common.dto.IctmRuleEnginParamDto;

public enum DeclareRuleConfigEnum {

    /**
     * 有形资产所有权交易情况表中的 转出 列
     */
    YXZC_OWNERSHIP_CR("yxzcownershipcr_dynrow", "qtjymxb_jyje", DynRowDataTypeEnum.OTHER_TRANS_DETAIL.getDataTypeCode(),
        new IctmRuleEnginParamDto(1595581258304477184L, 1595648476010789892L, "0"),
        new IctmRuleEnginParamDto(1595648476010789888L, 1595685693781457920L, "0")),
    /**
     * 有形资产所有权交易情况表中的 转入 列
     */
    YXZC_OWNERSHIP_SR("yxzcownershipsr_dynrow", "qtjymxb_jyje", DynRowDataTypeEnum.OTHER_TRANS_DETAIL.getDataTypeCode(),
        new IctmRuleEnginParamDto(1595581258304477184L, 1595648476010789892L, "1"),
        new IctmRuleEnginParamDto(1595648476010789888L, 1595685693781457920L, "1")),
    /**
     * 无形资产所有权交易情况表中的 转出 列
     */
    WXZC_OWNERSHIP_CR("wxzcownershipcr_dynrow", "qtjymxb_jyje", DynRowDataTypeEnum.OTHER_TRANS_DETAIL.getDataTypeCode(),
        new IctmRuleEnginParamDto(1595581258304477184L, 1595648476010789893L, "0"),
        new IctmRuleEnginParamDto(1595648476010789888L, 1595685693781457921L, "0")),
    /**
     * 无形资产所有权交易情况表中的 转入 列
     */
    WXZC_OWNERSHIP_SR("wxzcownershipsr_dynrow", "qtjymxb_jyje", DynRowDataTypeEnum.OTHER_TRANS_DETAIL.getDataTypeCode(),
        new IctmRuleEnginParamDto(1595581258304477184L, 1595648476010789893L, "1"),
        new IctmRuleEnginParamDto(1595648476010789888L, 1595685693781457921L, "1")),
    /**
     * 有形资产使用权交易情况表中的 转出 列
     */
    YXZC_USE_CR("yxzcusecr_dynrow", "qtjymxb_jyje", DynRowDataTypeEnum.OTHER_TRANS_DETAIL.getDataTypeCode(),
        new IctmRuleEnginParamDto(1595581258304477184L, 1595648476010789894L, "0"),
        new IctmRuleEnginParamDto(1595648476010789888L, 1595685693781457922L, "0")),
    /**
     * 有形资产使用权交易情况表中的 转入 列
     */
    YXZC_USE_SR("yxzcusesr_dynrow", "qtjymxb_jyje", DynRowDataTypeEnum.OTHER_TRANS_DETAIL.getDataTypeCode(),
        new IctmRuleEnginParamDto(1595581258304477184L, 1595648476010789894L, "1"),
        new IctmRuleEnginParamDto(1595648476010789888L, 1595685693781457922L, "1")),
    /**
     * 无形资产使用权交易情况表中的 转出 列
     */
    WXZC_USE_CR("wxzcusecr_dynrow", "qtjymxb_jyje", DynRowDataTypeEnum.OTHER_TRANS_DETAIL.getDataTypeCode(),
        new IctmRuleEnginParamDto(1595581258304477184L, 1595648476010789895L, "0"),
        new IctmRuleEnginParamDto(1595648476010789888L, 1595685693781457923L, "0")),
    /**
     * 无形资产使用权交易情况表中的 转入 列
     */
    WXZC_USE_SR("wxzcusesr_dynrow", "qtjymxb_jyje", DynRowDataTypeEnum.OTHER_TRANS_DETAIL.getDataTypeCode(),
        new IctmRuleEnginParamDto(1595581258304477184L, 1595648476010789895L, "1"),
        new IctmRuleEnginParamDto(1595648476010789888L, 1595685693781457923L, "1")),
    /**
     * 金融资产交易情况表中的 转出 列
     */
    JRZC_CR("jrzcjycr_dynrow", "qtjymxb_jyje", DynRowDataTypeEnum.OTHER_TRANS_DETAIL.getDataTypeCode(),
        new IctmRuleEnginParamDto(1595581258304477184L, 1595648476010789896L, "0"),
        new IctmRuleEnginParamDto(1595648476010789888L, 1595685693781457924L, "0")),
    /**
     * 金融资产交易情况表中的 转入 列
     */
    JRZC_SR("jrzcjysr_dynrow", "qtjymxb_jyje", DynRowDataTypeEnum.OTHER_TRANS_DETAIL.getDataTypeCode(),
        new IctmRuleEnginParamDto(1595581258304477184L, 1595648476010789896L, "1"),
        new IctmRuleEnginParamDto(1595648476010789888L, 1595685693781457924L, "1")),
    /**
     * 劳务-收入
     */
    LW_SR("lwjysr_dynrow", "qtjymxb_jyje", DynRowDataTypeEnum.OTHER_TRANS_DETAIL.getDataTypeCode(),
        new IctmRuleEnginParamDto(1595581258304477184L, 1595648476010789897L, "2"),
        new IctmRuleEnginParamDto(1595648476010789888L, 1595685693781457925L, "2")),
    /**
     * 劳务-支出
     */
    LW_ZC("lwjyzc_dynrow", "qtjymxb_jyje", DynRowDataTypeEnum.OTHER_TRANS_DETAIL.getDataTypeCode(),
        new IctmRuleEnginParamDto(1595581258304477184L, 1595648476010789897L, "3"),
        new IctmRuleEnginParamDto(1595648476010789888L, 1595685693781457925L, "3")),
    /**
     * 关联资金融通情况表中的收入
     */
    GLZJRT_SR("glzjrtsr_dynrow", "glzjrt_jyjelx", DynRowDataTypeEnum.RELATED_FINANCING.getDataTypeCode(),
        new IctmRuleEnginParamDto(1595581258304477184L, 1595684761731487894L, "2")),
    /**
     * 关联资金融通情况表中的支出
     */
    GLZJRT_ZC("glzjrtzc_dynrow", "glzjrt_jyjelx", DynRowDataTypeEnum.RELATED_FINANCING.getDataTypeCode(),
        new IctmRuleEnginParamDto(1595581258304477184L, 1595684761731487894L, "3")),;

    /**
     * Row half of the lookup key. Every constant has a distinct value, so a row and column pair
     * matches at most one constant.
     */
    private String dynRowDimension;

    private String transAmountColDimension;

    /**
     * 1 for other-transaction rows and 2 for related-financing rows. The Integer code from
     * DynRowDataTypeEnum is unboxed when each constant is built.
     */
    private int dataType;

    /**
     * Across constants, the last string in each parameter object follows a fixed pattern: "0" on
     * transfer-out rows, "1" on transfer-in rows, "2" on income rows and "3" on expense rows.
     * Every first parameter object uses the same first id.
     */
    private List<IctmRuleEnginParamDto> ruleEnginParams;

    DeclareRuleConfigEnum(String dynRowDimension, String transAmountColDimension, int dataType,
        IctmRuleEnginParamDto... ruleEnginParams) {
        this.dynRowDimension = dynRowDimension;
        this.transAmountColDimension = transAmountColDimension;
        this.dataType = dataType;
        // Copies the varargs array into a new list, so each constant owns its own list. A constant
        // given no parameter objects would get an empty list.
        this.ruleEnginParams = Arrays.stream(ruleEnginParams).collect(Collectors.toList());
    }

    public String getDynRowDimension() {
        return dynRowDimension;
    }

    public String getTransAmountColDimension() {
        return transAmountColDimension;
    }

    public int getDataType() {
        return dataType;
    }

    /**
     * Returns the constant's own list, not a copy. Any change a caller makes would persist for
     * every later lookup.
     */
    public List<IctmRuleEnginParamDto> getRuleEnginParams() {
        return ruleEnginParams;
    }

    /**
     * Both the row and the column must match. For example, ("lwjysr_dynrow", "qtjymxb_jyje")
     * returns LW_SR, while ("glzjrtsr_dynrow", "qtjymxb_jyje") returns null, because the financing
     * rows use glzjrt_jyjelx. Null arguments also return null.
     */
    public static DeclareRuleConfigEnum getEnumByRowColDimension(String rowDimension, String transAmountColDimension) {
        for (DeclareRuleConfigEnum value : DeclareRuleConfigEnum.values()) {
            if (value.getDynRowDimension().equals(rowDimension)
                && value.getTransAmountColDimension().equals(transAmountColDimension)) {
                return value;
            }
        }
        return null;
    }
}
