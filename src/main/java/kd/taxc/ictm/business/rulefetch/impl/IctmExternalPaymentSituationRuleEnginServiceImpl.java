/*
 * Builds the fetch result for the external payment situation report by grouping access details by
 * their access config and, for each config, summing each detail's business-row amounts twice. One
 * sum covers all rows; the other covers only rows whose supplier or customer matches an enabled
 * related party. Each sum goes through convertFetchAmount and is recorded on its own card, with
 * one detail line per access detail. Each card sits in its own cell summary, whose report item
 * comes from ExternalPaymentSituationEnum by the config's project id. getDatasourceSelectFields
 * supplies the customer, supplier and amount columns that the row loop reads.
 */
package kd.taxc.ictm.business.rulefetch.impl;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.taxc.bdtaxr.common.dto.rulefetch.RuleFetchCardDto;
import kd.taxc.bdtaxr.common.dto.rulefetch.RuleFetchCellSummaryDto;
import kd.taxc.bdtaxr.common.dto.rulefetch.RuleFetchDetailDto;
import kd.taxc.bdtaxr.common.dto.rulefetch.RuleFetchMainDto;
import kd.taxc.bdtaxr.common.rule.dto.RuleEngineParamDto;
import kd.taxc.ictm.business.relatedparty.RelatedPartyBusiness;
import kd.taxc.ictm.common.dto.RuleAccessDetailDto;
import kd.taxc.ictm.common.enums.ExternalPaymentSituationEnum;

import org.apache.commons.lang3.ObjectUtils;

public class IctmExternalPaymentSituationRuleEnginServiceImpl extends AbstractRuleEnginServiceImpl
{

	@Override
	protected RuleFetchMainDto handleBuildRuleFetchMainDto(RuleEngineParamDto ruleEngineParamDto,
			List<RuleAccessDetailDto> ruleAccessDetails, DefaultRuleAccessConfigServiceImpl ruleAccessConfigService)
	{
		RuleFetchMainDto ruleFetchMainDto = new RuleFetchMainDto(ruleEngineParamDto.getTaxOrgId(), ruleEngineParamDto.getSkssqq(), ruleEngineParamDto.getSkssqz(), ruleEngineParamDto.getTemplateId(), ruleEngineParamDto.getDraftPurpose());
		// Loaded once per call, before the loop, so every row is checked against the same array of
		// enabled related parties.
		DynamicObject[] allRelatedParties = RelatedPartyBusiness.getRelatedParties(new QFilter[] { new QFilter("enable", "=", "1") });
		// For example, three details where two share config id 10 and one has id 11 give two
		// entries; each entry yields two cell summaries, so four in all.
		Map<Long, List<RuleAccessDetailDto>> accessConfigIdAndAccessDetailMap = ruleAccessDetails
				.stream()
				.collect(Collectors.groupingBy(p -> p.getAccessConfig().getLong("id")));
		for (Map.Entry<Long, List<RuleAccessDetailDto>> entry : accessConfigIdAndAccessDetailMap.entrySet())
		{
			// These stay empty strings when the first detail's access config is empty.
			String ruleId = "";
			String ruleName = "";
			String projectId = "";

			// All details in the group share the same config id, so the first one stands for the
			// whole group.
			DynamicObject accessConfig = entry.getValue().get(0).getAccessConfig();
			if (ObjectUtils.isNotEmpty(accessConfig))
			{
				ruleId = accessConfig.getString("id");
				ruleName = accessConfig.getString("name");
				projectId = accessConfig.getString(ruleAccessConfigService.accessConfigProjectId);
			}

			// AtomicReference holders are needed because the forEach lambda below cannot reassign
			// locals; all four totals restart at zero for each access config.
			AtomicReference<BigDecimal> originalPaymentOverseasAmount = new AtomicReference<BigDecimal>(BigDecimal.ZERO);// 境内企业支付境外金额
			AtomicReference<BigDecimal> originalPaymentOverseasRelatedPartyAmount = new AtomicReference<BigDecimal>(BigDecimal.ZERO);// 境内企业向境外关联方支付金额
			AtomicReference<BigDecimal> fetchPaymentOverseasAmount = new AtomicReference<BigDecimal>(BigDecimal.ZERO);// 境内企业支付境外取数金额
			AtomicReference<BigDecimal> fetchPaymentOverseasRelatedPartyAmount = new AtomicReference<BigDecimal>(BigDecimal.ZERO);// 境内企业向境外关联方支付取数金额

			RuleFetchCardDto paymentOverseasCard = new RuleFetchCardDto(ruleName, ruleId, ruleName, ruleEngineParamDto.getTaxOrgId(), fetchPaymentOverseasAmount.get());
			RuleFetchCardDto paymentOverseasRelatedCard = new RuleFetchCardDto(ruleName, ruleId, ruleName, ruleEngineParamDto.getTaxOrgId(), fetchPaymentOverseasAmount.get());

			entry.getValue().forEach(ruleAccessDetail -> {
				BigDecimal detailPaymentOverseasOriginalAmount = BigDecimal.ZERO;
				BigDecimal detailPaymentOverseasRelatedPartyOriginalAmount = BigDecimal.ZERO;

				for (Map<String, Object> bizDataMap : ruleAccessDetail.getBizDataList())
				{
					// The amount is read under the amount field number, which
					// getDatasourceSelectFields maps the amount field to; rows with a null amount
					// add to neither sum.
					BigDecimal amount = (BigDecimal) bizDataMap.get(ruleAccessDetail.getAmountFieldNum());
					if (amount == null)
					{
						continue;
					}
					detailPaymentOverseasOriginalAmount = detailPaymentOverseasOriginalAmount.add(amount);//明细境内企业支付境外

					// A zero id means no party on that side. Example: a row of 200 with supplier
					// 7, where an enabled related party has supplier.id 7, adds 200 to both sums;
					// a row with supplier and customer both 0 adds 200 only to the overall sum.
					Long customer = (Long) bizDataMap.get("customer");
					Long supplier = (Long) bizDataMap.get("supplier");
					if ((supplier != 0L && Arrays.stream(allRelatedParties).anyMatch(p -> p.getLong("supplier.id") == supplier)
							|| (customer != 0L && Arrays.stream(allRelatedParties).anyMatch(p -> p.getLong("customer.id") == customer))))
					{
						detailPaymentOverseasRelatedPartyOriginalAmount = detailPaymentOverseasRelatedPartyOriginalAmount.add(amount);
					}
				}
				// Original totals collect the unconverted sums, while the fetch totals below
				// collect each detail's sum after convertFetchAmount, so conversion is applied per
				// detail rather than to the config total.
				originalPaymentOverseasAmount.set(originalPaymentOverseasAmount.get().add(detailPaymentOverseasOriginalAmount));
				originalPaymentOverseasRelatedPartyAmount.set(originalPaymentOverseasRelatedPartyAmount.get().add(detailPaymentOverseasRelatedPartyOriginalAmount));

				BigDecimal detailPaymentOverseasFetchAmount = convertFetchAmount(detailPaymentOverseasOriginalAmount, ruleAccessDetail);//明细境内企业支付境外
				BigDecimal detailPaymentOverseasRelatedPartyFetchAmount = convertFetchAmount(detailPaymentOverseasRelatedPartyOriginalAmount, ruleAccessDetail);

				fetchPaymentOverseasAmount.set(fetchPaymentOverseasAmount.get().add(detailPaymentOverseasFetchAmount));
				fetchPaymentOverseasRelatedPartyAmount.set(fetchPaymentOverseasRelatedPartyAmount.get().add(detailPaymentOverseasRelatedPartyFetchAmount));

				// Each access detail adds one line to each card, and each card's amount is reset
				// to its running total every time, so after the last detail it equals that
				// summary's fetch amount.
				paymentOverseasCard.getRuleFetchDetailList().add(new RuleFetchDetailDto(ruleAccessDetail.getStartDate(), ruleAccessDetail.getEndDate(), ruleAccessDetail.getBizName(), ruleAccessDetail.getDataSource(),
						ruleAccessDetail.getAmountField(), ruleAccessDetail.getFetchType(), ruleAccessDetail.getFetchDirection(), detailPaymentOverseasFetchAmount, detailPaymentOverseasOriginalAmount,
						ruleAccessDetail.getAbsolute(), ruleAccessDetail.getFilterCondition()));
				paymentOverseasCard.setAmount(fetchPaymentOverseasAmount.get());

				paymentOverseasRelatedCard.getRuleFetchDetailList().add(new RuleFetchDetailDto(ruleAccessDetail.getStartDate(), ruleAccessDetail.getEndDate(), ruleAccessDetail.getBizName(), ruleAccessDetail.getDataSource(),
						ruleAccessDetail.getAmountField(), ruleAccessDetail.getFetchType(), ruleAccessDetail.getFetchDirection(), detailPaymentOverseasRelatedPartyFetchAmount, detailPaymentOverseasRelatedPartyOriginalAmount,
						ruleAccessDetail.getAbsolute(), ruleAccessDetail.getFilterCondition()));
				paymentOverseasRelatedCard.setAmount(fetchPaymentOverseasRelatedPartyAmount.get());
			});

			// The first summary carries the all-payments totals, with its report item looked up in
			// the enum by the numeric project id.
			RuleFetchCellSummaryDto paymentOverseasCellSummaryDto = new RuleFetchCellSummaryDto(ruleAccessConfigService.accessConfigEntityName, ruleId, projectId, "", fetchPaymentOverseasAmount.get(), originalPaymentOverseasAmount.get());
			paymentOverseasCellSummaryDto.getRuleFetchCardList().add(paymentOverseasCard);
			paymentOverseasCellSummaryDto.setReportItem(ExternalPaymentSituationEnum.getPaymentToOverseasRowColDimension(Long.parseLong(projectId)));
			ruleFetchMainDto.getRuleFetchCellSummaryList().add(paymentOverseasCellSummaryDto);

			// The second summary has the same config and project but carries the related-party
			// totals and its own report item.
			RuleFetchCellSummaryDto paymentOverseasRelatedPartyCellSummaryDto = new RuleFetchCellSummaryDto(ruleAccessConfigService.accessConfigEntityName, ruleId, projectId, "", fetchPaymentOverseasRelatedPartyAmount.get(), originalPaymentOverseasRelatedPartyAmount.get());
			paymentOverseasRelatedPartyCellSummaryDto.getRuleFetchCardList().add(paymentOverseasRelatedCard);
			paymentOverseasRelatedPartyCellSummaryDto.setReportItem(ExternalPaymentSituationEnum.getPaymentToOverseasRelatedPartyRowColDimension(Long.parseLong(projectId)));
			ruleFetchMainDto.getRuleFetchCellSummaryList().add(paymentOverseasRelatedPartyCellSummaryDto);
		}

		return ruleFetchMainDto;
	}

	@Override
	protected Map<Long, String> getDatasourceSelectFields(RuleAccessDetailDto ruleAccessDetail)
	{
		// The two fixed field ids and the detail's amount field are mapped to the keys under which
		// the row maps expose them; these match the "customer", "supplier" and amount-field-number
		// lookups in the row loop.
		Map<Long, String> selectFields = new HashMap<Long, String>(6);
		selectFields.put(1873390202278765671L, "customer");
		selectFields.put(1873390202278765672L, "supplier");
		selectFields.put(ruleAccessDetail.getAmountField(), ruleAccessDetail.getAmountFieldNum());
		return selectFields;
	}

}
