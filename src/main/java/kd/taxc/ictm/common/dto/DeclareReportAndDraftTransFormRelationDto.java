/*
 * Pairs a declaration template row-identifier prefix and the index of its first configured row
 * with the dynamic-row dimension key from the draft transfer calculation, as an immutable holder.
 */
package kd.taxc.ictm.common.dto;

/**
 * @Description 申报表模板与上周计算同行金额转换动态行Top5维度关系
 *
 */
public class DeclareReportAndDraftTransFormRelationDto {
    // 申报表模板行标识前缀
    private String rowDimensionPrefix;
    // 新增首行配置行索引
    private Integer startRowIndex;
    // 上周计算单据年度财务信息动态行维度
    private String draftTransFormTop5DynRowDimension;

    /**
     * All three values are fixed here, as the class has no setters; startRowIndex is an Integer,
     * so null is accepted and unboxing it later would throw.
     */
    public DeclareReportAndDraftTransFormRelationDto(String rowDimensionPrefix, Integer startRowIndex, String draftTransFormTop5DynRowDimension) {
        this.rowDimensionPrefix = rowDimensionPrefix;
        this.startRowIndex = startRowIndex;
        this.draftTransFormTop5DynRowDimension = draftTransFormTop5DynRowDimension;
    }

    public String getRowDimensionPrefix() {
        return rowDimensionPrefix;
    }

    public Integer getStartRowIndex() {
        return startRowIndex;
    }

    public String getDraftTransFormTop5DynRowDimension() {
        return draftTransFormTop5DynRowDimension;
    }
}
