/*
 * Runs one rule-fetch pass for a tax organisation. Matching access configs are expanded into
 * detail DTOs and handed, together with this service, to an AccessRuleAmountTask on the shared
 * thread pool. The lists returned by the task's futures are merged, and the subclass builds the
 * result DTO from them. setRuleAccessDetailBizData stamps each detail with the tax period and
 * queries its data source for the fields chosen by getDatasourceSelectFields. HandleDataSetToList
 * then turns the returned rows into maps. Subclasses supply the final assembly and may widen the
 * selected fields.
 */
package kd.taxc.ictm.business.rulefetch.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.business.customsource.CustomSourceFactory;
import kd.taxc.bdtaxr.common.dto.rulefetch.RuleFetchMainDto;
import kd.taxc.bdtaxr.common.rule.dto.RuleEngineParamDto;
import kd.taxc.bdtaxr.common.threadpools.ThreadPoolsService;
import kd.taxc.ictm.business.rulefetch.AccessRuleAmountTask;
import kd.taxc.ictm.business.rulefetch.RuleEngineService;
import kd.taxc.ictm.common.dto.RuleAccessDetailDto;
import kd.taxc.ictm.common.util.DateUtils;

import org.apache.commons.lang3.ObjectUtils;

/**
 * @Description 抽象的规则引擎服务处理
 */
public abstract class AbstractRuleEnginServiceImpl implements RuleEngineService {
    private static Log log = LogFactory.getLog(AbstractRuleEnginServiceImpl.class);

    @Override
    public RuleFetchMainDto businessHandler(RuleEngineParamDto ruleEngineParamDto, DefaultRuleAccessConfigServiceImpl ruleAccessConfigService) {

        // The list holds private configs plus shared configs whose project is not already covered.
        // Each config can expand to several details, one per usable entry row, and flatMap joins
        // them into one list.
        List<DynamicObject> accessConfigs = ruleAccessConfigService.queryMatchAccessConfig(ruleEngineParamDto);
        List<RuleAccessDetailDto> ruleAccessDetails = accessConfigs.stream().flatMap(p -> ruleAccessConfigService.getRuleAccessDetails(ruleEngineParamDto, p).stream())
            .collect(Collectors.toList());

        AccessRuleAmountTask task = new AccessRuleAmountTask(this, ruleEngineParamDto, ruleAccessDetails);
        List<Future<Object>> submitReturnFuture = ThreadPoolsService.getInstance().submitReturnFuture(task);
        List<RuleAccessDetailDto> ruleAccessDetailList = new ArrayList<>(ruleAccessDetails.size());

        try {
            for (Future<Object> future : submitReturnFuture) {
                // get() blocks until each task finishes. A failure in any future aborts the whole
                // gathering and goes to the catch below.
                Object object = future.get();
                // Results that are not a List, or are empty, are ignored. The cast to the detail
                // list is unchecked.
                if (object instanceof List && ObjectUtils.isNotEmpty(object)) {
                    ruleAccessDetailList.addAll((List<RuleAccessDetailDto>) object);
                }
            }
        } catch (Exception e) {
            log.error("{}获取取数结果异常:{}", this.getClass().getName(), e.getMessage());
            // The interrupt flag is restored because the exception is replaced by a KDBizException
            // and would otherwise be lost to callers.
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            throw new KDBizException(ResManager.loadKDString("获取取数结果异常。", "AbstractRuleEnginServiceImpl_0", "taxc-ictm-business", new Object[0]));
        }

        // The merged list can be empty when no config matched or every task returned nothing.
        return handleBuildRuleFetchMainDto(ruleEngineParamDto, ruleAccessDetailList, ruleAccessConfigService);
    }

    /**
     * 设置明细的业务数据
     * @param ruleEngineParamDto
     * @param ruleAccessDetails
     * @return
     */
    public List<RuleAccessDetailDto> setRuleAccessDetailBizData(RuleEngineParamDto ruleEngineParamDto, List<RuleAccessDetailDto> ruleAccessDetails) {
        Date startDate;
        Date endDate;
        // The period from the extend params is used only when both keys are present. If only one
        // is present, both dates come from the DTO. A non-Date value under either key fails the
        // cast.
        if (ruleEngineParamDto.getExtendParams().containsKey("skssqq") && ruleEngineParamDto.getExtendParams().containsKey("skssqz")) {
            startDate = (Date) ruleEngineParamDto.getExtendParams().get("skssqq");
            endDate = (Date) ruleEngineParamDto.getExtendParams().get("skssqz");
        } else {
            startDate = ruleEngineParamDto.getSkssqq();
            endDate = ruleEngineParamDto.getSkssqz();
        }

        // The query receives day strings, while each detail keeps the Date objects.
        String startDateStr = DateUtils.format(startDate, "yyyy-MM-dd");
        String endDateStr = DateUtils.format(endDate, "yyyy-MM-dd");
        for (RuleAccessDetailDto ruleAccessDetail : ruleAccessDetails) {
            ruleAccessDetail.setStartDate(startDate);
            ruleAccessDetail.setEndDate(endDate);
            Map<Long, String> selectFields = getDatasourceSelectFields(ruleAccessDetail);
            // The default getDatasourceSelectFields always adds one entry, so an empty map only
            // comes from overrides. Such a detail gets an empty list and no query.
            if (selectFields.isEmpty()) {
                ruleAccessDetail.setBizDataList(new ArrayList(0));
                continue;
            }
            // The query is given the field ids (the map keys), while the map values later name the
            // columns in each row map.
            DataSet dataSet = CustomSourceFactory.getInstance().queryBizDataRetDoc(ruleEngineParamDto.getTaxOrgId(), startDateStr, endDateStr, ruleAccessDetail.getDataSource(),
                    selectFields.keySet().stream().collect(Collectors.toList()), ruleAccessDetail.getConditionJson(),
                    ruleAccessDetail.getAdvancedConfJson());

            List<Map<String, Object>> bizDataList = HandleDataSetToList(dataSet, selectFields);
            // The DataSet is closed here after conversion, because HandleDataSetToList reads and
            // closes only a copy of it.
            if (dataSet != null) {
                dataSet.close();
            }
            ruleAccessDetail.setBizDataList(bizDataList);
        }
        return ruleAccessDetails;
    }

    /**
     * 获取数据集查询字段
     *
     * @param ruleAccessDetail
     * @return
     */
    protected Map<Long, String> getDatasourceSelectFields(RuleAccessDetailDto ruleAccessDetail) {
        // The key is the amount field id and the value is its field number, which becomes the key
        // in each row map.
        Map<Long, String> selectFields = new HashMap(1);
        selectFields.put(ruleAccessDetail.getAmountField(), ruleAccessDetail.getAmountFieldNum());
        return selectFields;
    }

    /**
     * For each row, builds a map from field number to the value of column "k_" + field id. For
     * example, {101 → "amount"} reads column k_101 into key "amount". A null or empty DataSet
     * gives an empty list. The copy is closed by try-with-resources.
     */
    protected List<Map<String, Object>> HandleDataSetToList(DataSet dataSet, Map<Long, String> fields) {
        List<Map<String, Object>> result = new ArrayList<>();
        if (dataSet == null || dataSet.isEmpty()) {
            return result;
        }
        try (DataSet data = dataSet.copy();) {
            for (Row row : data) {
                Map<String, Object> mapData = new HashMap<>(fields.size());
                for (Map.Entry<Long, String> entry : fields.entrySet()) {
                    mapData.put(entry.getValue(), row.get("k_" + entry.getKey()));
                }
                result.add(mapData);
            }
        }
        return result;
    }

    /**
     * 业务处理，获取结果MainDTO
     *
     * @param ruleEngineParamDto
     * @param ruleAccessDetails
     * @return
     */
    protected abstract RuleFetchMainDto handleBuildRuleFetchMainDto(RuleEngineParamDto ruleEngineParamDto, List<RuleAccessDetailDto> ruleAccessDetails,
        DefaultRuleAccessConfigServiceImpl ruleAccessConfigService);

}
