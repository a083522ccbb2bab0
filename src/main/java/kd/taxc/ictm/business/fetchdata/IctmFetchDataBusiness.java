/*
 * Collects report-item amounts for a declaration by running the rule engine and saving its
 * results. getFetchConfigParams finds the base template and writes its id and template onto the
 * request model. It maps report item numbers to fetch project ids through
 * getReportItemNumberFetchProjectIdMap. It then runs one engine pass per row dimension and one
 * more for the leftover projects. getExternalPaymentSituationValue runs a single pass over the
 * external-payment project ids, using the template id already on the model. Both methods merge
 * every pass's cell summaries into the first result, save it, and return a map from report item to
 * amount text, or an empty map when saving returns 0.
 */
package kd.taxc.ictm.business.fetchdata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.StringUtils;
import kd.taxc.bdtaxr.business.rulefetch.RuleFetchServiceImpl;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.dto.rulefetch.RuleFetchMainDto;
import kd.taxc.bdtaxr.common.enums.DeclareServiceEnum;
import kd.taxc.bdtaxr.common.rule.dto.RuleEngineParamDto;
import kd.taxc.bdtaxr.common.vo.TemplateVo;
import kd.taxc.ictm.business.rulefetch.impl.DefaultRuleCalculateServiceImpl;
import kd.taxc.ictm.business.rulefetch.impl.IctmExternalPaymentSituationRuleEnginServiceImpl;
import kd.taxc.ictm.business.rulefetch.impl.IctmFixRowRuleEnginServiceImpl;
import kd.taxc.ictm.business.rulefetch.impl.IctmRuleAccessConfigServiceImpl;
import kd.taxc.ictm.common.enums.AccessConfigRowDimensionEnum;
import kd.taxc.ictm.common.enums.ExternalPaymentSituationEnum;
import kd.taxc.ictm.common.util.DateUtils;
import kd.taxc.ictm.common.util.StringUtil;

/**
 * Holds only static methods, and each call builds its own service instances.
 */
public class IctmFetchDataBusiness {

    /**
     * 调用规则取数，获取取数配置公式结果集。
     */
    public static Map<String, String> getFetchConfigParams(DeclareRequestModel declareRequestModel) {
        // The period start and end strings are parsed with the yyyy-MM-dd pattern, which every
        // date parse in this class uses.
        TemplateVo templateVo = (TemplateVo) DeclareServiceEnum.getMethod(DeclareServiceEnum.GET_BASE_TEMPLATE,
                declareRequestModel.getModelId(), declareRequestModel.getTemplateType(),
                String.valueOf(declareRequestModel.getOrgId()), DateUtils.stringToDate(declareRequestModel.getSkssqq(), "yyyy-MM-dd"),
                DateUtils.stringToDate(declareRequestModel.getSkssqz(), "yyyy-MM-dd"));
        // With no base template for the org and period there is nothing to fetch, so an empty map
        // is returned before the request model is changed.
        if (templateVo == null) {
            return new HashMap<>(0);
        }

        // The request model is mutated here, and the template id set now feeds every
        // RuleEngineParamDto below and any later getExternalPaymentSituationValue call on the same
        // model.
        declareRequestModel.setTemplateId(templateVo.getTemplateId());
        declareRequestModel.setBaseTemplate(templateVo.getTemplate());

        Map<String, Long> reportItemNumberFetchProjectIdMap = getReportItemNumberFetchProjectIdMap(templateVo.getTemplateId());
        List<RuleEngineParamDto> ruleEngineParamDtoList = new ArrayList<>(14);
        Set<Long> usedFetchProjectIds = new HashSet<>(3);
        // One engine pass per row dimension, in enum order, so that each group of projects can
        // carry its own date window.
        for (AccessConfigRowDimensionEnum rowDimensionEnum : AccessConfigRowDimensionEnum.values()) {
            List<Long> fetchProjectIds = new ArrayList<>(3);
            Map<String, String> reportItemAccessProjectMap = new HashMap<>(3);
            // 过滤当前行维度的取数项目
            for (Map.Entry<String, Long> entry : reportItemNumberFetchProjectIdMap.entrySet()) {
                // A key matches when its text before the first '#' equals the dimension code, so
                // key R1#05 falls under dimension R1. The reverse map is keyed by project id text,
                // so when two report items share a project id the later entry wins.
                if (entry.getKey().split("#")[0].equals(rowDimensionEnum.getRowDimension())) {
                    fetchProjectIds.add(entry.getValue());
                    reportItemAccessProjectMap.put(entry.getValue().toString(), entry.getKey());
                }
            }
            // Records these ids so the leftover pass below skips projects a dimension already
            // handled.
            usedFetchProjectIds.addAll(fetchProjectIds);

            QFilter accessWhereFilter = new QFilter("itemname.id", QCP.in, fetchProjectIds);
            QFilter sharingSchemeWhereFilter = new QFilter("ruleentity.rule.itemname.id", QCP.in, fetchProjectIds);
            // 将所得项目映射代入扩展字段拓展
            Map<String, Object> extendParams = new HashMap<>(1);
            extendParams.put("reportItemAccessProjectMap", reportItemAccessProjectMap);

            // The dimension's start and end dates are both derived from the period start alone,
            // while the DTO itself still gets the request's own start and end.
            Date skssqq = DateUtils.stringToDate(declareRequestModel.getSkssqq(), "yyyy-MM-dd");
            // 按行维度计算取数起止日期
            extendParams.put("skssqq", rowDimensionEnum.getStartDate(skssqq));
            extendParams.put("skssqz", rowDimensionEnum.getEndDate(skssqq));
            // 组装参数
            RuleEngineParamDto ruleEngineParamDto = new RuleEngineParamDto(declareRequestModel.getOrgId(), skssqq,
                    DateUtils.stringToDate(declareRequestModel.getSkssqz(), "yyyy-MM-dd"), declareRequestModel.getTemplateId(),
                    accessWhereFilter, sharingSchemeWhereFilter, extendParams);

            ruleEngineParamDtoList.add(ruleEngineParamDto);
        }

        // The leftover pass takes the projects whose key matched no dimension and runs them with
        // the request's period and no date overrides in extendParams.
        List<Long> fetchProjectIds = new ArrayList<>(10);
        Map<String, String> reportItemAccessProjectMap = new HashMap<>(10);
        // 过滤其余未按行维度处理的取数项目
        for (Map.Entry<String, Long> entry : reportItemNumberFetchProjectIdMap.entrySet()) {
            if (!usedFetchProjectIds.contains(entry.getValue())) {
                fetchProjectIds.add(entry.getValue());
                reportItemAccessProjectMap.put(entry.getValue().toString(), entry.getKey());
            }
        }

        QFilter accessWhereFilter = new QFilter("itemname.id", QCP.in, fetchProjectIds);
        QFilter sharingSchemeWhereFilter = new QFilter("ruleentity.rule.itemname.id", QCP.in, fetchProjectIds);
        // 将所得项目映射代入扩展字段拓展
        Map<String, Object> extendParams = new HashMap<>(1);
        extendParams.put("reportItemAccessProjectMap", reportItemAccessProjectMap);
        // 组装参数
        RuleEngineParamDto ruleEngineParam = new RuleEngineParamDto(declareRequestModel.getOrgId(),
                DateUtils.stringToDate(declareRequestModel.getSkssqq(), "yyyy-MM-dd"),
                DateUtils.stringToDate(declareRequestModel.getSkssqz(),  "yyyy-MM-dd"), declareRequestModel.getTemplateId(),
                accessWhereFilter, sharingSchemeWhereFilter, extendParams);

        ruleEngineParamDtoList.add(ruleEngineParam);

        // Passes run in list order, so index 0 holds the first dimension's result, and that result
        // becomes the carrier for the merge.
        List<RuleFetchMainDto> allData = new ArrayList<>(ruleEngineParamDtoList.size());
        // 循环调用规则引擎
        for (RuleEngineParamDto ruleEngineParamDto : ruleEngineParamDtoList) {
            allData.addAll(new DefaultRuleCalculateServiceImpl()
					.calculateRuleAccess(ruleEngineParamDto, Stream.of(new IctmFixRowRuleEnginServiceImpl())
							.collect(Collectors.toList()),
							new IctmRuleAccessConfigServiceImpl("ictm_declare_rule_config", "ictm_sharing_scheme")));
        }

        // Cell summaries from every later result are appended to the first one, so only one DTO is
        // saved; for example, three results with 2, 0 and 5 cells give one DTO with 7.
        RuleFetchMainDto saveData = allData.get(0);
		for (int i = 1; i < allData.size(); i++) {
			saveData.getRuleFetchCellSummaryList().addAll(allData.get(i).getRuleFetchCellSummaryList());
		}

        // 存储并调用取数服务
        Map<String, String> businessMap = new HashMap<>(16);
        // A return of 0 means the save failed, and the caller then gets an empty map instead of
        // unsaved amounts.
        if (0L == callRuleFetchService(saveData)) {
            return businessMap;
        }

        // Cells without a report item are dropped, and when two cells share a report item the
        // later amount overwrites the earlier one.
        saveData.getRuleFetchCellSummaryList().forEach(cell -> {
            if (StringUtils.isNotEmpty(cell.getReportItem())) {
                businessMap.put(cell.getReportItem(), String.valueOf(cell.getAmount()));
            }
        });
        return businessMap;
    }

	/**
	 * Runs a single engine pass over the project ids declared in ExternalPaymentSituationEnum,
	 * using the external-payment engine service, the request's own period and empty extend params.
	 */
	public static Map<String, String> getExternalPaymentSituationValue(DeclareRequestModel declareRequestModel) {
		List<Long> fetchProjectIds = Arrays.stream(ExternalPaymentSituationEnum.values())
				.map(ExternalPaymentSituationEnum::getAccessProjectId).collect(Collectors.toList());

		QFilter accessWhereFilter = new QFilter("itemname.id", QCP.in, fetchProjectIds);
		QFilter sharingSchemeWhereFilter = new QFilter("ruleentity.rule.itemname.id", QCP.in, fetchProjectIds);
		// 组装参数
		RuleEngineParamDto ruleEngineParam = new RuleEngineParamDto(declareRequestModel.getOrgId(),
				DateUtils.stringToDate(declareRequestModel.getSkssqq(), "yyyy-MM-dd"),
				DateUtils.stringToDate(declareRequestModel.getSkssqz(), "yyyy-MM-dd"),
				declareRequestModel.getTemplateId(), accessWhereFilter, sharingSchemeWhereFilter, new HashMap<>(0));

		// The template id is read from the model as it stands; in this class only
		// getFetchConfigParams sets it.
		List<RuleFetchMainDto> ruleFetchMains = new DefaultRuleCalculateServiceImpl().calculateRuleAccess(
				ruleEngineParam,
				Stream.of(new IctmExternalPaymentSituationRuleEnginServiceImpl()).collect(Collectors.toList()),
				new IctmRuleAccessConfigServiceImpl("ictm_declare_rule_config", "ictm_sharing_scheme"));

		// Merges the results the same way getFetchConfigParams does, with every later result's
		// cells appended to the first DTO.
		RuleFetchMainDto saveData = ruleFetchMains.get(0);
		for (int i = 1; i < ruleFetchMains.size(); i++) {
			saveData.getRuleFetchCellSummaryList().addAll(ruleFetchMains.get(i).getRuleFetchCellSummaryList());
		}

		// 存储并调用取数服务
        Map<String, String> businessMap = new HashMap<>(16);
        // Saves through addCellData rather than saveFetchResult; a return of 0 is treated as
        // failure and yields an empty map.
        if (0L == new RuleFetchServiceImpl().addCellData(saveData)) {
            return businessMap;
        }

        saveData.getRuleFetchCellSummaryList().forEach(cell -> {
            if (StringUtils.isNotEmpty(cell.getReportItem())) {
                businessMap.put(cell.getReportItem(), String.valueOf(cell.getAmount()));
            }
        });
        return businessMap;
    }

    /**
     * 获取报告项编码与取数项目id的对应关系，取数项目id是指tpo_rule_fetch表的name值
     */
    public static Map<String, Long> getReportItemNumberFetchProjectIdMap(Long templateId) {
        DynamicObjectCollection templateRuleFetchCollection = QueryServiceHelper.query("tpo_template_rule_fetch",
                "reportitem,formula,reportitem.number", new QFilter[]{new QFilter("template", QCP.equals, templateId)});

        // formula 对应 报告项编码
        Map<Long, String> formulaReportItemMap = templateRuleFetchCollection.stream()
                .collect(Collectors.toMap(k -> k.getLong("formula"), v -> v.getString("reportitem.number"), (k, v) -> k));

        // The toMap above keeps the first report item number when a formula id appears in several
        // rows, and its key set limits the next query to this template's formulas.
        Set<Long> formulaIds = formulaReportItemMap.keySet();

        // The like pattern keeps only formulas beginning with {P[, so other formula kinds never
        // reach the result.
        QFilter ruleFetchFilter = new QFilter("id", QCP.in, formulaIds).and("formula", QCP.like, "{P[%")
                .and("datatype", QCP.equals, "number");

        // name 对应 取数项目
        DynamicObjectCollection formulaNameList = QueryServiceHelper.query("tpo_rule_fetch", "id,name",
                new QFilter[]{ruleFetchFilter});

        Map<String, Long> result = new HashMap<>(formulaNameList.size());
        for (DynamicObject object : formulaNameList) {
            // A name that fails StringUtil.isPositiveInteger is skipped, because it would not
            // parse as a project id.
            if (!StringUtil.isPositiveInteger(object.getString("name"))) {
                continue;
            }

            long projectId = object.getLong("name");
            long formulaId = object.getLong("id");
            // The key is the report item number, so when two formulas point at one report item
            // only the later project id survives.
            result.put(formulaReportItemMap.get(formulaId), projectId);
        }
        return result;
    }

    /**
     * 调用取数服务
     *
     * @param ruleFetchMainDto 取数记录实体
     * @return 0存储失败；非0存储成功
     */
    protected static long callRuleFetchService(RuleFetchMainDto ruleFetchMainDto) {
        RuleFetchServiceImpl ruleFetchService = new RuleFetchServiceImpl();
        // The true flag is passed straight to saveFetchResult, and its return is used unchanged as
        // the 0 or non-0 success signal.
        return ruleFetchService.saveFetchResult(ruleFetchMainDto, true);
    }
}
