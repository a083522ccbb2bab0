/*
 * Builds the global dynamic-row data for a draft report by running the rule engine once for every
 * parameter set of every DeclareRuleConfigEnum value. The detail engine is handed this plugin as
 * its RuleEngineDetailDataHandler, and handleDetailData files the converted rows into two maps
 * keyed by dynamic-row dimension. globalDynrowQuery then turns those maps into DynamicRowModel
 * rows and merges the cell summaries of all runs. It regroups those summaries by the report-item
 * lists the row builders report and passes the result to RuleFetchServiceImpl.addCellData.
 * dynRowDimension and dataType are shared state: the outer loop sets them before each run and
 * handleDetailData reads them, so each instance holds per-query state.
 */
package kd.taxc.ictm.formplugin.fetchdata;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.taxc.bdtaxr.business.rulefetch.RuleFetchServiceImpl;
import kd.taxc.bdtaxr.common.annotation.GlobalDynamicRowPluginFlag;
import kd.taxc.bdtaxr.common.dto.rulefetch.RuleFetchCellSummaryDto;
import kd.taxc.bdtaxr.common.dto.rulefetch.RuleFetchMainDto;
import kd.taxc.bdtaxr.common.refactor.template.plugin.AbstractDynamicListBasePlugin;
import kd.taxc.bdtaxr.common.rule.dto.RuleEngineParamDto;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.vo.BussinessParamsVo;
import kd.taxc.ictm.business.fetchdata.IctmDraftGlobalDynRowListFetchBusiness;
import kd.taxc.ictm.business.relatedparty.RelatedPartyBusiness;
import kd.taxc.ictm.business.rulefetch.RuleEngineDetailDataHandler;
import kd.taxc.ictm.business.rulefetch.impl.DefaultRuleAccessConfigServiceImpl;
import kd.taxc.ictm.business.rulefetch.impl.DefaultRuleCalculateServiceImpl;
import kd.taxc.ictm.business.rulefetch.impl.DetailRuleEngineServiceImpl;
import kd.taxc.ictm.business.rulefetch.impl.IctmRuleAccessConfigServiceImpl;
import kd.taxc.ictm.common.dto.IctmRuleEnginParamDto;
import kd.taxc.ictm.common.dto.IctmRuleFetchCardDto;
import kd.taxc.ictm.common.dto.IctmRuleFetchCellSummaryDto;
import kd.taxc.ictm.common.dto.IctmRuleFetchDetailDto;
import kd.taxc.ictm.common.dto.OtherTransDetailDto;
import kd.taxc.ictm.common.dto.RelatedFinancingDto;
import kd.taxc.ictm.common.dto.RuleAccessDetailDto;
import kd.taxc.ictm.common.enums.DeclareRuleConfigEnum;
import kd.taxc.ictm.common.enums.DynRowDataTypeEnum;
import kd.taxc.ictm.common.enums.EntryNameEnum;

import org.apache.commons.collections4.CollectionUtils;

@GlobalDynamicRowPluginFlag
public class IctmDraftGlobalDynamicRowListFetchPlugin extends AbstractDynamicListBasePlugin implements RuleEngineDetailDataHandler {

    /**
     * Key under which the caller's extend params carry the template id; both globalDynrowQuery and
     * getRuleEnginParamDto cast the value straight to Long.
     */
    public static final String TEMPLATE_ID="templateId";

    /**
     * 此map用于存放数据库中其他交易事项数据，data示例：{表体标识：表体数据list}
     */
    private Map<String,List<OtherTransDetailDto>> otherTransDetailData=new HashMap<>(12);
    /**
     * 此map用于存放数据库中关联融资数据，data示例：{表体标识：表体数据list}
     */
    private Map<String, List<RelatedFinancingDto>> relatedFinancingData=new HashMap<>(2);

    /**
     * Dimension and data type of the enum value being run; handleDetailData uses them to pick the
     * target map and its key.
     */
    private String dynRowDimension;
    private int dataType;
    /**
     * Loaded on the first handleDetailData call and reused for the rest of this instance's life.
     */
    private DynamicObject[] relatedParties;

    @Override
    public List<Map<String, Object>> query(BussinessParamsVo bussinessParamsVo) {
        // 不用此方法
        return null;
    }

    @Override
    public List<DynamicRowModel> globalDynrowQuery(BussinessParamsVo bussinessParamsVo) {
        List<DynamicRowModel> result = new ArrayList<>(20);
        // A new set of services is made for each call; the access config service is built over the
        // two entity names given here.
        DefaultRuleCalculateServiceImpl defaultRuleCalculateService = new DefaultRuleCalculateServiceImpl();
        DetailRuleEngineServiceImpl detailRuleEngineService =
                new DetailRuleEngineServiceImpl(this);
        DefaultRuleAccessConfigServiceImpl defaultRuleAccessConfigService
                =new IctmRuleAccessConfigServiceImpl("ictm_declare_rule_config","ictm_sharing_scheme");
        // Gathers the RuleFetchMainDto results of every run, across all enum values and their
        // parameter sets.
        List<RuleFetchMainDto> allRuleFetchMain=new ArrayList<>(16);
        for (DeclareRuleConfigEnum value : DeclareRuleConfigEnum.values()) {
            this.dynRowDimension=value.getDynRowDimension();
            this.dataType=value.getDataType();
            // One enum value can carry several engine parameter sets; each is run on its own and
            // its results are appended.
            for (IctmRuleEnginParamDto ruleEnginParam : value.getRuleEnginParams()) {
                RuleEngineParamDto ruleEnginParamDto = getRuleEnginParamDto(bussinessParamsVo, ruleEnginParam);
                // The detail engine was built with this plugin as handler, so any handleDetailData
                // call it makes here files rows under the dimension and data type set just above.
                List<RuleFetchMainDto> ruleFetchMainList = defaultRuleCalculateService.calculateRuleAccess(ruleEnginParamDto,
                        Stream.of(detailRuleEngineService).collect(Collectors.toList()),
                        defaultRuleAccessConfigService);
                allRuleFetchMain.addAll(ruleFetchMainList);
            }
        }
        // Needs at least one result, because get(0) throws IndexOutOfBoundsException on an empty
        // list; the first main object becomes the accumulator, and its own summary list is
        // extended in place with every other run's summaries.
        RuleFetchMainDto ruleFetchMain=allRuleFetchMain.get(0);
        for (int i = 1; i < allRuleFetchMain.size(); i++) {
            ruleFetchMain.getRuleFetchCellSummaryList().addAll(allRuleFetchMain.get(i).getRuleFetchCellSummaryList());
        }
        // When two summaries share a report item, the later amount overwrites the earlier: A=5
        // then A=3 leaves A=3.
        Map<String, BigDecimal> reportItemAmountMap=new HashMap<>(ruleFetchMain.getRuleFetchCellSummaryList().size());
        ruleFetchMain.getRuleFetchCellSummaryList().forEach(p->{
            reportItemAmountMap.put(p.getReportItem(),p.getAmount());
        });
        // Cast straight to Long; a value of another type throws ClassCastException, and a missing
        // one gives null.
        Long templateId=(Long) bussinessParamsVo.getExtendParams().get(TEMPLATE_ID);
        // Starts empty and is passed to each row builder below; each key is a list of report
        // items, and its value is the report item that labels their merged summary further down.
        Map<List<String>,String> reportItemRowColDimensionMap=new HashMap<>(reportItemAmountMap.size());
        // A second pass over the enum builds one DynamicRowModel per value of the two data types
        // below; get returns null for a dimension that collected no rows, and other data types add
        // nothing.
        for (DeclareRuleConfigEnum ruleConfigEnum : DeclareRuleConfigEnum.values()) {
            if(ruleConfigEnum.getDataType()== DynRowDataTypeEnum.OTHER_TRANS_DETAIL.getDataTypeCode()){
                result.add(IctmDraftGlobalDynRowListFetchBusiness.getOtherTransDetailDynRowData(templateId,ruleConfigEnum.getDynRowDimension(),
                        otherTransDetailData.get(ruleConfigEnum.getDynRowDimension()),reportItemAmountMap,reportItemRowColDimensionMap));
            }else if(ruleConfigEnum.getDataType()==DynRowDataTypeEnum.RELATED_FINANCING.getDataTypeCode()){
                result.add(IctmDraftGlobalDynRowListFetchBusiness.getRelatedFinancingDynRowData(templateId,ruleConfigEnum.getDynRowDimension(),
                        relatedFinancingData.get(ruleConfigEnum.getDynRowDimension()),reportItemAmountMap,reportItemRowColDimensionMap));
            }
        }
        // Summary rows over all collected other-transaction data are appended after the
        // per-dimension rows.
        result.addAll(IctmDraftGlobalDynRowListFetchBusiness.getOtherTransDetailSummaryDynRowData(templateId,otherTransDetailData));
        List<RuleFetchCellSummaryDto> ruleFetchCellSummaryList=new ArrayList<>(ruleFetchMain.getRuleFetchCellSummaryList().size());
        // For each group, the summaries whose report item is in the key list are merged into the
        // first of them, which is then relabelled with the mapped report item.
        for (Map.Entry<List<String>, String> reportItemRowColDimensionMapEntry : reportItemRowColDimensionMap.entrySet()) {
            // The cast needs every summary to be an IctmRuleFetchCellSummaryDto; any other subtype
            // throws ClassCastException.
            List<IctmRuleFetchCellSummaryDto> summaryList = ruleFetchMain.getRuleFetchCellSummaryList().stream().filter(p -> reportItemRowColDimensionMapEntry.getKey().contains(p.getReportItem())).map(p -> (IctmRuleFetchCellSummaryDto) p).collect(Collectors.toList());
            // A group whose report items match no summary adds nothing.
            if(CollectionUtils.isEmpty(summaryList)){
                continue;
            }
            IctmRuleFetchCellSummaryDto ruleFetchCellSummaryDto=summaryList.get(0);
            for (int i = 1; i < summaryList.size(); i++) {
                IctmRuleFetchCellSummaryDto summaryDto=summaryList.get(i);
                // Amounts add up in the first summary: summaries of 100 and 40 leave it at 140,
                // and origin amounts are added the same way.
                ruleFetchCellSummaryDto.setAmount(ruleFetchCellSummaryDto.getAmount().add(summaryDto.getAmount()));
                ruleFetchCellSummaryDto.setOriginAmount(ruleFetchCellSummaryDto.getOriginAmount().add(summaryDto.getOriginAmount()));
                // Each card of a later summary is merged. Cards are matched by access config id,
                // and a card with the same id has its amount added.
                for (IctmRuleFetchCardDto cardDto : summaryDto.getIctmRuleFetchCardList()) {
                    // Ids are compared as long values, so equal ids held in distinct Long objects
                    // still match.
                    if (ruleFetchCellSummaryDto.getIctmRuleFetchCardList().stream().anyMatch(p -> p.getAccessConfigId().longValue() == cardDto.getAccessConfigId().longValue())) {
                        IctmRuleFetchCardDto ictmRuleFetchCardDto=ruleFetchCellSummaryDto.getIctmRuleFetchCardList().stream().filter(p -> p.getAccessConfigId().longValue() == cardDto.getAccessConfigId().longValue()).findFirst().get();
                        ictmRuleFetchCardDto.setAmount(ictmRuleFetchCardDto.getAmount().add(cardDto.getAmount()));
                        // Each detail of that card is merged. Details are matched by detail id, and a
                        // match has its fetch amount and origin amount added.
                        for (IctmRuleFetchDetailDto detailDto : cardDto.getIctmRuleFetchDetailList()) {
                            if(ictmRuleFetchCardDto.getIctmRuleFetchDetailList().stream().anyMatch(p->p.getDetailId().longValue()==detailDto.getDetailId().longValue())){
                                IctmRuleFetchDetailDto ictmRuleFetchDetailDto=ictmRuleFetchCardDto.getIctmRuleFetchDetailList().stream().filter(p->p.getDetailId().longValue()==detailDto.getDetailId().longValue()).findFirst().get();
                                ictmRuleFetchDetailDto.setFetchAmount(ictmRuleFetchDetailDto.getFetchAmount().add(detailDto.getFetchAmount()));
                                ictmRuleFetchDetailDto.setOriginAmount(ictmRuleFetchDetailDto.getOriginAmount().add(detailDto.getOriginAmount()));
                            }else{
                                // An unmatched detail is appended to both the Ictm-typed list and
                                // the base detail list of the card, so it appears in both.
                                ictmRuleFetchCardDto.getIctmRuleFetchDetailList().add(detailDto);
                                ictmRuleFetchCardDto.getRuleFetchDetailList().add(detailDto);
                            }
                        }
                    }else{
                        // An unmatched card is likewise appended to both card lists of the first
                        // summary.
                        ruleFetchCellSummaryDto.getIctmRuleFetchCardList().add(cardDto);
                        ruleFetchCellSummaryDto.getRuleFetchCardList().add(cardDto);
                    }
                }
            }
            // Relabelling happens after merging, so the merged amounts are reported under the
            // group's mapped item.
            ruleFetchCellSummaryDto.setReportItem(reportItemRowColDimensionMapEntry.getValue());
            ruleFetchCellSummaryList.add(ruleFetchCellSummaryDto);
        }
        // Only merged group summaries survive; a summary whose report item is in no group is
        // dropped before the cell data is handed on.
        ruleFetchMain.setRuleFetchCellSummaryList(ruleFetchCellSummaryList);
        // Takes the merged main object; the returned rows are not passed to this call.
        new RuleFetchServiceImpl().addCellData(ruleFetchMain);
        return result;
    }

    /**
     * 构造RuleEngineParamDto数据，起始日期取开始日期所在年度的第一天
     */
    protected RuleEngineParamDto getRuleEnginParamDto(BussinessParamsVo bussinessParamsVo, IctmRuleEnginParamDto ictmDynRuleEnginParamDto) {

        // The org id arrives as a string; a non-numeric value throws NumberFormatException.
        Long orgId = Long.parseLong(bussinessParamsVo.getOrgId());

        Date startDate=bussinessParamsVo.getStartDate();
        Date endDate = bussinessParamsVo.getEndDate();

        Map<String, Object> extendParams = bussinessParamsVo.getExtendParams();
        // Same direct cast to Long as in globalDynrowQuery.
        Long templateId= (Long) extendParams.get(TEMPLATE_ID);
        // The access config filter matches the rule purpose, transaction type and direction of
        // this parameter set.
        QFilter accessWhereFilter = new QFilter("rulepurpose.id", "=", ictmDynRuleEnginParamDto.getRulePurpose())
                .and("transactiontype.id", "=", ictmDynRuleEnginParamDto.getTransactionType())
                .and("transactiondirection", "=", ictmDynRuleEnginParamDto.getTransactionDirection());
        // The sharing scheme filter matches the same three values through ruleentity.rule and also
        // requires the rule to be enabled ("1"), which the access filter does not.
        QFilter sharingPlanWhereFilter = new QFilter("ruleentity.rule.rulepurpose.id", "=", ictmDynRuleEnginParamDto.getRulePurpose())
                .and("ruleentity.rule.transactiontype.id", "=", ictmDynRuleEnginParamDto.getTransactionType())
                .and("ruleentity.rule.transactiondirection", "=", ictmDynRuleEnginParamDto.getTransactionDirection())
                .and("ruleentity.rule.enable", "=", "1");
        // Only the start moves back to the first day of its year; the end date passes unchanged,
        // with an empty extra-parameter map.
        return new RuleEngineParamDto(orgId, DateUtils.getFirstDateOfYear(startDate)
                , endDate, templateId, accessWhereFilter, sharingPlanWhereFilter, new HashMap<>(0));
    }

    /**
     * 处理规则明细数据，转换为DTO，并根据数据类型存放到不同的map
     * dynRowDimension是表体标识；dataType是数据类型，取值在DeclareRuleConfigEnum中有定义。
     */
    @Override
    public void handleDetailData(List<RuleAccessDetailDto> ruleAccessDetails) {
        // Loaded once and cached, so later calls on this instance skip the lookup.
        if(relatedParties==null){
            relatedParties = RelatedPartyBusiness.getAllRelatedParties();
        }
        Map<String,Object> extendParams=new HashMap<>(1);
        // The cached parties are handed to the converters as a list, newly built on each call.
        extendParams.put("relatedParties",Arrays.stream(relatedParties).collect(Collectors.toList()));
        if(this.dataType==DynRowDataTypeEnum.OTHER_TRANS_DETAIL.getDataTypeCode()){
            List<OtherTransDetailDto> otherTransDetails;
            // Reusing the stored list lets rows from several parameter sets of one enum value, or
            // from enum values sharing a dimension, pile up in one list.
            if(otherTransDetailData.containsKey(dynRowDimension)){
                otherTransDetails=otherTransDetailData.get(dynRowDimension);
            }else{
                otherTransDetails=new ArrayList<>(16);
                otherTransDetailData.put(dynRowDimension,otherTransDetails);
            }
            // The converter receives the live list under existsData, which is the same list the
            // new rows are added to.
            extendParams.put("existsData",otherTransDetails);
            for (RuleAccessDetailDto ruleAccessDetail : ruleAccessDetails) {
                // Details whose entity name maps to no EntryNameEnum are skipped.
                EntryNameEnum entryName = EntryNameEnum.getEnumByEntryName(ruleAccessDetail.getEntityName());
                if(entryName==null){
                    continue;
                }
                // Each entry uses its own converter, with the report item id key from the base
                // class; a null or empty result is skipped.
                List convertResultData = entryName.getDynRowEntityConvert().convertData(ruleAccessDetail, extendParams, getReportItemIdKey());
                if(CollectionUtils.isEmpty(convertResultData)){
                    continue;
                }
                for (Object convertResultDatum : convertResultData) {
                    // Each converted object is cast; a converter that returns another type throws
                    // ClassCastException.
                    otherTransDetails.add((OtherTransDetailDto)convertResultDatum);
                }
            }


        }else if(this.dataType==DynRowDataTypeEnum.RELATED_FINANCING.getDataTypeCode()){
            List<RelatedFinancingDto> relatedFinancingList;
            if(relatedFinancingData.containsKey(dynRowDimension)){
                relatedFinancingList=relatedFinancingData.get(dynRowDimension);
            }else{
                relatedFinancingList=new ArrayList<>(16);
                relatedFinancingData.put(dynRowDimension,relatedFinancingList);
            }
            extendParams.put("existsData",relatedFinancingList);
            for (RuleAccessDetailDto ruleAccessDetail : ruleAccessDetails) {
                EntryNameEnum entryName = EntryNameEnum.getEnumByEntryName(ruleAccessDetail.getEntityName());
                if(entryName==null){
                    continue;
                }
                List convertResultData = entryName.getDynRowEntityConvert().convertData(ruleAccessDetail, extendParams, getReportItemIdKey());
                if(CollectionUtils.isEmpty(convertResultData)){
                    continue;
                }
                for (Object convertResultDatum : convertResultData) {
                    relatedFinancingList.add((RelatedFinancingDto)convertResultDatum);
                }
            }
        }
    }
}
