/*
 * Builds a fetch result in which each access config yields one cell summary holding the total of
 * its details' amounts. Details are grouped by access config id, and each detail's non-null
 * amounts are summed. The detail is then passed through the handleRuleAccessDetailDto hook and
 * convertFetchAmount and recorded as a line on the config's single card. The summary's report item
 * is looked up by project id in a map built from the template's fetch settings, or taken from the
 * engine parameters' extend params when already supplied there.
 */
package kd.taxc.ictm.business.rulefetch.impl;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.dto.rulefetch.RuleFetchCardDto;
import kd.taxc.bdtaxr.common.dto.rulefetch.RuleFetchCellSummaryDto;
import kd.taxc.bdtaxr.common.dto.rulefetch.RuleFetchDetailDto;
import kd.taxc.bdtaxr.common.dto.rulefetch.RuleFetchMainDto;
import kd.taxc.bdtaxr.common.rule.dto.RuleEngineParamDto;
import kd.taxc.bdtaxr.common.util.string.StringUtil;
import kd.taxc.ictm.common.dto.RuleAccessDetailDto;

import org.apache.commons.lang3.ObjectUtils;

public class TotalRuleEnginServiceImpl extends AbstractRuleEnginServiceImpl
{
	/**
	 * When the extend params hold a ready map of project id to report item number under this key,
	 * both queries in getReportItemAccessProjectMap are skipped.
	 */
	public static final String REPORT_ITEM_ACCESS_PROJECT_MAP_KEY = "reportItemAccessProjectMap";

	@Override
	protected RuleFetchMainDto handleBuildRuleFetchMainDto(RuleEngineParamDto ruleEngineParamDto,
			List<RuleAccessDetailDto> ruleAccessDetails, DefaultRuleAccessConfigServiceImpl ruleAccessConfigService)
	{
		RuleFetchMainDto ruleFetchMainDto = new RuleFetchMainDto(ruleEngineParamDto.getTaxOrgId(), ruleEngineParamDto.getSkssqq(), ruleEngineParamDto.getSkssqz(), ruleEngineParamDto.getTemplateId(), ruleEngineParamDto.getDraftPurpose());
		// The distinct project ids of all details serve as the names used to filter rule fetch
		// rows, so the map covers only projects in this run.
		Set<String> accessProjectIdList = ruleAccessDetails.stream().map(p->p.getAccessConfig().getString(ruleAccessConfigService.accessConfigProjectId)).collect(Collectors.toSet());
		Map<String, String> reportItemAccessProjectMap = getReportItemAccessProjectMap(ruleEngineParamDto, accessProjectIdList);
		Map<Long, List<RuleAccessDetailDto>> accessConfigIdAndAccessDetailMap = ruleAccessDetails
				.stream()
				.collect(Collectors.groupingBy(p -> p.getAccessConfig().getLong("id")));
		for (Map.Entry<Long, List<RuleAccessDetailDto>> entry : accessConfigIdAndAccessDetailMap.entrySet())
		{
			String ruleId = "";
			String ruleName = "";
			String projectId = "";

			// All details in the group share the same config id, so the first one stands for the
			// group; the ids stay empty when its config is empty.
			DynamicObject accessConfig = entry.getValue().get(0).getAccessConfig();
			if (ObjectUtils.isNotEmpty(accessConfig))
			{
				ruleId = accessConfig.getString("id");
				ruleName = accessConfig.getString("name");
				projectId = accessConfig.getString(ruleAccessConfigService.accessConfigProjectId);
			}

			AtomicReference<BigDecimal> originalAmount = new AtomicReference<BigDecimal>(BigDecimal.ZERO);
			AtomicReference<BigDecimal> fetchAmount = new AtomicReference<BigDecimal>(BigDecimal.ZERO);

			RuleFetchCardDto cardDto = new RuleFetchCardDto(ruleName, ruleId, ruleName, ruleEngineParamDto.getTaxOrgId(), fetchAmount.get());

			entry.getValue().forEach(ruleAccessDetail -> {
				BigDecimal detailOriginalAmount = BigDecimal.ZERO;
				// Null amounts are filtered out, and with none left the detail sum stays zero. For
				// example, amounts 100, null and 50 give 150.
				List<BigDecimal> amounts = ruleAccessDetail.getBizDataList().stream()
						.map(p -> (BigDecimal) p.get(ruleAccessDetail.getAmountFieldNum())).filter(p -> p != null).collect(Collectors.toList());
				for (BigDecimal amount : amounts)
				{
					detailOriginalAmount = detailOriginalAmount.add(amount);
				}
				originalAmount.set(originalAmount.get().add(detailOriginalAmount));

				// The hook runs after the original sum but before convertFetchAmount and the
				// detail line, so both see the detail as the hook leaves it, including the
				// advanced JSON recorded below.
				handleRuleAccessDetailDto(ruleAccessDetail);
				BigDecimal detailFetchAmount = convertFetchAmount(detailOriginalAmount, ruleAccessDetail);
				fetchAmount.set(fetchAmount.get().add(detailFetchAmount));

				RuleFetchDetailDto ruleFetchDetailDto=new RuleFetchDetailDto(ruleAccessDetail.getStartDate(), ruleAccessDetail.getEndDate(), ruleAccessDetail.getBizName(), ruleAccessDetail.getDataSource(),
						ruleAccessDetail.getAmountField(), ruleAccessDetail.getFetchType(), ruleAccessDetail.getFetchDirection(), detailFetchAmount, detailOriginalAmount,
						ruleAccessDetail.getAbsolute(), ruleAccessDetail.getFilterCondition());
				ruleFetchDetailDto.setConditionJson(ruleAccessDetail.getConditionJson());
				ruleFetchDetailDto.setAdvancedconfjson(ruleAccessDetail.getAdvancedConfJson());
				cardDto.getRuleFetchDetailList().add(ruleFetchDetailDto);
				// The card amount is reset to the running total after each detail, so after the
				// last detail it equals the summary's fetch amount.
				cardDto.setAmount(fetchAmount.get());
			});

			RuleFetchCellSummaryDto cellSummaryDto = new RuleFetchCellSummaryDto(ruleAccessConfigService.accessConfigEntityName, ruleId, projectId, "", fetchAmount.get(), originalAmount.get());
			cellSummaryDto.getRuleFetchCardList().add(cardDto);
			// A project id with no entry in the map leaves the report item null.
			cellSummaryDto.setReportItem(reportItemAccessProjectMap.get(projectId));
			ruleFetchMainDto.getRuleFetchCellSummaryList().add(cellSummaryDto);

		}
		return ruleFetchMainDto;
	}

	/**
	 * Does nothing by default; subclasses override it to adjust a detail before its amount is
	 * converted and recorded.
	 */
	protected void handleRuleAccessDetailDto(RuleAccessDetailDto ruleAccessDetail) {
		
	}
	
	/**
	 * 获取表头项目和第一格式取数规则关联的表头关系
	 * 表头对应模版取数配置
	 * 公式对应取数规则
	 * @param accessProjectIdList 当前取数规则项目
	 */
	protected Map<String, String> getReportItemAccessProjectMap(RuleEngineParamDto ruleEngineParamDto,Set<String> accessProjectIdList) {
		// A supplied map is returned as is, without being checked against accessProjectIdList.
		if(ruleEngineParamDto.getExtendParams().containsKey(REPORT_ITEM_ACCESS_PROJECT_MAP_KEY)) {
			return (Map<String, String>)ruleEngineParamDto.getExtendParams().get(REPORT_ITEM_ACCESS_PROJECT_MAP_KEY);
		}
		
		Map<String, String> projectIdReportItemMap = new HashMap<>(16);
		// With no project ids the method runs no queries and returns an empty map.
		if(ObjectUtils.isNotEmpty(accessProjectIdList)) {
			QFilter templateIdQ = new QFilter("template", QCP.equals, ruleEngineParamDto.getTemplateId());
			DynamicObjectCollection col = QueryServiceHelper.query("tpo_template_rule_fetch", "reportitem.number,formula", new QFilter[] { templateIdQ });
			// Maps a formula id string to a report item number, skipping rows with a blank report
			// item; when a formula repeats, the later row's value wins.
			Map<String, String> formulaReportItemMap = col.stream().filter(row -> StringUtil.isNotBlank(row.getString("reportitem.number"))).collect(Collectors.toMap(r -> r.getString("formula"), r -> r.getString("reportitem.number"), (first, second) -> second));// 表头取数规则

			// This list also takes formulas from rows with a blank report item; any of these that
			// pass the filters get a null value at the put below.
			List<Long> formulaList = col.stream().map(row -> row.getLong("formula")).collect(Collectors.toList());
			QFilter idQ = new QFilter("id", QCP.in, formulaList);
			QFilter dataTypeQ = new QFilter("datatype", QCP.equals, "number");// 数值类型
			QFilter formulaQ = new QFilter("formula", QCP.like, "{P[%");// 普通取数
			QFilter nameQ = new QFilter("name", QCP.in, accessProjectIdList);
			// Keeps the template's formulas that are numeric, match the pattern and are named
			// after one of the current project ids, since the name is the project id key.
			DynamicObjectCollection ruleFetchCol = QueryServiceHelper.query("tpo_rule_fetch", "id,name", new QFilter[] { idQ, formulaQ, dataTypeQ, nameQ });
			ruleFetchCol.stream().forEach(row -> {
				// Example: a template row with report item R1 and formula 55, where rule fetch 55
				// is named "900", gives the entry "900" to R1.
				projectIdReportItemMap.put(row.getString("name"), formulaReportItemMap.get(row.getString("id")));
			});
		}
		
		return projectIdReportItemMap;
	}
	
}
