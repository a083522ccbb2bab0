/*
 * Aggregates voucher rows into related-financing DTOs, one per related party for this entity. Rows
 * are matched to a party by supplier or customer id rather than by a party id. Rows with no
 * enabled match fall back to the non-related party. A DTO may already exist from the caller's
 * "existsData" list or from an earlier row in this call. In that case only the row's new report
 * item id is appended to it, and no new DTO is created. New DTOs get a generated id, zero
 * principal and rate, and null dates, so they act as placeholders keyed by party.
 */
package kd.taxc.ictm.common.enums.business.entryname;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.taxc.bdtaxr.common.util.UUID;
import kd.taxc.bdtaxr.common.util.db.DBUtils;
import kd.taxc.ictm.common.dto.OtherTransDetailDto;
import kd.taxc.ictm.common.dto.RelatedFinancingDto;
import kd.taxc.ictm.common.dto.RuleAccessDetailDto;

/**
 * - 新凭证同步，关联融资处理
 **/
public class VoucherNewToRelatedFinancingConvertImpl implements DynRowEntityConvert<RelatedFinancingDto> {

    @Override
    public List<RelatedFinancingDto> convertData(RuleAccessDetailDto ruleAccessDetail, Map<String, Object> extendParamMap, String reportItemKey) {
        List<RelatedFinancingDto> result = new ArrayList<>(ruleAccessDetail.getBizDataList().size());

        List<DynamicObject> relatedParties = (List<DynamicObject>) extendParamMap.get("relatedParties");


        String rulePurposeNumber = ruleAccessDetail.getAccessConfig().getDynamicObject("rulepurpose").getString("number");
        if (TRANS_RELATED_FORM_RELATED_TRANS.equals(rulePurposeNumber)) {
            // For an "RPT" rule the non-related party is removed here. The lookup below then finds
            // nothing, so rows without an enabled related party are skipped instead of reassigned.
            relatedParties = relatedParties.stream().filter(p -> p.getLong("id") != NON_RELATED_PARTY_ID).collect(Collectors.toList());
        }

        // 已经存在数据
        List<? extends OtherTransDetailDto> existsData = (List<? extends OtherTransDetailDto>) extendParamMap.get("existsData");
        // Caller must supply "existsData" (possibly empty); it is searched before this call's own
        // results.
        DynamicObject nonRelatedParty = relatedParties.stream().filter(p -> p.getLong("id") == NON_RELATED_PARTY_ID).findFirst().orElse(null);

        DynamicObjectCollection transactionContent = ruleAccessDetail.getAccessConfig().getDynamicObjectCollection("transactioncontent");
        for (Map<String, Object> bizData : ruleAccessDetail.getBizDataList()) {
            Long supplier = (Long) bizData.get("supplier");
            Long customer = (Long) bizData.get("customer");

            // A supplier or customer id of 0 means absent and never matches. For example, supplier
            // 0 with customer 42 matches only a party whose customer.id is 42.
            DynamicObject relatedParty = relatedParties.stream().filter(p ->
                    (supplier != 0L && p.getLong("supplier.id") == supplier) || (customer != 0L && p.getLong("customer.id") == customer)).findFirst().orElse(null);

            // For an "NRPT" rule, rows that belong to an enabled related party are left out, so
            // only unmatched or disabled-party rows reach the non-related party.
            if(TRANS_RELATED_FORM_NON_RELATED_TRANS.equals(rulePurposeNumber) && (relatedParty != null && relatedParty.get("enable").equals("1"))){
                continue;
            }
            // Unmatched rows and rows whose party has enable "0" are attributed to the non-related
            // party, when that party is in the list.
            if(relatedParty == null || relatedParty.get("enable").equals("0")){
                relatedParty = nonRelatedParty;
            }
            if(relatedParty == null){
                continue;
            }

            long relatedPartyId = relatedParty.getLong("id");
            OtherTransDetailDto existData = null;
            // Existing DTOs match on both entity name and party id. DTOs built in this call share
            // the entity name already, so only the party id is compared for them.
            if (existsData.stream().anyMatch(p -> p.getEntityName().equals(ruleAccessDetail.getEntityName()) && p.getRelatedPartyId() == relatedPartyId)) {
                existData = existsData.stream().filter(p -> p.getEntityName().equals(ruleAccessDetail.getEntityName()) && p.getRelatedPartyId() == relatedPartyId).findFirst().get();
            } else if (result.stream().anyMatch(p -> p.getRelatedPartyId() == relatedPartyId)) {
                existData = result.stream().filter(p -> p.getRelatedPartyId() == relatedPartyId).findFirst().get();
            }

            // Every accepted row gets its own id even when it joins an existing DTO. For example,
            // three rows for one supplier yield one DTO holding three report item ids.
            String reportItemId = UUID.randomUUID();
            bizData.put(reportItemKey, reportItemId);

            if (existData == null) {
                DynamicObject area = relatedParty.getDynamicObject("area");
                Long countryId = 0L;
                String countryName = "";
                if (area != null) {
                    countryId = area.getLong("id");
                    countryName = area.getString("projectname");
                }
                // The DTO id comes from DBUtils.getLongId and not from a business row, because one
                // DTO stands for many rows. Amounts are zero and dates null.
                RelatedFinancingDto relatedFinancing = new RelatedFinancingDto(
                        ruleAccessDetail.getEntityName(), DBUtils.getLongId(""), relatedPartyId,
                        relatedParty.getString("name"), countryId, countryName,
                        ruleAccessDetail.getAccessConfig().getLong("itemname.id"), ruleAccessDetail.getAccessConfig().getString("bizname"),
                        transactionContent.stream().map(p -> p.getLong("fbasedataid.id")).collect(Collectors.toList()),
                        transactionContent.stream().map(p -> p.getString("fbasedataid.projectname")).collect(Collectors.toList()),
                        BigDecimal.ZERO, null, null, BigDecimal.ZERO
                );
                relatedFinancing.getReportItemId().add(reportItemId);
                result.add(relatedFinancing);
            } else {
                // Appending to an existing DTO changes that object in place. When it came from
                // existsData, it is not added to the result.
                existData.getReportItemId().add(reportItemId);
            }
        }
        return result;
    }


}
