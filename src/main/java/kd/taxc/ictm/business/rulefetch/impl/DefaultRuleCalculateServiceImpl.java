/*
 * Runs each rule-engine service in list order with the same parameters and config service,
 * collecting one RuleFetchMainDto per service. An empty service list gives an empty result, and an
 * exception from any service stops the loop.
 */
package kd.taxc.ictm.business.rulefetch.impl;

import java.util.ArrayList;
import java.util.List;

import kd.taxc.bdtaxr.common.dto.rulefetch.RuleFetchMainDto;
import kd.taxc.bdtaxr.common.rule.dto.RuleEngineParamDto;
import kd.taxc.ictm.business.rulefetch.RuleCalculateService;

/**
 * @Description 默认的计算服务处理
 */
public class DefaultRuleCalculateServiceImpl implements RuleCalculateService {
    @Override
    public List<RuleFetchMainDto> calculateRuleAccess(RuleEngineParamDto ruleEngineParamDto, List<AbstractRuleEnginServiceImpl> ruleEngineServiceList,
                                                      DefaultRuleAccessConfigServiceImpl ruleAccessConfigService) {
        List<RuleFetchMainDto> result = new ArrayList<>(1);
        for (AbstractRuleEnginServiceImpl ruleEnginService : ruleEngineServiceList) {
            result.add(ruleEnginService.businessHandler(ruleEngineParamDto, ruleAccessConfigService));
        }
        return result;
    }
}
