/*
 * Configures rule access lookup for this module. The constructor sets the self and shared rule
 * type values and reads the project id from itemname.id. Shared group rules are pruned so that a
 * business name covered by an organisation's own rule is fetched only through that private rule.
 */
package kd.taxc.ictm.business.rulefetch.impl;

import java.util.Iterator;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.rule.dto.RuleEngineParamDto;
import kd.taxc.ictm.common.dto.IctmRuleEnginParamDto;

public class IctmRuleAccessConfigServiceImpl extends DefaultRuleAccessConfigServiceImpl {
	
	public IctmRuleAccessConfigServiceImpl(String accessConfigEntityName,String sharingPlanEntityName) {
		super(accessConfigEntityName,sharingPlanEntityName);
		this.ruleTypeSelfValue = "ZY";
		this.ruleTypeSharingValue = "GX";
		this.accessConfigProjectId = "itemname.id";
	}
	
	@Override
	protected Boolean entryEntityIsContainBizName() {
		return Boolean.FALSE;
	}
	
    /**
     * 处理集团共享取数规则
     * @param privateAccessConfigList 命中的组织私有取数规则
     * @param publicAccessConfigList 命中的集团共享取数规则
     * @param param 取数引擎入参
     * @return 需要执行的集团共享取数规则
     */
    @Override
    protected List<DynamicObject> handlePublicAccessConfig(List<DynamicObject> privateAccessConfigList,List<DynamicObject> publicAccessConfigList,RuleEngineParamDto param) {
    	// Removal goes through the iterator, so the caller's list is changed in place and also
    	// returned. For example, private rules with biznames A and B and shared rules A and C
    	// leave only C.
    	Iterator<DynamicObject> iterator = publicAccessConfigList.iterator();
    	while (iterator.hasNext()) {
    		DynamicObject publicAccessConfig = iterator.next();
    		if(privateAccessConfigList.stream().anyMatch(p -> p.getString("bizname").equals(publicAccessConfig.getString("bizname")))) {
    			iterator.remove();
    		}
    	}
    	
    	return publicAccessConfigList;
    }
    
    private Boolean isMatch(IctmRuleEnginParamDto ictmDynRuleEnginParamDto, DynamicObject rule) {
		// True only when rule purpose, transaction type and transaction direction all equal the
		// parameter's values and the rule's enable field is "1".
		return (ictmDynRuleEnginParamDto.getRulePurpose() == rule.getLong("rulepurpose.id"))
				&& (ictmDynRuleEnginParamDto.getTransactionType() == rule.getLong("transactiontype.id"))
				&& (ictmDynRuleEnginParamDto.getTransactionDirection().equals(rule.getString("transactiondirection")))
				&& "1".equals(rule.getString("enable"));
	}

}
