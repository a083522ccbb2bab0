/*
 * Reads the flat cell map in the plugin context, where each key is a row prefix, a row number and
 * a column joined by "#". It picks out the rows whose counterparty cell holds the shared
 * non-related-party id and turns each into a transaction detail. Subclasses call the first method
 * for a row dimension and can pass its result to the second, which drops rows the fetch business
 * reports as problem data.
 */
package kd.taxc.ictm.formplugin.fetchdata;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.taxc.bdtaxr.common.refactor.template.plugin.AbstractCodeGetValueBasePlugin;
import kd.taxc.ictm.business.fetchdata.IctmDraftGlobalDynRowListFetchBusiness;
import kd.taxc.ictm.common.dto.OtherTransDetailDto;

public abstract class  AbstractIctmNonRelatedPartyFetchPlugin extends AbstractCodeGetValueBasePlugin {
    /**
     * Separator inside cell keys; the first two segments of a split key identify one row.
     */
    protected static final String SPLIT_KEY = "#";
    protected static final String CELL_KEY = "cellKey";
    /**
     * 关联方 对应列
     */
    protected String relatedPartyColDimension = "qtjymxb_jyf";
    /**
     * 业务名称 对应列
     */
    protected String bizNameColDimension = "qtjymxb_ywmc";
    /**
     * 交易金额 对应列
     */
    protected String transAmountColDimension = "qtjymxb_jyje";
    /**
     * Id 对应列
     */
    protected String IdColDimension = "qtjymxb_id";

    /**
     * 获取指定行维度下交易方为非关联方的其他交易明细
     */
    protected List<OtherTransDetailDto> getNonRelatedPartyOtherTransDetailList(String rowDimension) {
        // Every parameter value is turned into a string so values can be parsed below. Only
        // entries whose key has the row dimension as prefix and the counterparty column as suffix,
        // and whose value parses to the non-related-party id, are kept. A value that is not a
        // whole number makes parseLong throw.
        Map<String, String> contextData = context.getParam()
                .entrySet().stream()
                .collect(Collectors.toMap(k->k.getKey(), v->v.getValue().toString()));
        //获取非关联方的数据
        List<Map.Entry<String, String>> nonRelatedPartyData = contextData.entrySet().stream()
                .filter(entry -> entry.getKey().startsWith(rowDimension) && entry.getKey().endsWith(relatedPartyColDimension)
                        && Long.parseLong(entry.getValue()) == IctmDraftGlobalDynRowListFetchBusiness.nonRelatedPartyId)
                .collect(Collectors.toList());
        List<OtherTransDetailDto> result = new ArrayList<>(nonRelatedPartyData.size());
        for (Map.Entry<String, String> nonRelatedPartyDatum : nonRelatedPartyData) {
            String[] split = nonRelatedPartyDatum.getKey().split(SPLIT_KEY);
            // Example: key "item#3#qtjymxb_jyf" splits into "item", "3" and "qtjymxb_jyf", giving
            // "item#3#", which reaches the id, business name and amount cells of the same row.
            String dataRowDimension = split[0] + SPLIT_KEY + split[1] + SPLIT_KEY;
            // Id and amount are parsed from their cells, so a missing or non-numeric cell there
            // makes Long.valueOf or the BigDecimal constructor throw.
            OtherTransDetailDto otherTransDetailDto = new OtherTransDetailDto(Long.valueOf(contextData.get(dataRowDimension + IdColDimension)),
                    IctmDraftGlobalDynRowListFetchBusiness.nonRelatedPartyId,
                    contextData.get(dataRowDimension + bizNameColDimension),
                    new BigDecimal(contextData.get(dataRowDimension + transAmountColDimension)));
            result.add(otherTransDetailDto);
        }
        return result;
    }

    /**
     * 过滤掉存在问题的非关联方数据
     */
    protected List<OtherTransDetailDto> getEligibleData(List<OtherTransDetailDto> nonRelatedPartyOtherTransDetailList) {
        //获取存在问题的数据id
        Map<String, List<OtherTransDetailDto>> map = new HashMap<>(1);
        map.put("nonRelatedPartyData", nonRelatedPartyOtherTransDetailList);
        // Only the returned ids are used: any detail whose id is in the set is dropped, and the
        // rest keep their input order.
        Set<Long> questionDataIds = IctmDraftGlobalDynRowListFetchBusiness.getQuestionDataIdList(map);
        return nonRelatedPartyOtherTransDetailList.stream().filter(p -> ! questionDataIds.contains(p.getId())).collect(Collectors.toList());
    }
}
