/*
 * Extends the total-based fetch with a hook for access configs whose itemname.id is one of three
 * fixed project ids. For those configs it clears the advanced configuration text and JSON before
 * the amount is converted and the detail line recorded.
 */
package kd.taxc.ictm.business.rulefetch.impl;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.taxc.ictm.common.dto.RuleAccessDetailDto;

public class IctmFixRowRuleEnginServiceImpl extends TotalRuleEnginServiceImpl
{
	private List<Long> accessProjectIds = Stream.of(1827460684229783552L, 1827460684229783553L, 1827460684229783554L).collect(Collectors.toList());

	@Override
	protected void handleRuleAccessDetailDto(RuleAccessDetailDto ruleAccessDetail)
	{
		if(accessProjectIds.stream().anyMatch(p->p == ruleAccessDetail.getAccessConfig().getLong("itemname.id"))) {
			ruleAccessDetail.setAdvancedConf("");
			ruleAccessDetail.setAdvancedConfJson("");
		}
	}
}
