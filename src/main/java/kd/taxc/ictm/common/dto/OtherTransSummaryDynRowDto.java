/*
 * Holds the dynamic-row configuration for a related-party transaction summary: dimension keys for
 * the abroad Top5, abroad other, domestic Top5 and domestic other row blocks, each with the index
 * of its first row, plus a dimension for intangible-asset dependency rows and the transaction
 * direction. There are no setters, so every value is fixed at construction and read back only
 * through the getters.
 */
package kd.taxc.ictm.common.dto;

import java.io.Serializable;

public class OtherTransSummaryDynRowDto implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Sets only the dimensions and the direction; the four start indexes keep their field defaults
     * of 0, 6, 7 and 13, which Java applies before this body runs.
     */
    public OtherTransSummaryDynRowDto(String abroadTop5DynRowDimension, String abroadOtherDynRowDimension,
                                      String domesticTop5DynRowDimension, String domesticOtherDynRowDimension,
                                      String dependencyDynRowDimension, String transDirection) {
        this.abroadTop5DynRowDimension = abroadTop5DynRowDimension;
        this.abroadOtherDynRowDimension = abroadOtherDynRowDimension;
        this.domesticTop5DynRowDimension = domesticTop5DynRowDimension;
        this.domesticOtherDynRowDimension = domesticOtherDynRowDimension;
        this.dependencyDynRowDimension = dependencyDynRowDimension;
        this.transDirection = transDirection;
    }

    /**
     * Overrides every start index; passing null for one makes its getter return null instead of
     * the default, since each field is assigned unconditionally.
     */
    public OtherTransSummaryDynRowDto(String abroadTop5DynRowDimension, Integer abroadTop5DynRowStartIndex,
                                      String abroadOtherDynRowDimension, Integer abroadOtherDynRowStartIndex,
                                      String domesticTop5DynRowDimension, Integer domesticTop5DynRowStartIndex,
                                      String domesticOtherDynRowDimension, Integer domesticOtherDynRowStartIndex,
                                      String dependencyDynRowDimension, String transDirection) {
        this.abroadTop5DynRowDimension = abroadTop5DynRowDimension;
        this.abroadTop5DynRowStartIndex = abroadTop5DynRowStartIndex;
        this.abroadOtherDynRowDimension = abroadOtherDynRowDimension;
        this.abroadOtherDynRowStartIndex = abroadOtherDynRowStartIndex;
        this.domesticTop5DynRowDimension = domesticTop5DynRowDimension;
        this.domesticTop5DynRowStartIndex = domesticTop5DynRowStartIndex;
        this.domesticOtherDynRowDimension = domesticOtherDynRowDimension;
        this.domesticOtherDynRowStartIndex = domesticOtherDynRowStartIndex;
        this.dependencyDynRowDimension = dependencyDynRowDimension;
        this.transDirection = transDirection;
    }

    // 境外Top5动态行配置维度
    private String abroadTop5DynRowDimension;

    // 境外Top5动态行配置首行索引
    private Integer abroadTop5DynRowStartIndex = 0;

    // 境外其他关联方动态行配置维度
    private String abroadOtherDynRowDimension;

    // 境外其他关联方动态行配置首行索引
    private Integer abroadOtherDynRowStartIndex = 6;

    // 境内Top5动态行配置维度
    private String domesticTop5DynRowDimension;

    // 境内Top5动态行配置首行索引
    private Integer domesticTop5DynRowStartIndex = 7;

    // 境内其他关联方动态行配置维度
    private String domesticOtherDynRowDimension;

    // 境内其他关联方动态行配置首行索引
    private Integer domesticOtherDynRowStartIndex = 13;

    // 交易依赖于无形资产动态行配置维度
    private String dependencyDynRowDimension;

    // 收支方向
    private String transDirection;

    public String getAbroadTop5DynRowDimension() {
        return abroadTop5DynRowDimension;
    }

    /**
     * With the short constructor the four blocks start at 0, 6, 7 and 13. Each Top5 block start
     * therefore sits six indexes before its other-party start, and the domestic blocks begin seven
     * after the abroad ones.
     */
    public Integer getAbroadTop5DynRowStartIndex() {
        return abroadTop5DynRowStartIndex;
    }

    public String getAbroadOtherDynRowDimension() {
        return abroadOtherDynRowDimension;
    }

    public Integer getAbroadOtherDynRowStartIndex() {
        return abroadOtherDynRowStartIndex;
    }

    public String getDomesticTop5DynRowDimension() {
        return domesticTop5DynRowDimension;
    }

    public Integer getDomesticTop5DynRowStartIndex() {
        return domesticTop5DynRowStartIndex;
    }

    public String getDomesticOtherDynRowDimension() {
        return domesticOtherDynRowDimension;
    }

    public Integer getDomesticOtherDynRowStartIndex() {
        return domesticOtherDynRowStartIndex;
    }

    /**
     * The dependency dimension has no start index of its own, unlike the four Top5 and other-party
     * blocks.
     */
    public String getDependencyDynRowDimension() {
        return dependencyDynRowDimension;
    }

    public String getTransDirection() {
        return transDirection;
    }
}
