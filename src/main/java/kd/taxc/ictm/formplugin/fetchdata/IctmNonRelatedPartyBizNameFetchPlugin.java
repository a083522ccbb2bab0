/*
 * Fills a cell with the business names of non-related-party other-transaction rows, joined by "、":
 * the cell key text before the first "#" selects a NonRelatedPartyRowDimensionEnum, and its fetch
 * row dimension picks the rows from the base class.
 */
package kd.taxc.ictm.formplugin.fetchdata;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.ictm.common.dto.OtherTransDetailDto;
import kd.taxc.ictm.common.enums.NonRelatedPartyRowDimensionEnum;

public class IctmNonRelatedPartyBizNameFetchPlugin extends AbstractIctmNonRelatedPartyFetchPlugin {
    @Override
    public String query(Map<String, Object> param) {
        // param must hold cellKey; a missing key makes toString throw NullPointerException.
        String cellKey = param.get("cellKey").toString();
        // split("#")[0] keeps the text before the first "#", or the whole key if there is none:
        // "R1#C2" gives "R1".
        NonRelatedPartyRowDimensionEnum nonRelatedPartyRowDimensionEnum = NonRelatedPartyRowDimensionEnum.getEnumByRowDimension(cellKey.split("#")[0]);
        List<OtherTransDetailDto> nonRelatedPartyOtherTransDetailList = getNonRelatedPartyOtherTransDetailList(nonRelatedPartyRowDimensionEnum.getFetchRowDimension());
        List<String> bizNames = nonRelatedPartyOtherTransDetailList.stream().map(p->p.getBizName()).collect(Collectors.toList());
        // Names keep list order, so A then B gives "A、B", and no rows give an empty string.
        return String.join("、",bizNames);
    }

    @Override
    public String queryByFormulaVo(Map<String, Object> param, FormulaVo formulaVo) {
        String cellKey = formulaVo.getFormulaKey();
        NonRelatedPartyRowDimensionEnum nonRelatedPartyRowDimensionEnum = NonRelatedPartyRowDimensionEnum.getEnumByRowDimension(cellKey.split("#")[0]);
        List<OtherTransDetailDto> nonRelatedPartyOtherTransDetailList = getNonRelatedPartyOtherTransDetailList(nonRelatedPartyRowDimensionEnum.getFetchRowDimension());
        // Unlike query, this path passes the rows through the base class's getEligibleData before
        // joining the names.
        nonRelatedPartyOtherTransDetailList = getEligibleData(nonRelatedPartyOtherTransDetailList);
        List<String> bizNames = nonRelatedPartyOtherTransDetailList.stream().map(p->p.getBizName()).collect(Collectors.toList());
        return String.join("、",bizNames);
    }
}
