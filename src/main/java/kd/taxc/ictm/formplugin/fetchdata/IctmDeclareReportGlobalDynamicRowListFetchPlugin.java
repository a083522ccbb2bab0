/*
 * Builds the dynamic rows of a related-party declaration report from a saved draft for one
 * organisation and period. globalDynrowQuery loads the draft's cell values into a map keyed by
 * cell number and loads every related party by id. It then walks two groups of draft row
 * dimensions: summary rows keyed by the "qtjymxb_jyf" column and financing rows keyed by
 * "glzjrt_jyf". Each draft row that names a related party can add a row to up to four target
 * lists: related relationships, overseas related parties, incoming funds and outgoing funds. Both
 * loops share the related-relationship id list, so the order of the loops decides which draft row
 * first binds a party.
 */
package kd.taxc.ictm.formplugin.fetchdata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.util.StringUtils;
import kd.taxc.bdtaxr.common.annotation.GlobalDynamicRowPluginFlag;
import kd.taxc.bdtaxr.common.refactor.template.plugin.AbstractDynamicListBasePlugin;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.vo.BussinessParamsVo;
import kd.taxc.ictm.business.declarereport.DeclareMainTscBusiness;
import kd.taxc.ictm.business.fetchdata.IctmDeclareGlobalDynRowListFetchBusiness;
import kd.taxc.ictm.business.relatedparty.RelatedPartyBusiness;
import kd.taxc.ictm.common.enums.DeclareReportDynRowEnum;

/**
 * 主表取数
 *
 */
@GlobalDynamicRowPluginFlag
public class IctmDeclareReportGlobalDynamicRowListFetchPlugin extends AbstractDynamicListBasePlugin {

    @Override
    public List<Map<String, Object>> query(BussinessParamsVo bussinessParamsVo) {
        // This list query yields null; the rows this class produces come from globalDynrowQuery
        // instead.
        return null;
    }

    /**
     * Returns an empty list when no draft exists, otherwise four models in the order
     * relationships, overseas parties, incoming funds, outgoing funds, each possibly with an empty
     * row list. Target row numbers start at 1 and rise by one per added row, independent of the
     * draft row numbers.
     */
    public List<DynamicRowModel> globalDynrowQuery(BussinessParamsVo bussinessParamsVo) {
        // 申报表数据
        DynamicObject draftObject = DeclareMainTscBusiness.getDeclareMainTable(Long.parseLong(bussinessParamsVo.getOrgId()), bussinessParamsVo.getStartDate(), bussinessParamsVo.getEndDate(),
                "gljydg");
        // No draft of type "gljydg" for this org and period means nothing to bind, so no models at
        // all are returned, not four empty ones.
        if (draftObject == null) {
            return new ArrayList<>(0);
        }
        // 明细数据
        DynamicObject[] details = DeclareMainTscBusiness.getDeclareDetailTable(draftObject.getLong("id"));
        // Collectors.toMap throws IllegalStateException if two detail rows share a cell number, so
        // each cell number is expected only once per draft.
        Map<String, String> cellKeyValueMap = Arrays.stream(details).collect(Collectors.toMap(k -> k.getString("cellnumber"), v -> v.getString("value")));

        // 关联方数据
        String selectFields = "id,name,type,area,idtype,idnumber,legalperson,alonecal,individualrpt,recordingcurrency,registercurrency,registervalue," +
                "totalcurrency,totalvalue,paystartdate,payenddate,taxtype,taxdiscount,businessplace,industrycode," +
                "islistedcompany,exchange,stockcode,businessscope";
        // Keyed by id so that each draft cell value, which holds a party id as text, can be
        // resolved to its full record.
        Map<Long, DynamicObject> relatedPartyMap = Arrays.stream(RelatedPartyBusiness.getAllRelatedParties(selectFields))
                .collect(Collectors.toMap(k -> k.getLong("id"), v -> v));

        // 动态行字段数据
        List<Map<String, String>> relatedRelationshipDynRowList = new ArrayList<>(100);
        List<Map<String, String>> overseasRelatedPartyDynRowList = new ArrayList<>(100);
        List<Map<String, String>> incorporatingFundsDynRowList = new ArrayList<>(100);
        List<Map<String, String>> financingFundsDynRowList = new ArrayList<>(100);
        // 动态行下标
        Integer relatedRelationshipDynRowIndex = 1, overseasRelatedPartyDynRowIndex = 1, incorporatingFundsDynRowIndex = 1, financingFundsDynRowIndex = 1;
        // 关联方数据
        List<Long> relatedRelationshipRelatedPartyIds = new ArrayList<>(100);
        // These id lists let each party bind at most one row in the relationship list and one in
        // the overseas list; the funds lists keep no such list and get one row per draft row.
        List<Long> overseasRelatedPartyRelatedPartyIds = new ArrayList<>(100);

        // 关联交易&资金 草稿表行绑定
        for (String draftSummaryDynRowDimension : DeclareReportDynRowEnum.RELATED_RELATIONSHIP_DYN_ROW.getDraftSummaryDynRowDimensions()) {
            // 动态行 最大下标
            Optional<Integer> maxRowIndexOptional = cellKeyValueMap.keySet().stream().filter(p -> p.startsWith(draftSummaryDynRowDimension) && p.endsWith("qtjymxb_jyf")).map(p -> Integer.parseInt(p.split("#")[1])).sorted((a, b) -> Integer.compare(b, a)).findFirst();
            // With no matching key the maximum is 0 and the loop below is skipped.
            Integer maxRowIndex = maxRowIndexOptional.isPresent() ? maxRowIndexOptional.get() : 0;
            for (int i = 0; i < maxRowIndex; i++) {
                Integer draftRowIndex = i + 1;
                String relatedPartIdStr = cellKeyValueMap.get(IctmDeclareGlobalDynRowListFetchBusiness.compositeRowColDimension(draftSummaryDynRowDimension, draftRowIndex.toString(), "qtjymxb_jyf"));
                // Row numbers between 1 and the maximum may carry no party id, so gaps are passed
                // over rather than ending the loop.
                if (StringUtils.isEmpty(relatedPartIdStr)) continue;
                // draftRowIndex行的关联方Id
                Long relatedPartyId = Long.parseLong(cellKeyValueMap.get(IctmDeclareGlobalDynRowListFetchBusiness.compositeRowColDimension(draftSummaryDynRowDimension, draftRowIndex.toString(), "qtjymxb_jyf")));
                DynamicObject relatedParty = relatedPartyMap.get(relatedPartyId);

                // 关联交易&资金 (新的关联方才绑定行)
                if (relatedRelationshipRelatedPartyIds.stream().noneMatch(p -> p.longValue() == relatedPartyId.longValue())) {
                    relatedRelationshipRelatedPartyIds.add(relatedPartyId);
                    relatedRelationshipDynRowList.add(IctmDeclareGlobalDynRowListFetchBusiness.getRelatedRelationshipDynRowMap(relatedParty, relatedRelationshipDynRowIndex.toString(), relatedRelationshipDynRowIndex.toString(), bussinessParamsVo.getStartDate(), bussinessParamsVo.getEndDate()));
                    relatedRelationshipDynRowIndex++;
                }

                // 境外关联方 (排除指定关联方类型)
                if (DeclareReportDynRowEnum.OVERSEAS_RELATED_PARTY_DYN_ROW.getDraftSummaryDynRowDimensions().contains(draftSummaryDynRowDimension) &&
                        overseasRelatedPartyRelatedPartyIds.stream().noneMatch(p -> p.longValue() == relatedPartyId.longValue()) &&
                        relatedParty.getLong("type.id") != 1899377451617086465L) {
                    overseasRelatedPartyRelatedPartyIds.add(relatedPartyId);
                    overseasRelatedPartyDynRowList.add(IctmDeclareGlobalDynRowListFetchBusiness.getOverseasRelatedPartyDynRowMap(relatedParty, overseasRelatedPartyDynRowIndex.toString(), overseasRelatedPartyDynRowIndex.toString(), bussinessParamsVo.getStartDate()));
                    overseasRelatedPartyDynRowIndex++;
                }
            }
        }

        // Runs after the summary loop, so a party already bound there gets no second relationship
        // row, yet its financing rows still feed the funds lists.
        for (String draftFinancingDynRowDimension : DeclareReportDynRowEnum.RELATED_RELATIONSHIP_DYN_ROW.getDraftFinancingDynRowDimensions()) {
            // 动态行 最大下标
            Optional<Integer> maxRowIndexOptional = cellKeyValueMap.keySet().stream().filter(p -> p.startsWith(draftFinancingDynRowDimension) && p.endsWith("glzjrt_jyf")).map(p -> Integer.parseInt(p.split("#")[1])).sorted((a, b) -> Integer.compare(b, a)).findFirst();
            Integer maxRowIndex = maxRowIndexOptional.isPresent() ? maxRowIndexOptional.get() : 0;
            for (int i = 0; i < maxRowIndex; i++) {
                // draftRowIndex行的关联方Id
                Integer draftRowIndex = i + 1;
                String relatedPartIdStr = cellKeyValueMap.get(IctmDeclareGlobalDynRowListFetchBusiness.compositeRowColDimension(draftFinancingDynRowDimension, draftRowIndex.toString(), "glzjrt_jyf"));
                if (StringUtils.isEmpty(relatedPartIdStr)) continue;
                Long relatedPartyId = Long.parseLong(cellKeyValueMap.get(IctmDeclareGlobalDynRowListFetchBusiness.compositeRowColDimension(draftFinancingDynRowDimension, draftRowIndex.toString(), "glzjrt_jyf")));
                DynamicObject relatedParty = relatedPartyMap.get(relatedPartyId);

                // 关联交易&资金 (新的关联方才绑定行)
                if (relatedRelationshipRelatedPartyIds.stream().noneMatch(p -> p.longValue() == relatedPartyId.longValue())) {
                    relatedRelationshipRelatedPartyIds.add(relatedPartyId);
                    relatedRelationshipDynRowList.add(IctmDeclareGlobalDynRowListFetchBusiness.getRelatedRelationshipDynRowMap(relatedParty, relatedRelationshipDynRowIndex.toString(), relatedRelationshipDynRowIndex.toString(), bussinessParamsVo.getStartDate(), bussinessParamsVo.getEndDate()));
                    relatedRelationshipDynRowIndex++;
                }

                // 境内关联方从境外关联方流入资金
                if (DeclareReportDynRowEnum.INCORPORATING_FUNDS_DYN_ROW.getDraftFinancingDynRowDimensions().contains(draftFinancingDynRowDimension)) {
                    // Not deduplicated: each draft row in an incoming-funds dimension adds one
                    // row, passing the new target row number and the draft row number together
                    // with the cell map.
                    incorporatingFundsDynRowList.add(IctmDeclareGlobalDynRowListFetchBusiness.getIncorporatingAndReleasingFundDynRowMap(draftFinancingDynRowDimension, DeclareReportDynRowEnum.INCORPORATING_FUNDS_DYN_ROW.getDynRowDimension(), cellKeyValueMap, incorporatingFundsDynRowIndex.toString(), draftRowIndex.toString()));
                    incorporatingFundsDynRowIndex++;
                }

                // 境内关联方向境外关联方流出资金
                if (DeclareReportDynRowEnum.FINANCING_FUNDS_DYN_ROW.getDraftFinancingDynRowDimensions().contains(draftFinancingDynRowDimension)) {
                    // Mirrors the incoming-funds step for outgoing-funds dimensions; a dimension
                    // listed in both enums adds a row to each list.
                    financingFundsDynRowList.add(IctmDeclareGlobalDynRowListFetchBusiness.getIncorporatingAndReleasingFundDynRowMap(draftFinancingDynRowDimension, DeclareReportDynRowEnum.FINANCING_FUNDS_DYN_ROW.getDynRowDimension(), cellKeyValueMap, financingFundsDynRowIndex.toString(), draftRowIndex.toString()));
                    financingFundsDynRowIndex++;
                }
            }
        }

        // The template id must be stored as a Long under "templateId".
        Long templateId = (Long) bussinessParamsVo.getExtendParams().get("templateId");
        // The order of the four models is fixed here, and a list left empty still produces a
        // model.
        return Stream.of(
                getDynamicRowModel(templateId, DeclareReportDynRowEnum.RELATED_RELATIONSHIP_DYN_ROW.getDynRowDimension(), relatedRelationshipDynRowList),
                getDynamicRowModel(templateId, DeclareReportDynRowEnum.OVERSEAS_RELATED_PARTY_DYN_ROW.getDynRowDimension(), overseasRelatedPartyDynRowList),
                getDynamicRowModel(templateId, DeclareReportDynRowEnum.INCORPORATING_FUNDS_DYN_ROW.getDynRowDimension(), incorporatingFundsDynRowList),
                getDynamicRowModel(templateId, DeclareReportDynRowEnum.FINANCING_FUNDS_DYN_ROW.getDynRowDimension(), financingFundsDynRowList)
        ).collect(Collectors.toList());
    }

    private DynamicRowModel getDynamicRowModel(Long templateId, String dynRowNo, List<Map<String, String>> rowList){
        DynamicRowModel rowModel = new DynamicRowModel();
        rowModel.setTemplateId(templateId);
        // The "#1" suffix is appended to every dimension, so callers pass the bare dimension.
        rowModel.setDynRowNo(dynRowNo + "#1");
        rowModel.setRowList(rowList);
        return rowModel;
    }
}
