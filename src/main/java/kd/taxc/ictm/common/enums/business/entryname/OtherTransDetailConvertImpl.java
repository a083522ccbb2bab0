/*
 * Builds one other-transaction detail DTO per business row whose related party is enabled and
 * allowed by the rule purpose. The party list comes from the caller's extendParamMap, and rule
 * settings come from the access config. Each kept row gets a fresh report item id, which is
 * written back into the row and added to its DTO. Rows with an unknown or disabled party are
 * dropped, so the result can be shorter than the input.
 */
package kd.taxc.ictm.common.enums.business.entryname;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.taxc.bdtaxr.common.util.UUID;
import kd.taxc.ictm.common.dto.OtherTransDetailDto;
import kd.taxc.ictm.common.dto.RuleAccessDetailDto;

public class OtherTransDetailConvertImpl implements DynRowEntityConvert<OtherTransDetailDto> {

    @Override
    public List<OtherTransDetailDto> convertData(RuleAccessDetailDto ruleAccessDetail, Map<String, Object> extendParamMap, String reportItemKey) {
        List<OtherTransDetailDto> result = new ArrayList<>(ruleAccessDetail.getBizDataList().size());
        // The caller must supply the candidate parties under "relatedParties"; the list may be
        // replaced below but the caller's list itself is not modified.
        List<DynamicObject> relatedParties = (List<DynamicObject>) extendParamMap.get("relatedParties");

        String rulePurposeNumber = ruleAccessDetail.getAccessConfig().getDynamicObject("rulepurpose").getString("number");
        // Rule purpose narrows the parties. With purpose "RPT" every party except the non-related
        // one stays. With "NRPT" only the non-related one stays. With any other purpose all
        // parties stay.
        if (TRANS_RELATED_FORM_RELATED_TRANS.equals(rulePurposeNumber)) {
            relatedParties = relatedParties.stream().filter(p -> p.getLong("id") != NON_RELATED_PARTY_ID).collect(Collectors.toList());
        } else if (TRANS_RELATED_FORM_NON_RELATED_TRANS.equals(rulePurposeNumber)) {
            relatedParties =  relatedParties.stream().filter(p -> p.getLong("id") == NON_RELATED_PARTY_ID).collect(Collectors.toList());
        }

        // The transaction content items are the same for every row, so their ids and names are
        // mapped from this one collection into each DTO.
        DynamicObjectCollection transactionContent = ruleAccessDetail.getAccessConfig().getDynamicObjectCollection("transactioncontent");

        for (Map<String, Object> bizData : ruleAccessDetail.getBizDataList()) {
            Long relatedPartyId = (Long) bizData.get("relatedparty");
            // Rows are matched to parties by id only within the narrowed list. For example, an
            // "NRPT" rule skips every row whose relatedparty is not the non-related party id.
            DynamicObject relatedParty = relatedParties.stream().filter(p -> p.getLong("id") == relatedPartyId).findFirst().orElse(null);
            // Only parties whose enable field equals "1" produce output; missing or disabled
            // parties are skipped without error.
            if (relatedParty == null || !relatedParty.get("enable").equals("1")) {
                continue;
            }

            DynamicObject area = relatedParty.getDynamicObject("area");
            // A party without an area gets country id 0 and an empty country name instead of null.
            Long countryId = 0L;
            String countryName = "";
            if (area != null) {
                countryId = area.getLong("id");
                countryName = area.getString("projectname");
            }

            String reportItemId = UUID.randomUUID();
            OtherTransDetailDto otherTransDetailDto = new OtherTransDetailDto(
                    ruleAccessDetail.getEntityName(), (Long) bizData.get("id"), relatedPartyId, relatedParty.getString("name"),
                    countryId, countryName, ruleAccessDetail.getAccessConfig().getLong("itemname.id"),
                    ruleAccessDetail.getAccessConfig().getString("bizname"),
                    transactionContent.stream().map(p -> p.getLong("fbasedataid.id")).collect(Collectors.toList()),
                    transactionContent.stream().map(p -> p.getString("fbasedataid.projectname")).collect(Collectors.toList())
            );

            // The same id is stored in the source row under reportItemKey and in the DTO, which
            // lets the row and its report item be linked later.
            bizData.put(reportItemKey, reportItemId);
            otherTransDetailDto.getReportItemId().add(reportItemId);
            result.add(otherTransDetailDto);
        }
        return result;
    }

}
