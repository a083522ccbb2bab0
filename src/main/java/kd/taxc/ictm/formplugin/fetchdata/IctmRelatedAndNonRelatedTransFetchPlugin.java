/*
 * Fills a cell with the summed transaction amount of related-financing rows, split into domestic
 * and foreign parties. The whole formula key selects a
 * RelatedAndNonRelatedPartyCPPluginCellKeyEnum, whose dynamic-row dimension picks rows rebuilt
 * from the context parameters, and rows whose id occurs more than once are left out.
 */
package kd.taxc.ictm.formplugin.fetchdata;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.ictm.business.declarereport.DraftDynCellDataConvertBusiness;
import kd.taxc.ictm.business.fetchdata.IctmDraftGlobalDynRowListFetchBusiness;
import kd.taxc.ictm.common.dto.RelatedFinancingDto;
import kd.taxc.ictm.common.enums.RelatedAndNonRelatedPartyCPPluginCellKeyEnum;

public class IctmRelatedAndNonRelatedTransFetchPlugin extends AbstractIctmNonRelatedPartyFetchPlugin {
    @Override
    public String query(Map<String, Object> param) {
        return null;
    }

    @Override
    public String queryByFormulaVo(Map<String, Object> param, FormulaVo formulaVo) {
        String cellKey = formulaVo.getFormulaKey();
        // The whole key is matched here, not the text before "#" as in the non-related-party
        // plugins.
        RelatedAndNonRelatedPartyCPPluginCellKeyEnum cellKeyEnum = RelatedAndNonRelatedPartyCPPluginCellKeyEnum.getEnumByRowColDimension(cellKey);
        List<RelatedFinancingDto> relatedFinancingList = getRelatedFinancingList(cellKeyEnum);
        BigDecimal value = BigDecimal.ZERO;
        for (RelatedFinancingDto relatedFinancing : relatedFinancingList) {
            value = value.add(relatedFinancing.getTransAmount());
        }
        // The sum is not rounded: amounts 1.5 and 2.25 give "3.75", and no rows give "0".
        return value.toString();
    }

    private List<RelatedFinancingDto> getRelatedFinancingList(RelatedAndNonRelatedPartyCPPluginCellKeyEnum cellKeyEnum) {
        // Each context parameter value is turned into a string; a null value makes toString throw
        // NullPointerException.
        Map<String, String> showData = context.getParam().entrySet().stream().collect(Collectors.toMap(k -> k.getKey(), v -> v.getValue().toString()));
        List<RelatedFinancingDto> relatedFinancingList = DraftDynCellDataConvertBusiness.getRelatedFinancingList(showData, cellKeyEnum.getDynRowDimension());
        // 获取有问题的数据
        Map<Long, List<RelatedFinancingDto>> relatedFinancingIdMap = relatedFinancingList.stream().collect(Collectors.groupingBy(p -> p.getId()));
        // A repeated id drops every row with that id, not only the extras: ids 7, 7, 9 keep only
        // the row with id 9.
        List<Long> questionIds = relatedFinancingIdMap.entrySet().stream().filter(p -> p.getValue().size()>1).map(p -> p.getKey()).collect(Collectors.toList());
        // Domestic cells keep rows whose country id is in domesticCountryIds, and the other branch
        // keeps the rest, so each surviving row counts toward exactly one of the two.
        if(cellKeyEnum.getDomestic()){
            return relatedFinancingList.stream().filter(p -> !questionIds.contains(p.getId()) && IctmDraftGlobalDynRowListFetchBusiness.domesticCountryIds.contains(p.getCountryId())).collect(Collectors.toList());
        }else{
            return relatedFinancingList.stream().filter(p -> !questionIds.contains(p.getId()) && !IctmDraftGlobalDynRowListFetchBusiness.domesticCountryIds.contains(p.getCountryId())).collect(Collectors.toList());
        }
    }
}
