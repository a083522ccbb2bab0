/*
 * Builds an IctmRuleFetchMainDto tree from fetched detail rows. Each business row carrying a
 * report item id becomes a cell summary holding one card, which holds one detail record. A
 * RuleEngineDetailDataHandler given at construction first processes the details and names the key
 * that holds the report item id. Select fields are widened with those of the EntryNameEnum matched
 * by the detail's entity name, so rows carry those columns beside the amount.
 */
package kd.taxc.ictm.business.rulefetch.impl;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.rule.dto.RuleEngineParamDto;
import kd.taxc.ictm.business.rulefetch.RuleEngineDetailDataHandler;
import kd.taxc.ictm.common.dto.IctmRuleFetchCardDto;
import kd.taxc.ictm.common.dto.IctmRuleFetchCellSummaryDto;
import kd.taxc.ictm.common.dto.IctmRuleFetchDetailDto;
import kd.taxc.ictm.common.dto.IctmRuleFetchMainDto;
import kd.taxc.ictm.common.dto.RuleAccessDetailDto;
import kd.taxc.ictm.common.enums.EntryNameEnum;

/**
 * @Description 明细数据的规则引擎服务处理
 */
public class DetailRuleEngineServiceImpl extends AbstractRuleEnginServiceImpl {

    /**
     * Set once by the constructor and used on every call.
     */
    RuleEngineDetailDataHandler ruleEngineDetailDataHandler;

    public DetailRuleEngineServiceImpl(RuleEngineDetailDataHandler ruleEngineDetailDataHandler) {
        this.ruleEngineDetailDataHandler = ruleEngineDetailDataHandler;
    }

    /**
     * 业务处理，获取结果MainDTO
     *
     * @param ruleEngineParamDto
     * @param ruleAccessDetails
     * @return
     */
    @Override
    protected IctmRuleFetchMainDto handleBuildRuleFetchMainDto(RuleEngineParamDto ruleEngineParamDto, List<RuleAccessDetailDto> ruleAccessDetails,
        DefaultRuleAccessConfigServiceImpl ruleAccessConfigService) {
        // The handler runs before the loop, on the same list the loop reads.
        ruleEngineDetailDataHandler.handleDetailData(ruleAccessDetails);
        String reportItemIdKey = ruleEngineDetailDataHandler.getReportItemIdKey();
        // The main DTO takes its period from the parameter DTO. Each detail record below keeps the
        // start and end dates stamped on its detail.
        IctmRuleFetchMainDto ictmRuleFetchMainDto = new IctmRuleFetchMainDto(ruleEngineParamDto.getTaxOrgId(), ruleEngineParamDto.getSkssqq(),
                ruleEngineParamDto.getSkssqz(), ruleEngineParamDto.getTemplateId(), ruleEngineParamDto.getDraftPurpose());
        for (RuleAccessDetailDto ruleAccessDetail : ruleAccessDetails) {
            for (Map<String, Object> bizData : ruleAccessDetail.getBizDataList()) {
                // The amount sits under the amount field number, the value put in the select-field
                // map. The cast expects a BigDecimal or null.
                BigDecimal originAmount =  (BigDecimal) bizData.get(ruleAccessDetail.getAmountFieldNum());

                BigDecimal fetchAmount = convertFetchAmount(originAmount, ruleAccessDetail);

                String ruleId = ruleAccessDetail.getAccessConfig().getString("id");
                // Rows without the report item key are dropped, so they add no summary, card or
                // detail.
                if (!bizData.containsKey(reportItemIdKey)) {
                    continue;
                }
                // Every row gets its own summary, and no merging by report item happens here.
                IctmRuleFetchCellSummaryDto ictmCellSummaryDto = new IctmRuleFetchCellSummaryDto(ruleAccessConfigService.accessConfigEntityName, ruleId,
                        ruleAccessDetail.getAccessConfig().getString(ruleAccessConfigService.accessConfigProjectId), bizData.get(reportItemIdKey).toString(), fetchAmount, originAmount);
                // The same object goes into both the Ictm-specific list and the generic list.
                // Cards and details below are linked the same way.
                ictmRuleFetchMainDto.getIctmRuleFetchCellSummaryList().add(ictmCellSummaryDto);
                ictmRuleFetchMainDto.getRuleFetchCellSummaryList().add(ictmCellSummaryDto);

                String ruleName = ruleAccessDetail.getAccessConfig().getString("name");
                // The config id is passed both as a Long and as a String, and its name is passed
                // twice.
                IctmRuleFetchCardDto ictmCardDto = new IctmRuleFetchCardDto(ruleAccessDetail.getAccessConfig().getLong("id"), ruleName, ruleId, ruleName,
                        ruleEngineParamDto.getTaxOrgId(), fetchAmount);
                ictmCellSummaryDto.getIctmRuleFetchCardList().add(ictmCardDto);
                ictmCellSummaryDto.getRuleFetchCardList().add(ictmCardDto);

                IctmRuleFetchDetailDto ictmRuleFetchDetailDto = new IctmRuleFetchDetailDto(ruleAccessDetail.getAccessDetailId(), ruleAccessDetail.getStartDate(),
                        ruleAccessDetail.getEndDate(), ruleAccessDetail.getBizName(), ruleAccessDetail.getDataSource(), ruleAccessDetail.getAmountField(),
                        ruleAccessDetail.getFetchType(), ruleAccessDetail.getFetchDirection(), fetchAmount, originAmount, ruleAccessDetail.getAbsolute(),
                        ruleAccessDetail.getFilterCondition());
                ictmRuleFetchDetailDto.setConditionJson(ruleAccessDetail.getConditionJson());
                ictmRuleFetchDetailDto.setAdvancedconfjson(ruleAccessDetail.getAdvancedConfJson());

                ictmCardDto.getIctmRuleFetchDetailList().add(ictmRuleFetchDetailDto);
                ictmCardDto.getRuleFetchDetailList().add(ictmRuleFetchDetailDto);
            }
        }
        return ictmRuleFetchMainDto;
    }

    @Override
    protected Map<Long, String> getDatasourceSelectFields(RuleAccessDetailDto ruleAccessDetail) {
        // An unmatched entity name gives an empty map. The base class then skips the query and
        // gives the detail an empty data list.
        EntryNameEnum entryNameEnum = EntryNameEnum.getEnumByEntryName(ruleAccessDetail.getEntityName());
        if (entryNameEnum == null) {
            return new HashMap<>(0);
        }
        // The extra slot is for the amount field.
        Map<Long, String> result = new HashMap<>(entryNameEnum.getSelectFields().size() + 1);
        result.putAll(entryNameEnum.getSelectFields());
        // The amount entry is put last, so if its id equals an enum field id, the amount field
        // number wins.
        result.put(ruleAccessDetail.getAmountField(), ruleAccessDetail.getAmountFieldNum());
        return result;
    }
}
