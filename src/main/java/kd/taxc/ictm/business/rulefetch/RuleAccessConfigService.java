/*
 * Contract in two steps: find the access configurations matching the engine parameters, then
 * expand one matched configuration into its rule-fetch detail rows.
 */
package kd.taxc.ictm.business.rulefetch;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.rule.dto.RuleEngineParamDto;
import kd.taxc.ictm.common.dto.RuleAccessDetailDto;

public interface RuleAccessConfigService {

	public List<DynamicObject> queryMatchAccessConfig(RuleEngineParamDto engineParamDto);
	public List<RuleAccessDetailDto> getRuleAccessDetails(RuleEngineParamDto engineParamDto,DynamicObject matchAccessConfig);
}
