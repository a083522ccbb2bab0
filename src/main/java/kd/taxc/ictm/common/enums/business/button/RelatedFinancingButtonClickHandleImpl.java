/*
 * Handles the related-financing button by checking each selected row's agreed interest rate and
 * interest amount, then deriving the loan principal and the year bounds for those rows. Selected
 * rows are addressed as "dataRowDimension#rowIndex", and cells as that prefix plus "#" plus a
 * column dimension in a flat string map. verifyButtonClick is expected to pass before
 * buttonClickChangeData, whose division by the rate relies on the positive-rate check.
 */
package kd.taxc.ictm.common.enums.business.button;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.ictm.common.enums.ButtonEnum;
import kd.taxc.ictm.common.util.DateUtils;

import org.apache.commons.collections4.CollectionUtils;

public class RelatedFinancingButtonClickHandleImpl implements ButtonClickHandle {
    /**
     * Column dimensions joined to a row prefix to form dataMap keys; buttonClickChangeData reads
     * the first two and writes the last three.
     */
    private String agreeInterestRateColDimension = "glzjrt_ydll";
    private String transAmountColDimension = "glzjrt_jyjelx";
    private String loanAmountColDimension = "glzjrt_jdjebj";
    private String yearStartDateColDimension = "glzjrt_startdate";
    private String yearEndDateColDimension = "glzjrt_enddate";

    @Override
    public List<String> getRowDimensions(ButtonEnum buttonEnum, List<String> rowIndexes) {
        // Builds prefixes such as "D#3" from row index 3. verifyButtonClick later recovers the
        // index by splitting on '#' and taking element 1, so the data row dimension must contain
        // no '#'.
        return rowIndexes.stream().map(rowIndex -> buttonEnum.getDataRowDimension() + "#" + rowIndex).collect(Collectors.toList());
    }

    /**
     * Scans every row before reporting, so a message lists all failing rows joined with "、", for
     * example "2、5". Rate failures are reported ahead of amount failures, and null means both
     * checks passed.
     */
    @Override
    public Map.Entry<Boolean, String> verifyButtonClick(ButtonEnum buttonEnum, List<String> handleDataRowDimensions, Map<String, String> dataMap) {
        Map<Boolean, String> result = new HashMap<>(1);
        if (CollectionUtils.isEmpty(handleDataRowDimensions)) {
            result.put(false, ResManager.loadKDString("请选择要执行的数据", "EquityInvestmentSituationButtonClickEvent_0", "taxc-ictm-common"));
            return result.entrySet().stream().findFirst().get();
        }
        List<String> agreeInterestRateLessThanZeroRowIndexes = new ArrayList<>(8);
        List<String> transAmountLessThanZeroRowIndexes = new ArrayList<>(8);
        for (String handleDataRowDimension : handleDataRowDimensions) {
            // Zero counts as a failure, as do negative values.
            if (new BigDecimal(dataMap.get(handleDataRowDimension + "#" + agreeInterestRateColDimension)).compareTo(BigDecimal.ZERO) <= 0) {
                agreeInterestRateLessThanZeroRowIndexes.add(handleDataRowDimension.split("#")[1]);
            }
            if (new BigDecimal(dataMap.get(handleDataRowDimension + "#" + transAmountColDimension)).compareTo(BigDecimal.ZERO) <= 0) {
                transAmountLessThanZeroRowIndexes.add(handleDataRowDimension.split("#")[1]);
            }
        }
        if (agreeInterestRateLessThanZeroRowIndexes.size() > 0) {
            result.put(false, String.format(ResManager.loadKDString("第%1$s行约定利率非正数，请修改", "RelatedFinancingButtonClickHandleImpl_0", "taxc-ictm-common"), String.join("、", agreeInterestRateLessThanZeroRowIndexes)));
            return result.entrySet().stream().findFirst().get();
        }
        if (transAmountLessThanZeroRowIndexes.size() > 0) {
            result.put(false, String.format(ResManager.loadKDString("第%1$s行交易金额（利息）非正数，请修改", "RelatedFinancingButtonClickHandleImpl_1", "taxc-ictm-common"), String.join("、", transAmountLessThanZeroRowIndexes)));
            return result.entrySet().stream().findFirst().get();
        }
        return null;
    }

    /**
     * Per row, principal = interest amount / agreed rate at 18 places with HALF_UP; for example,
     * 50 / 0.05 gives 1000 with 18 decimals.
     */
    @Override
    public Map<String, String> buttonClickChangeData(DeclareRequestModel requestModel, ButtonEnum buttonEnum, List<String> handleDataRowDimensions, Map<String, String> dataMap) {
        Map<String, String> result = new HashMap<>(handleDataRowDimensions.size() * 3);
        // The year bounds depend only on the request's getSkssqq date, so they are computed once
        // and the same values are written to every row.
        Date startDate = DateUtils.stringToDate(requestModel.getSkssqq());
        String yearStartDateStr = DateUtils.format(DateUtils.getFirstDateOfYear(startDate));
        String yearEndDateStr = DateUtils.format(DateUtils.getLastDateOfYear(startDate));
        for (String handleDataRowDimension : handleDataRowDimensions) {
            String rowDimension = handleDataRowDimension + "#";
            result.put(rowDimension + loanAmountColDimension, new BigDecimal(dataMap.get(rowDimension + transAmountColDimension)).divide(new BigDecimal(dataMap.get(rowDimension + agreeInterestRateColDimension)), 18, RoundingMode.HALF_UP).toString());
            result.put(rowDimension + yearStartDateColDimension, yearStartDateStr);
            result.put(rowDimension + yearEndDateColDimension, yearEndDateStr);
        }
        return result;
    }
}
