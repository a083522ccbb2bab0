/*
 * Supplies the fixed-cell defaults for the monthly equity investment form: every month row crossed
 * with every amount column is set to "0". The inherited hideForm and showForm use this grid to
 * clear the form and to save what was previously shown.
 */
package kd.taxc.ictm.common.enums.business.fillformcatalog;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class EquityInvestmentHideOrShowServiceImpl extends AbstractFixCellFillFormHideOrShowServiceImpl {

    /**
     * 月份维度
     */
    private List<String> rowDimensions = Stream.of("qyxtzb_jan", "qyxtzb_feb", "qyxtzb_mar", "qyxtzb_apr",
            "qyxtzb_may", "qyxtzb_jun", "qyxtzb_jul", "qyxtzb_aug", "qyxtzb_sept", "qyxtzb_oct", "qyxtzb_nov", "qyxtzb_dec").collect(Collectors.toList());
    /**
     * 列维度
     */
    private List<String> colDimensions = Stream.of("qyxtzb_syzqyje", "qyxtzb_sszbgbje", "qyxtzb_zbgjje").collect(Collectors.toList());


    /**
     * The form number is ignored; the same 36-cell grid is returned for any form. Keys are built
     * with getRowColDimension, so each looks like "qyxtzb_feb#qyxtzb_zbgjje", and every value is
     * BigDecimal.ZERO's text "0".
     */
    @Override
    public Map<String, String> getCellDefaultValue(String formNumber) {
        // 行次维度12 * 列次维度3 = 36项值
        Map<String, String> result = new HashMap<>(36);
        String zeroValue = BigDecimal.ZERO.toString();
        for (String rowDimension : rowDimensions) {
            for (String colDimension : colDimensions) {
                result.put(getRowColDimension(rowDimension, colDimension), zeroValue);
            }
        }
        return result;
    }
}
