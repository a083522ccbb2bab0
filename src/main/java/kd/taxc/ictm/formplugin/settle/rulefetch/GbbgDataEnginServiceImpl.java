/*
 * Builds a rule-fetch result for one tax org and period from access details that already carry
 * their business data rows. It groups the details by access config id and turns each group into
 * one card inside one cell summary. The summary's report item is "ictm_member_settle#" plus the
 * field of the enum found in the extend params. Each detail's amounts are summed, optionally
 * limited to listed customers or suppliers, then passed through the inherited convertFetchAmount,
 * and both totals are added up across the group. getDatasourceSelectFields replaces the inherited
 * select fields for entity names that EntryNameEnum knows.
 */
package kd.taxc.ictm.formplugin.settle.rulefetch;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.dto.rulefetch.RuleFetchCardDto;
import kd.taxc.bdtaxr.common.dto.rulefetch.RuleFetchCellSummaryDto;
import kd.taxc.bdtaxr.common.dto.rulefetch.RuleFetchDetailDto;
import kd.taxc.bdtaxr.common.dto.rulefetch.RuleFetchMainDto;
import kd.taxc.bdtaxr.common.rule.dto.RuleEngineParamDto;
import kd.taxc.ictm.business.rulefetch.impl.AbstractRuleEnginServiceImpl;
import kd.taxc.ictm.business.rulefetch.impl.DefaultRuleAccessConfigServiceImpl;
import kd.taxc.ictm.common.dto.RuleAccessDetailDto;
import kd.taxc.ictm.common.enums.EntryNameEnum;
import kd.taxc.ictm.common.enums.MemberEntityItemNameEnum;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;

public class GbbgDataEnginServiceImpl extends AbstractRuleEnginServiceImpl {

    /**
     * Keys into the engine's extend params. The enum chooses the report field and whether
     * counterpart filtering applies, and the two sets hold customer and supplier ids.
     */
    private static final String Member_Entity_ItemName_Enum = "MemberEntityItemNameEnum";
    private static final String acctcustomer = "acctcustomer";
    private static final String acctsupplier = "acctsupplier";

    @Override
    protected RuleFetchMainDto handleBuildRuleFetchMainDto(RuleEngineParamDto ruleEngineParamDto, List<RuleAccessDetailDto> ruleAccessDetails, DefaultRuleAccessConfigServiceImpl ruleAccessConfigService) {
        RuleFetchMainDto ruleFetchMainDto = new RuleFetchMainDto(ruleEngineParamDto.getTaxOrgId(), ruleEngineParamDto.getSkssqq(), ruleEngineParamDto.getSkssqz(), ruleEngineParamDto.getTemplateId(), ruleEngineParamDto.getDraftPurpose());
        Map<String, Object> extendParams = ruleEngineParamDto.getExtendParams();
        // The enum entry must be present, because getField on a missing entry throws
        // NullPointerException. Either id set may be null.
        MemberEntityItemNameEnum memberEntityItemNameEnum = (MemberEntityItemNameEnum) extendParams.get(Member_Entity_ItemName_Enum);
        Set<Long> customerIds = (Set<Long>) extendParams.get(acctcustomer);
        Set<Long> supplierIds = (Set<Long>) extendParams.get(acctsupplier);
        String field = memberEntityItemNameEnum.getField();
        // Details that share one rule, for example several date ranges, fold into a single summary
        // and a single card.
        Map<Long, List<RuleAccessDetailDto>> accessConfigIdAndAccessDetailMap = ruleAccessDetails.stream().collect(Collectors.groupingBy(p -> p
                .getAccessConfig().getLong("id")));
        for (Map.Entry<Long, List<RuleAccessDetailDto>> entry : accessConfigIdAndAccessDetailMap.entrySet()) {
            String ruleId = "";
            String ruleName = "";
            String projectId = "";
            // The group's first detail supplies the rule id, name and project id. If its config is
            // empty, all three stay empty strings.
            DynamicObject accessConfig = entry.getValue().get(0).getAccessConfig();
            if (ObjectUtils.isNotEmpty(accessConfig)) {
                ruleId = accessConfig.getString("id");
                ruleName = accessConfig.getString("name");
                projectId = accessConfig.getString("itemname.id");
            }
            // The lambda below cannot reassign local variables, so the running totals for the
            // group are held in AtomicReference holders.
            AtomicReference<BigDecimal> originalAmount = new AtomicReference<>(BigDecimal.ZERO);
            AtomicReference<BigDecimal> fetchAmount = new AtomicReference<>(BigDecimal.ZERO);
            // The card starts at zero, and setAmount inside the loop brings it up to the running
            // fetch total after each detail.
            RuleFetchCardDto cardDto = new RuleFetchCardDto(ruleName, ruleId, ruleName, ruleEngineParamDto.getTaxOrgId(), fetchAmount.get());
            entry.getValue().forEach(ruleAccessDetail -> {
                BigDecimal detailOriginalAmount = BigDecimal.ZERO;
                List<BigDecimal> amounts = new ArrayList<>(8);
                // Counterpart filtering applies only when the enum asks for it and at least one id
                // set is non-empty. A row counts only if both its customer and supplier keys are
                // non-null and either id appears in its set. For example, with customerIds {5} and
                // null supplierIds, a row with customer 5 and supplier 9 counts, but a row with
                // customer 5 and no supplier is skipped.
                if (memberEntityItemNameEnum.getIsNeed() && (!CollectionUtils.isEmpty(customerIds) || !CollectionUtils.isEmpty(supplierIds))) {
                    for (Map<String, Object> data : ruleAccessDetail.getBizDataList()) {
                        Long customerId = (Long) data.get("customer");
                        Long supplierId = (Long) data.get("supplier");
                        if (Objects.nonNull(customerId) && Objects.nonNull(supplierId) && (CollectionUtils.emptyIfNull(customerIds).contains(customerId) || CollectionUtils.emptyIfNull(supplierIds).contains(supplierId))) {
                            BigDecimal value = (BigDecimal) data.get(ruleAccessDetail.getAmountFieldNum());
                            if (Objects.nonNull(value)) {
                                amounts.add(value);
                            }
                        }
                    }
                } else {
                    // Without filtering, every row's non-null amount under the detail's amount
                    // field number is summed.
                    amounts = ruleAccessDetail.getBizDataList().stream()
                            .map(p -> (BigDecimal) p.get(ruleAccessDetail.getAmountFieldNum()))
                            .filter(Objects::nonNull)
                            .collect(Collectors.toList());
                }
                for (BigDecimal amount : amounts) {
                    detailOriginalAmount = detailOriginalAmount.add(amount);
                }
                originalAmount.set(originalAmount.get().add(detailOriginalAmount));

                // The raw sum and the converted value are both kept. For example, detail originals
                // of 100 and 50 give a summary original of 150, and the fetch total is the sum of
                // the two converted amounts.
                BigDecimal detailFetchAmount = convertFetchAmount(detailOriginalAmount, ruleAccessDetail);
                fetchAmount.set(fetchAmount.get().add(detailFetchAmount));
                RuleFetchDetailDto ruleFetchDetailDto = new RuleFetchDetailDto(ruleAccessDetail.getStartDate(), ruleAccessDetail.getEndDate(),
                        ruleAccessDetail.getBizName(), ruleAccessDetail.getDataSource(), ruleAccessDetail.getAmountField(),
                        ruleAccessDetail.getFetchType(), ruleAccessDetail.getFetchDirection(), detailFetchAmount, detailOriginalAmount, ruleAccessDetail.getAbsolute(),
                        ruleAccessDetail.getFilterCondition());
                ruleFetchDetailDto.setConditionJson(ruleAccessDetail.getConditionJson());
                ruleFetchDetailDto.setAdvancedconfjson(ruleAccessDetail.getAdvancedConfJson());
                cardDto.getRuleFetchDetailList().add(ruleFetchDetailDto);
                cardDto.setAmount(fetchAmount.get());
            });
            RuleFetchCellSummaryDto cellSummaryDto = new RuleFetchCellSummaryDto("ictm_declare_rule_config", ruleId, projectId, "", fetchAmount.get(), originalAmount.get());
            cellSummaryDto.getRuleFetchCardList().add(cardDto);
            cellSummaryDto.setReportItem("ictm_member_settle#" + field);
            ruleFetchMainDto.getRuleFetchCellSummaryList().add(cellSummaryDto);
        }
        return ruleFetchMainDto;
    }

    @Override
    protected Map<Long, String> getDatasourceSelectFields(RuleAccessDetailDto ruleAccessDetail) {
        // For a known entity, the select fields are the enum's fixed map plus the amount field id
        // mapped to its field number, so the amount column is always loaded. The extra capacity
        // slot is for that entry, and unknown entities fall back to the parent's fields.
        EntryNameEnum entryNameEnum = EntryNameEnum.getEnumByEntryName(ruleAccessDetail.getEntityName());
        if (entryNameEnum == null) {
            return super.getDatasourceSelectFields(ruleAccessDetail);
        }
        Map<Long, String> result = new HashMap<>(entryNameEnum.getSelectFields().size() + 1);
        result.putAll(entryNameEnum.getSelectFields());
        result.put(ruleAccessDetail.getAmountField(), ruleAccessDetail.getAmountFieldNum());
        return result;
    }
}
