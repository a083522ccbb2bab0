/*
 * Converts each business row whose related party is enabled into one related-financing DTO. It
 * carries the party, its country, rule item and transaction content, plus principal, year start
 * and end dates, and the agreed interest rate. Unlike the other-transaction converter, it does not
 * filter parties by rule purpose. The rate is converted from percent to a fraction. Each kept row
 * gets a new report item id, written both into the row under reportItemKey and into the DTO.
 */
package kd.taxc.ictm.common.enums.business.entryname;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.taxc.bdtaxr.common.util.UUID;
import kd.taxc.ictm.common.dto.RelatedFinancingDto;
import kd.taxc.ictm.common.dto.RuleAccessDetailDto;

public class RelatedFinancingConvertImpl implements DynRowEntityConvert<RelatedFinancingDto> {

    @Override
    public List<RelatedFinancingDto> convertData(RuleAccessDetailDto ruleAccessDetail, Map<String, Object> extendParamMap, String reportItemKey) {
        List<RelatedFinancingDto> result = new ArrayList<>(ruleAccessDetail.getBizDataList().size());

        List<DynamicObject> relatedParties = (List<DynamicObject>) extendParamMap.get("relatedParties");
        DynamicObjectCollection transactionContent = ruleAccessDetail.getAccessConfig().getDynamicObjectCollection("transactioncontent");
        for (Map<String, Object> bizData : ruleAccessDetail.getBizDataList()) {
            Long relatedPartyId = (Long) bizData.get("relatedparty");
            // Party lookup is by the row's relatedparty id. Rows with no matching party, or with a
            // party whose enable is not "1", are skipped.
            DynamicObject relatedParty = relatedParties.stream().filter(p -> p.getLong("id") == relatedPartyId).findFirst().orElse(null);
            if (relatedParty == null || !relatedParty.get("enable").equals("1")) {
                continue;
            }
            DynamicObject area = relatedParty.getDynamicObject("area");
            // Without an area the DTO gets country id 0 and an empty name.
            Long countryId = 0L;
            String countryName = "";
            if (area != null) {
                countryId = area.getLong("id");
                countryName = area.getString("projectname");
            }
            String reportItemId = UUID.randomUUID();
            BigDecimal agreedInterestRate = (BigDecimal) bizData.get("agreedinterestrate");
            // A missing rate becomes zero. Otherwise, for example, 4.35 becomes 0.0435. Dividing
            // by 100 always gives a terminating decimal, so the unrounded divide cannot fail.
            if (agreedInterestRate == null) {
                agreedInterestRate = BigDecimal.ZERO;
            } else {
                // 原始业务数据为百分比，需要转换成小数
                agreedInterestRate = agreedInterestRate.divide(new BigDecimal(100));
            }

            // Principal and the two dates are passed through from the row unchanged and may be
            // null if the row lacks them.
            RelatedFinancingDto relatedFinancing = new RelatedFinancingDto(
                    ruleAccessDetail.getEntityName(), (Long) bizData.get("id"), relatedPartyId,
                    relatedParty.getString("name"), countryId, countryName,
                    ruleAccessDetail.getAccessConfig().getLong("itemname.id"), ruleAccessDetail.getAccessConfig().getString("bizname"),
                    transactionContent.stream().map(p -> p.getLong("fbasedataid.id")).collect(Collectors.toList()),
                    transactionContent.stream().map(p -> p.getString("fbasedataid.projectname")).collect(Collectors.toList()),
                    (BigDecimal) bizData.get("principalamount"), (Date) bizData.get("yearstartdate"), (Date) bizData.get("yearenddate"),
                    agreedInterestRate
            );
            // The row and the DTO share the report item id so each source row can be traced to its
            // report line.
            bizData.put(reportItemKey, reportItemId);
            relatedFinancing.getReportItemId().add(reportItemId);
            result.add(relatedFinancing);
        }
        return result;
    }


}
