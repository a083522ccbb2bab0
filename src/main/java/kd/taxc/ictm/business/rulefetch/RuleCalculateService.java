/*
 * Contract for computing rule-fetch results from the engine parameters, a list of rule engine
 * services, and the config service that supplies matching configurations, returning a list of main
 * result records.
 */
package kd.taxc.ictm.business.rulefetch;

import java.util.List;

import kd.taxc.bdtaxr.common.dto.rulefetch.RuleFetchMainDto;
import kd.taxc.bdtaxr.common.rule.dto.RuleEngineParamDto;
import kd.taxc.ictm.business.rulefetch.impl.AbstractRuleEnginServiceImpl;
import kd.taxc.ictm.business.rulefetch.impl.DefaultRuleAccessConfigServiceImpl;

public interface RuleCalculateService {
	public List<RuleFetchMainDto> calculateRuleAccess(RuleEngineParamDto engineParamDto,List<AbstractRuleEnginServiceImpl> ruleEnginServices,DefaultRuleAccessConfigServiceImpl ruleAccessConfigServiceImpl);

}
