/*
 * Handles equity-investment button clicks by checking one data row, then splitting each selected
 * row's total across four part columns in that data row's proportions. Cells live in a flat string
 * map keyed "rowDimension#colDimension", and subclasses supply the column halves through the
 * constructor. getRowDimensions turns selected row indexes into row dimensions. verifyButtonClick
 * checks the button's data and proportion rows. buttonClickChangeData returns the new cell values
 * to write. The change step divides by the data row total, so it depends on verification having
 * rejected a zero total first.
 */
package kd.taxc.ictm.common.enums.business.button;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.ictm.common.enums.ButtonEnum;
import kd.taxc.ictm.common.enums.EquityInvestmentSituationRowDimensionEnum;

import org.apache.commons.collections4.CollectionUtils;

public class EquityInvestmentSituationButtonClickHandleImpl implements ButtonClickHandle {
    /**
     * Column dimension for the abroad related part; each of these five fields is appended after
     * "#" to a row dimension to form a dataMap key.
     */
    protected String abroadRelatedTransColDimension;

    protected String abroadNonRelatedTransColDimension;

    protected String domesticRelatedTransColDimension;

    protected String domesticNonRelatedTransColDimension;

    protected String totalColDimension;

    public EquityInvestmentSituationButtonClickHandleImpl(String abroadRelatedTransColDimension,
                                                          String abroadNonRelatedTransColDimension,
                                                          String domesticRelatedTransColDimension,
                                                          String domesticNonRelatedTransColDimension,
                                                          String totalColDimension) {
        this.abroadRelatedTransColDimension = abroadRelatedTransColDimension;
        this.abroadNonRelatedTransColDimension = abroadNonRelatedTransColDimension;
        this.domesticRelatedTransColDimension = domesticRelatedTransColDimension;
        this.domesticNonRelatedTransColDimension = domesticNonRelatedTransColDimension;
        this.totalColDimension = totalColDimension;
    }

    /**
     * Looks up each row index in EquityInvestmentSituationRowDimensionEnum and returns one
     * dimension per index, in input order, so duplicate indexes stay duplicated.
     */
    @Override
    public List<String> getRowDimensions(ButtonEnum buttonEnum, List<String> rowIndexes) {
        List<String> result = new ArrayList<>(rowIndexes.size());
        for (String rowIndex : rowIndexes) {
            result.add(EquityInvestmentSituationRowDimensionEnum.getEnumValueByRowIndex(rowIndex).getRowDimension());
        }
        return result;
    }

    /**
     * Returns null when all checks pass; otherwise it returns a single entry whose value is the
     * tip. The key is false for blocking checks and true only for the negative-proportion case.
     * Checks run in a fixed order and stop at the first failure. Every value read must be present
     * and numeric, because new BigDecimal throws on null or non-numeric text.
     */
    @Override
    public Map.Entry<Boolean, String> verifyButtonClick(ButtonEnum buttonEnum, List<String> handleDataRowDimensions, Map<String, String> dataMap) {
        // Single-entry map used only to build a Map.Entry; findFirst returns that one entry.
        Map<Boolean, String> result = new HashMap<>(1);
        if (CollectionUtils.isEmpty(handleDataRowDimensions)) {
            result.put(false, ResManager.loadKDString("请选择要执行的数据", "EquityInvestmentSituationButtonClickEvent_0", "taxc-ictm-common"));
            return result.entrySet().stream().findFirst().get();
        }
        List<String> tipMessages = buttonEnum.getTipMessages();
        String dataRowDimensionSplit = buttonEnum.getDataRowDimension() + "#";
        // 判断成本法
        BigDecimal sumValue = new BigDecimal(dataMap.get(dataRowDimensionSplit + abroadRelatedTransColDimension))
                .add(new BigDecimal(dataMap.get(dataRowDimensionSplit + abroadNonRelatedTransColDimension)))
                .add(new BigDecimal(dataMap.get(dataRowDimensionSplit + domesticRelatedTransColDimension)))
                .add(new BigDecimal(dataMap.get(dataRowDimensionSplit + domesticNonRelatedTransColDimension)));
        // compareTo ignores scale, so 100 and 100.00 count as equal; for example, parts 40, 30, 20
        // and 10 against a total of 100 pass.
        if (sumValue.compareTo(new BigDecimal(dataMap.get(dataRowDimensionSplit + totalColDimension))) != 0) {
            result.put(false, tipMessages.get(0));
            return result.entrySet().stream().findFirst().get();
        }
        // 判断即被投资企业年末的实收资本，如果为0直接提示
        if (new BigDecimal(dataMap.get(dataRowDimensionSplit + totalColDimension)).compareTo(BigDecimal.ZERO) == 0) {
            result.put(false, tipMessages.get(1));
            return result.entrySet().stream().findFirst().get();
        }
        // 判断比例法是不是都大于等于0
        String proportionRowDimensionSplit = buttonEnum.getProportionRowDimension() + "#";
        // Reads the same four columns from the proportion row instead; zero is allowed, and any
        // negative value yields tip index 2.
        if (new BigDecimal(dataMap.get(proportionRowDimensionSplit + abroadRelatedTransColDimension)).compareTo(BigDecimal.ZERO) >= 0
                && new BigDecimal(dataMap.get(proportionRowDimensionSplit + abroadNonRelatedTransColDimension)).compareTo(BigDecimal.ZERO) >= 0
                && new BigDecimal(dataMap.get(proportionRowDimensionSplit + domesticRelatedTransColDimension)).compareTo(BigDecimal.ZERO) >= 0
                && new BigDecimal(dataMap.get(proportionRowDimensionSplit + domesticNonRelatedTransColDimension)).compareTo(BigDecimal.ZERO) >= 0) {
            return null;
        } else {
            result.put(true, tipMessages.get(2));
            return result.entrySet().stream().findFirst().get();
        }
    }

    /**
     * Needs a non-empty selection whose rows all have a total cell, and a data row that has passed
     * verifyButtonClick; the result holds four cells per selected row.
     */
    @Override
    public Map<String, String> buttonClickChangeData(DeclareRequestModel requestModel, ButtonEnum buttonEnum, List<String> handleDataRowDimensions, Map<String, String> dataMap) {
        Map<String, String> result = new HashMap<>(4 * handleDataRowDimensions.size());
        String dataRowDimension = buttonEnum.getDataRowDimension() + "#";
        for (String handleDataRowDimension : handleDataRowDimensions) {
            // The selected row's own total, which is the amount being split.
            BigDecimal totalValue = new BigDecimal(dataMap.get(handleDataRowDimension + "#" + totalColDimension));
            // Divisor for every share; a zero here would make divide throw, which the zero-total
            // check in verifyButtonClick rules out.
            BigDecimal buttonTotalValue = new BigDecimal(dataMap.get(dataRowDimension + totalColDimension));
            // Each share is the data row ratio taken to 30 places, times the row total, rounded to
            // cents. With data row parts 1, 1, 1, 0 of total 3 and a row total of 100, each
            // non-zero share is 33.33.
            BigDecimal abroadRelatedTransValue = totalValue.multiply(new BigDecimal(dataMap.get(dataRowDimension + abroadRelatedTransColDimension)).divide(buttonTotalValue, 30, RoundingMode.HALF_UP)).setScale(2, RoundingMode.HALF_UP);
            BigDecimal abroadNonRelatedTransValue = totalValue.multiply(new BigDecimal(dataMap.get(dataRowDimension + abroadNonRelatedTransColDimension)).divide(buttonTotalValue, 30, RoundingMode.HALF_UP)).setScale(2, RoundingMode.HALF_UP);
            BigDecimal domesticRelatedTransValue = totalValue.multiply(new BigDecimal(dataMap.get(dataRowDimension + domesticRelatedTransColDimension)).divide(buttonTotalValue, 30, RoundingMode.HALF_UP)).setScale(2, RoundingMode.HALF_UP);
            BigDecimal domesticNonRelatedTransValue = totalValue.multiply(new BigDecimal(dataMap.get(dataRowDimension + domesticNonRelatedTransColDimension)).divide(buttonTotalValue, 30, RoundingMode.HALF_UP)).setScale(2, RoundingMode.HALF_UP);
            // Rounding remainder; in that example it is 100 - 99.99 = 0.01.
            BigDecimal diffValue = totalValue.subtract(abroadRelatedTransValue).subtract(abroadNonRelatedTransValue).subtract(domesticRelatedTransValue).subtract(domesticNonRelatedTransValue);
            if (diffValue.compareTo(BigDecimal.ZERO) != 0) {
                // The remainder goes to the first non-zero share among the first three columns, so
                // 33.33 becomes 33.34 and the four parts sum back to 100. If those three are all
                // zero, no share absorbs it.
                if (abroadRelatedTransValue.compareTo(BigDecimal.ZERO) != 0) {
                    abroadRelatedTransValue = abroadRelatedTransValue.add(diffValue);
                } else if (abroadNonRelatedTransValue.compareTo(BigDecimal.ZERO) != 0) {
                    abroadNonRelatedTransValue = abroadNonRelatedTransValue.add(diffValue);
                } else if (domesticRelatedTransValue.compareTo(BigDecimal.ZERO) != 0) {
                    domesticRelatedTransValue = domesticRelatedTransValue.add(diffValue);
                }
            }
            // Only the four part columns are written; the total column keeps its value.
            result.put(handleDataRowDimension + "#" + abroadRelatedTransColDimension, abroadRelatedTransValue.toString());
            result.put(handleDataRowDimension + "#" + abroadNonRelatedTransColDimension, abroadNonRelatedTransValue.toString());
            result.put(handleDataRowDimension + "#" + domesticRelatedTransColDimension, domesticRelatedTransValue.toString());
            result.put(handleDataRowDimension + "#" + domesticNonRelatedTransColDimension, domesticNonRelatedTransValue.toString());
        }
        return result;
    }
}
