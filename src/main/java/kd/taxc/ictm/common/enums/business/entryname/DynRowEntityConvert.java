/*
 * Declares the contract for turning one access rule's business rows into report dynamic-row DTOs,
 * plus shared constants that implementations use to separate the non-related party from related
 * parties by rule purpose.
 */
package kd.taxc.ictm.common.enums.business.entryname;

import java.util.List;
import java.util.Map;

import kd.taxc.ictm.common.dto.RuleAccessDetailDto;

/**
 * 根据动态行维度及业务数据对应的动态单据实体类转换为报表填报所需要的动态单据行数据
 */
public interface DynRowEntityConvert<T> {
    /**
     * 非关联交易主体id
     */
    Long NON_RELATED_PARTY_ID = 1559306370707441664L;

    /**
     * 关联交易
     */
    String TRANS_RELATED_FORM_RELATED_TRANS = "RPT";
    /**
     * 非关联交易
     */
    String TRANS_RELATED_FORM_NON_RELATED_TRANS = "NRPT";

    List<T> convertData(RuleAccessDetailDto ruleAccessDetail, Map<String, Object> extendParamMap, String reportItemKey);

}
