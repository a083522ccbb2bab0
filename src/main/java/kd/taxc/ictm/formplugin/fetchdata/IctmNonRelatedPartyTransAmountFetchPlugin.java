/*
 * Fills a cell with the summed transaction amount of non-related-party other-transaction rows,
 * which are picked by the row dimension before the first "#" of the cell key and rounded to two
 * places.
 */
package kd.taxc.ictm.formplugin.fetchdata;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.ictm.common.dto.OtherTransDetailDto;
import kd.taxc.ictm.common.enums.NonRelatedPartyRowDimensionEnum;

public class IctmNonRelatedPartyTransAmountFetchPlugin extends AbstractIctmNonRelatedPartyFetchPlugin {
    @Override
    public String query(Map<String, Object> param) {
        String cellKey = param.get("cellKey").toString();
        NonRelatedPartyRowDimensionEnum nonRelatedPartyRowDimensionEnum = NonRelatedPartyRowDimensionEnum.getEnumByRowDimension(cellKey.split("#")[0]);
        List<OtherTransDetailDto> nonRelatedPartyOtherTransDetailList = getNonRelatedPartyOtherTransDetailList(nonRelatedPartyRowDimensionEnum.getFetchRowDimension());
        // The sum starts at zero, so no rows give "0.00"; a null transAmount makes add throw
        // NullPointerException.
        BigDecimal value = BigDecimal.ZERO;
        for (OtherTransDetailDto otherTransDetailDto : nonRelatedPartyOtherTransDetailList) {
            value = value.add(otherTransDetailDto.getTransAmount());
        }
        // Rounded half-up to two places: amounts 12.3 and 0.045 sum to 12.345 and give "12.35".
        return value.setScale(2, RoundingMode.HALF_UP).toString();
    }

    @Override
    public String queryByFormulaVo(Map<String, Object> param, FormulaVo formulaVo) {
        String cellKey = formulaVo.getFormulaKey();
        NonRelatedPartyRowDimensionEnum nonRelatedPartyRowDimensionEnum = NonRelatedPartyRowDimensionEnum.getEnumByRowDimension(cellKey.split("#")[0]);
        List<OtherTransDetailDto> nonRelatedPartyOtherTransDetailList = getNonRelatedPartyOtherTransDetailList(nonRelatedPartyRowDimensionEnum.getFetchRowDimension());
        // Only the rows that getEligibleData keeps are summed on this path, while query sums them
        // all.
        nonRelatedPartyOtherTransDetailList = getEligibleData(nonRelatedPartyOtherTransDetailList);
        BigDecimal value = BigDecimal.ZERO;
        for (OtherTransDetailDto otherTransDetailDto : nonRelatedPartyOtherTransDetailList) {
            value = value.add(otherTransDetailDto.getTransAmount());
        }
        return value.setScale(2, RoundingMode.HALF_UP).toString();
    }
}
