/*
 * Builds the default cell values for a transfer-pricing declaration form, keyed by row–column
 * dimension. The form number is resolved to a DeclareReportTransFormEnum, which supplies the row
 * relations, the column dimensions and the amount column. Each related row gets a value for every
 * column: zero for the amount column and an empty string for the rest. Rows that carry only an
 * amount then get a zero amount cell.
 */
package kd.taxc.ictm.common.enums.business.fillformcatalog;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import kd.taxc.ictm.common.dto.DeclareReportAndDraftTransFormRelationDto;
import kd.taxc.ictm.common.enums.DeclareReportTransFormEnum;

/**
 * @description 转让定价相关申报表隐藏或显示
 */
public class TransRelatedFormHideOrShowServiceImpl extends AbstractFixCellFillFormHideOrShowServiceImpl {

    @Override
    public Map<String, String> getCellDefaultValue(String formNumber) {
        DeclareReportTransFormEnum declareReportTransFormEnum = DeclareReportTransFormEnum.getDeclareReportTransFormEnumByNumber(formNumber);
        // An unknown form number yields null, not an empty map, so callers must check for null.
        if (declareReportTransFormEnum == null) {
            return null;
        }
        // 单元格维度与默认值
        Map<String, String> result = new HashMap<>(66);
        for (DeclareReportAndDraftTransFormRelationDto reportAndDraftTransFormRelation : declareReportTransFormEnum.getReportAndDraftTransFormRelations()) {
            // 每个关系从开始行起取5行
            for (int i = reportAndDraftTransFormRelation.getStartRowIndex(); i < reportAndDraftTransFormRelation.getStartRowIndex() + 5; i++) {
                String rowDimension = reportAndDraftTransFormRelation.getRowDimensionPrefix() + i;
                putCellDefaultValue(declareReportTransFormEnum, rowDimension, result);
            }
        }
        // These keys may match keys written in the loop above, and put then overwrites them, still
        // with zero.
        declareReportTransFormEnum.getOnlyAmountColRowDimensionMap().keySet().forEach(p ->
                result.put(getRowColDimension(p, declareReportTransFormEnum.getAmountFieldColDimension()), BigDecimal.ZERO.toString())
        );
        return result;
    }

    /**
     * Fills one row across every column in the form's column map, writing into the caller's result
     * map.
     */
    private void putCellDefaultValue(DeclareReportTransFormEnum declareReportTransFormEnum, String rowDimension, Map<String, String> result) {
        for (String colDimension : declareReportTransFormEnum.getColDimensionMap().keySet()) {
            // 金额列默认为0，其他列默认为空
            if (colDimension.equals(declareReportTransFormEnum.getAmountFieldColDimension())) {
                result.put(getRowColDimension(rowDimension, colDimension), BigDecimal.ZERO.toString());
                continue;
            }
            result.put(getRowColDimension(rowDimension, colDimension), "");
        }
    }
}
