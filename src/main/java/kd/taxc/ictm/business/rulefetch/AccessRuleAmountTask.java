/*
 * Runs rule-fetch detail rows through a rule engine service as a thread-pool Task. getValue splits
 * the detail list into batches of eight. executor is then called with one batch, fills its
 * business data through setRuleAccessDetailBizData using the shared engine parameters, logs the
 * row count and timing, and returns the filled list.
 */
package kd.taxc.ictm.business.rulefetch;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.common.rule.dto.RuleEngineParamDto;
import kd.taxc.bdtaxr.common.threadpools.Task;
import kd.taxc.ictm.business.rulefetch.impl.AbstractRuleEnginServiceImpl;
import kd.taxc.ictm.common.dto.RuleAccessDetailDto;

public class AccessRuleAmountTask extends Task {

	private static Log logger = LogFactory.getLog(AccessRuleAmountTask.class);
	private AbstractRuleEnginServiceImpl ruleEngineService;
	private Long taxOrgId;
	private RuleEngineParamDto engineParamDto;
	/**
	 * Batch size for getValue; for example, 20 details give batches of 8, 8 and 4.
	 */
	private int batchSize = 8;
	private List<RuleAccessDetailDto> ruleAccessDetails;

	public AccessRuleAmountTask(AbstractRuleEnginServiceImpl ruleEngineService, RuleEngineParamDto engineParamDto,List<RuleAccessDetailDto> ruleAccessDetails) {
		this.ruleEngineService = ruleEngineService;
		this.engineParamDto = engineParamDto;
		this.ruleAccessDetails = ruleAccessDetails;
	}

	@Override
	public List<List<RuleAccessDetailDto>> getValue() {
		// Lists.partition returns consecutive views over the original list, so that list must not
		// be changed structurally while the batches are in use.
		return Lists.partition(ruleAccessDetails, this.batchSize);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object executor(Object object) {
		List<RuleAccessDetailDto> ruleAccessDetails = new ArrayList<>();
		// An argument that is not a List yields the empty list instead of an error.
		if (object instanceof List) {
			List<RuleAccessDetailDto> ruleAccessDetailList = (List<RuleAccessDetailDto>) object;
			long startDate = System.currentTimeMillis();
			logger.info("{}DynAccessRuleAmountTask#executor执行取数规则的条数:{}", this.getClass().getName(), ruleAccessDetailList.size());
			logger.info("{}DynAccessRuleAmountTask#executor执行取数规则的开始时间:{}", this.getClass().getName(), System.currentTimeMillis());
			// The engine parameters are shared by every batch, while each call handles only its
			// own slice.
			ruleAccessDetails = ruleEngineService.setRuleAccessDetailBizData(engineParamDto, ruleAccessDetailList);
			logger.info("{}DynAccessRuleAmountTask#executor执行取数规则的结束时间:{}", this.getClass().getName(), System.currentTimeMillis());
			logger.info("{}DynAccessRuleAmountTask#executor执行取数规则的总耗时:{}ms,总条数{}", this.getClass().getName(), System.currentTimeMillis()-startDate, ruleAccessDetailList.size());
		}
		return ruleAccessDetails;
	}
}
