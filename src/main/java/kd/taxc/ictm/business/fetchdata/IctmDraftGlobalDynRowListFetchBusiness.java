/*
 * Builds the dynamic-row payloads for a report template from other-transaction detail records and
 * related-financing records. The two detail builders first total each record's amount from the
 * report item amounts. They then reorder the records so related parties come before records whose
 * party id equals nonRelatedPartyId, and emit one map per row keyed by strings of the form
 * dimension#rowIndex#column. They also record, for each record's report item id list, the key of
 * its amount cell. The summary builder flags problem records across all input lists and merges the
 * remaining related-party records per party. It splits them by whether the country id is in
 * domesticCountryIds and emits a fixed five-row block per side, plus an overflow block when a side
 * has more than five entries. All methods are static and share no state beyond the static fields.
 */
package kd.taxc.ictm.business.fetchdata;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.CollectionUtils;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.ictm.common.dto.OtherTransDetailDto;
import kd.taxc.ictm.common.dto.OtherTransSummaryDynRowDto;
import kd.taxc.ictm.common.dto.RelatedFinancingDto;
import kd.taxc.ictm.common.enums.OtherTransSummaryEnum;
import kd.taxc.ictm.common.util.DateUtils;

/**
 * Holder of static builders; the public static id fields are read on every call, so changing them
 * changes how all later calls partition records.
 */
public class IctmDraftGlobalDynRowListFetchBusiness {

    private static final Log log = LogFactory.getLog(IctmDraftGlobalDynRowListFetchBusiness.class);


    /**
     * Party id that marks a record as a non-related party; detail lists move such records to the
     * bottom, and the summary drops them entirely.
     */
    public static long nonRelatedPartyId = 1559306370707441664L;

    /**
     * Country ids counted as domestic in the summary split; any other country id lands in the
     * abroad blocks.
     */
    public static List<Long> domesticCountryIds = Stream.of(1555086414142877696L).collect(Collectors.toList());

    /**
     * Size of each summary top block; a list longer than this also produces an overflow block
     * holding the entries from index FIVE on.
     */
    public static final Integer FIVE = 5;


    /**
     * 明细表：qtjymxb--其他交易事项表
     */
    public static DynamicRowModel getOtherTransDetailDynRowData(Long templateId, String dynRowDimension,
                                                                List<OtherTransDetailDto> otherTransDetails, Map<String, BigDecimal> reportItemAmountMap,
                                                                Map<List<String>, String> reportItemRowColDimensionMap) {

        // Amounts must be totalled before the reorder below because the sort key is the
        // transaction amount; this sets the amount on the caller's DTOs.
        otherTransDetails.forEach(otherTransDetail -> {
            setTransAmount(otherTransDetail, reportItemAmountMap);
        });
        // The reorder returns a new list and leaves the caller's list as it was; the loop uses the
        // new order, so row 1 holds the largest related-party amount.
        otherTransDetails = recombineOtherTransDetailData(otherTransDetails);
        DynamicRowModel dynamicRowModel = getDynamicRowModel(templateId, dynRowDimension, otherTransDetails.size());
        //赋值动态行
        int index = 1;
        // index is 1-based and serves both as the shown sequence value and as the row part of each
        // cell key, so the shown number and the key stay in step.
        for (OtherTransDetailDto otherTransDetail : otherTransDetails) {
            //数据id #行序	#交易方		#国家地区	#业务分类  #交易内容	#交易金额
            Map<String, String> rowData = new HashMap<>(7);
            rowData.put(getDynRowColDimension(dynRowDimension, index, "qtjymxb_id"), otherTransDetail.getId().toString());
            rowData.put(getDynRowColDimension(dynRowDimension, index, "qtjymxb_seq"), String.valueOf(index));
            rowData.put(getDynRowColDimension(dynRowDimension, index, "qtjymxb_jyf"), otherTransDetail.getRelatedPartyId().toString());
            rowData.put(getDynRowColDimension(dynRowDimension, index, "qtjymxb_gjdq"), otherTransDetail.getCountryId().toString());
            rowData.put(getDynRowColDimension(dynRowDimension, index, "qtjymxb_ywmc"), otherTransDetail.getBizName());
            // Transaction content ids are joined with the enumeration comma, e.g. ids [7, 9]
            // become "7、9"; an empty list gives an empty string.
            rowData.put(getDynRowColDimension(dynRowDimension, index, "qtjymxb_jynr"),
                    String.join("、",
                            otherTransDetail.getTransContentId().stream().map(p -> p.toString()).collect(Collectors.toList())));

            // The amount cell key is kept so the caller can map the record's report item id list
            // to that cell, e.g. "D#2#qtjymxb_jyje" for the second row of dimension D; a later
            // record with an equal id list replaces the earlier entry.
            String amountDimension = getDynRowColDimension(dynRowDimension, index, "qtjymxb_jyje");
            rowData.put(amountDimension, otherTransDetail.getTransAmount().toString());
            //记录关联取数的行列维度信息
            reportItemRowColDimensionMap.put(otherTransDetail.getReportItemId(), amountDimension);
            dynamicRowModel.getRowList().add(rowData);
            index += 1;
        }
        //返回动态行
        return dynamicRowModel;
    }


    /**
     * 明细表：glzjrt--关联融资
     */
    public static DynamicRowModel getRelatedFinancingDynRowData(Long templateId, String dynRowDimension,
                                                                List<RelatedFinancingDto> relatedFinancingList, Map<String, BigDecimal> reportItemAmountMap,
                                                                Map<List<String>, String> reportItemRowColDimensionMap) {

        // Same flow as the other-transaction builder: RelatedFinancingDto is accepted by
        // setTransAmount and by the OtherTransDetailDto comparator, so it is a subtype, and its
        // amount is totalled the same way before sorting.
        relatedFinancingList.forEach(relatedFinancing -> {
            setTransAmount(relatedFinancing, reportItemAmountMap);
        });
        relatedFinancingList = recombineRelatedFinancingData(relatedFinancingList);
        DynamicRowModel dynamicRowModel = getDynamicRowModel(templateId, dynRowDimension, relatedFinancingList.size());
        //赋值动态行
        int index = 1;
        for (RelatedFinancingDto relatedFinancing : relatedFinancingList) {
            //数据id #是否一致	 #行序      #交易方     #国家地区    #业务名称  #交易内容 #交易金额  #借贷金额本金   借款开始日期   借款到期日期   约定利率
            Map<String, String> rowData = new HashMap<>(11);
            rowData.put(getDynRowColDimension(dynRowDimension, index, "glzjrt_id"), relatedFinancing.getId().toString());
            // The checkbox column always receives the literal marker "#checkBox", not a value from
            // the record.
            rowData.put(getDynRowColDimension(dynRowDimension, index, "glzjrt_checkbox"), "#checkBox");
            rowData.put(getDynRowColDimension(dynRowDimension, index, "glzjrt_seq"), String.valueOf(index));
            rowData.put(getDynRowColDimension(dynRowDimension, index, "glzjrt_jyf"), relatedFinancing.getRelatedPartyId().toString());
            rowData.put(getDynRowColDimension(dynRowDimension, index, "glzjrt_gjdq"), relatedFinancing.getCountryId().toString());
            rowData.put(getDynRowColDimension(dynRowDimension, index, "glzjrt_ywmc"), relatedFinancing.getBizName());
            rowData.put(getDynRowColDimension(dynRowDimension, index, "glzjrt_jynr"),
                    String.join("、",
                            relatedFinancing.getTransContentId().stream().map(p -> p.toString()).collect(Collectors.toList())));
            // The amount is written to the glzjrt_jyjelx column, and that key is what gets
            // recorded in reportItemRowColDimensionMap for this record.
            String amountDimension = getDynRowColDimension(dynRowDimension, index, "glzjrt_jyjelx");
            rowData.put(amountDimension, relatedFinancing.getTransAmount().toString());
            //记录关联取数的行列维度信息
            reportItemRowColDimensionMap.put(relatedFinancing.getReportItemId(), amountDimension);

            // A missing principal is written as "0" instead of leaving the cell out; the dates and
            // agreed rate below have no such default.
            BigDecimal loanAmount = relatedFinancing.getLoanAmount() == null ? BigDecimal.ZERO : relatedFinancing.getLoanAmount();
            rowData.put(getDynRowColDimension(dynRowDimension, index, "glzjrt_jdjebj"), loanAmount.toString());
            rowData.put(getDynRowColDimension(dynRowDimension, index, "glzjrt_startdate"), DateUtils.format(relatedFinancing.getYearStartDate()));
            rowData.put(getDynRowColDimension(dynRowDimension, index, "glzjrt_enddate"), DateUtils.format(relatedFinancing.getYearEndDate()));
            rowData.put(getDynRowColDimension(dynRowDimension, index, "glzjrt_ydll"), relatedFinancing.getAgreedInterestRate().toString());
            dynamicRowModel.getRowList().add(rowData);
            index += 1;
        }
        //返回动态行
        return dynamicRowModel;
    }


    /**
     * 其他交易事项汇总表：按汇总枚举生成境外/境内的前五条及其他明细动态行
     */
    public static List<DynamicRowModel> getOtherTransDetailSummaryDynRowData(Long templateId, Map<String, List<OtherTransDetailDto>> otherTransDetails) {
        // Blocks are appended in enum order, then in the order of each enum value's row
        // definitions: abroad top five, abroad overflow if any, domestic top five, domestic
        // overflow if any.
        List<DynamicRowModel> result = new ArrayList<>();
        //获取问题数据id集合
        Set<Long> questionDataIdList = getQuestionDataIdList(otherTransDetails);
        // Problem ids are computed once over every list in the map before this loop, so a record
        // duplicated in another list is excluded here too.
        for (OtherTransSummaryEnum otherTransSummaryEnum : OtherTransSummaryEnum.values()) {
            List<OtherTransSummaryDynRowDto> dynRows = otherTransSummaryEnum.getDynRows();
            for (OtherTransSummaryDynRowDto dynRow : dynRows) {
                // Each summary row definition reads the detail list stored under its dependency
                // dimension. The result is already filtered and merged per related party, so the
                // sorting below ranks parties, not single records.
                List<OtherTransDetailDto> otherTransDetailList = getSummaryNeedOtherTransDetailData(otherTransDetails.get(dynRow.getDependencyDynRowDimension()),
                        questionDataIdList);
                //国内根据交易金额进行降序
                List<OtherTransDetailDto> domesticOtherTransDetailList = otherTransDetailList.stream()
                        .filter(p -> domesticCountryIds.contains(p.getCountryId())).sorted(Comparator.comparing(OtherTransDetailDto::getTransAmount).reversed()).collect(Collectors.toList());

                //国外根据交易金额进行降序
                List<OtherTransDetailDto> aboardOtherTransDetailList = otherTransDetailList.stream()
                        .filter(p -> !domesticCountryIds.contains(p.getCountryId())).sorted(Comparator.comparing(OtherTransDetailDto::getTransAmount).reversed()).collect(Collectors.toList());

                //境外top5明细
                result.add(getSummaryTop5DynData(dynRow.getAbroadTop5DynRowDimension(), templateId,
                        aboardOtherTransDetailList, dynRow.getTransDirection(), dynRow.getAbroadTop5DynRowStartIndex()));
                //境外其他明细
                if (aboardOtherTransDetailList.size() > FIVE) {
                    // The overflow block is added only when a side has more than five entries;
                    // e.g. seven abroad parties give a top block of five and an overflow block of
                    // two.
                    result.add(getSummaryOtherDynData(dynRow.getAbroadOtherDynRowDimension(), templateId,
                            aboardOtherTransDetailList, dynRow.getTransDirection(), dynRow.getAbroadOtherDynRowStartIndex()));
                }
                //境内top5明细
                result.add(getSummaryTop5DynData(dynRow.getDomesticTop5DynRowDimension(), templateId,
                        domesticOtherTransDetailList, dynRow.getTransDirection(), dynRow.getDomesticTop5DynRowStartIndex()));
                //境内其他明细
                if (domesticOtherTransDetailList.size() > FIVE) {
                    result.add(getSummaryOtherDynData(dynRow.getDomesticOtherDynRowDimension(), templateId,
                            domesticOtherTransDetailList, dynRow.getTransDirection(), dynRow.getDomesticOtherDynRowStartIndex()));
                }

            }
        }
        // Each row definition contributes two to four models, depending on the two overflow
        // checks.
        return result;
    }


    /**
     * Every model's row number is the given dimension with "#1" appended, e.g. "D" becomes "D#1";
     * rowListSize is only the initial capacity.
     */
    private static DynamicRowModel getDynamicRowModel(Long templateId, String dynRowNo, Integer rowListSize) {
        DynamicRowModel rowModel = new DynamicRowModel();
        rowModel.setTemplateId(templateId);
        rowModel.setDynRowNo(dynRowNo + "#1");
        rowModel.setRowList(new ArrayList<>(rowListSize));
        return rowModel;
    }


    /**
     * Sums the amounts of every report item id on the record and stores the total on it. An empty
     * id list gives zero, and each id needs an entry in the map because the looked-up value is
     * added directly.
     */
    private static void setTransAmount(OtherTransDetailDto otherTransDetail, Map<String, BigDecimal> reportItemAmountMap) {
        BigDecimal amount = BigDecimal.ZERO;
        for (String reportItemId : otherTransDetail.getReportItemId()) {
            amount = amount.add(reportItemAmountMap.get(reportItemId));
        }
        otherTransDetail.setTransAmount(amount);
    }

    /**
     * 重新排列其他交易事项数据，关联方数据至于上面，非关联方数据至于下面
     *
     * @param otherTransDetails
     * @return
     */
    public static List<OtherTransDetailDto> recombineOtherTransDetailData(List<OtherTransDetailDto> otherTransDetails) {
        // Splits the input into two buckets in one pass, then concatenates them. Each bucket is
        // sorted by amount, descending; the stream sort is stable, so records with equal amounts
        // keep their input order within a bucket.
        List<OtherTransDetailDto> nonRelatedParties = new ArrayList<>();
        List<OtherTransDetailDto> relatedParties = new ArrayList<>();
        for (OtherTransDetailDto otherTransDetail : otherTransDetails) {
            // Only an exact match with nonRelatedPartyId goes to the lower bucket; every other
            // party id counts as related.
            if (otherTransDetail.getRelatedPartyId() == nonRelatedPartyId) {
                nonRelatedParties.add(otherTransDetail);
            } else {
                relatedParties.add(otherTransDetail);
            }
        }
        List<OtherTransDetailDto> result = new ArrayList<>(otherTransDetails.size());
        //关联方根据交易金额进行降序
        result.addAll(relatedParties.stream().sorted(Comparator.comparing(OtherTransDetailDto::getTransAmount).reversed()).collect(Collectors.toList()));
        // Non-related records follow all related ones; e.g. related amounts [5, 9] and non-related
        // [20] come out as 9, 5, 20.
        result.addAll(nonRelatedParties.stream().sorted(Comparator.comparing(OtherTransDetailDto::getTransAmount).reversed()).collect(Collectors.toList()));
        return result;
    }

    /**
     * 重新排列关联融资数据，关联方数据至于上面，非关联方数据至于下面
     *
     * @param relatedFinancingList
     * @return
     */
    public static List<RelatedFinancingDto> recombineRelatedFinancingData(List<RelatedFinancingDto> relatedFinancingList) {
        // Same partition and ordering as the other-transaction reorder, applied to financing
        // records.
        List<RelatedFinancingDto> nonRelatedParties = new ArrayList<>();
        List<RelatedFinancingDto> relatedParties = new ArrayList<>();
        for (RelatedFinancingDto relatedFinancingDto : relatedFinancingList) {
            if (relatedFinancingDto.getRelatedPartyId() == nonRelatedPartyId) {
                nonRelatedParties.add(relatedFinancingDto);
            } else {
                relatedParties.add(relatedFinancingDto);
            }
        }
        List<RelatedFinancingDto> result = new ArrayList<>(relatedFinancingList.size());
        //关联方根据交易金额进行降序
        result.addAll(relatedParties.stream().sorted(Comparator.comparing(OtherTransDetailDto::getTransAmount).reversed()).collect(Collectors.toList()));
        result.addAll(nonRelatedParties.stream().sorted(Comparator.comparing(OtherTransDetailDto::getTransAmount).reversed()).collect(Collectors.toList()));
        return result;
    }


    /**
     * Builds a cell key by joining the three parts with "#", e.g. ("D", 3, "qtjymxb_seq") gives
     * "D#3#qtjymxb_seq".
     */
    public static String getDynRowColDimension(String dynRowDimension, int index, String colDimension) {
        StringJoiner joiner = new StringJoiner("#");
        joiner.add(dynRowDimension).add(String.valueOf(index)).add(colDimension);
        return joiner.toString();
    }

    /**
     * 获取问题数据id列表：金额为负数、id重复、业务名称+交易方重复的数据
     *
     * @return
     */
    public static Set<Long> getQuestionDataIdList(Map<String, List<OtherTransDetailDto>> otherTransDetails) {
        // Flattens every list in the map, so duplicates are detected across lists as well as
        // within one; amounts must already be set because the first check reads them.
        List<OtherTransDetailDto> allOtherTransDetailData = otherTransDetails.values().stream().flatMap(p -> p.stream()).collect(Collectors.toList());
        Set<Long> questionDataIds = new HashSet<>();
        //负数的金额
        questionDataIds.addAll(allOtherTransDetailData.stream().filter(p -> p.getTransAmount().compareTo(BigDecimal.ZERO) < 0).map(p -> p.getId()).collect(Collectors.toList()));
        // Each log call dumps the id set as JSON after one check, which shows how the set grows.
        log.info("1===========IctmDraftGlobalDynRowListFetchBusiness#getQuestionDataIdList===questionDataIdList:{}", JSONObject.toJSONString(questionDataIds));
        //id重复的
        Map<Long, List<OtherTransDetailDto>> idAndOtherTransDetailMap = allOtherTransDetailData.stream().collect(Collectors.groupingBy(p -> p.getId()));
        // A repeated id is added once, since the set holds ids, not records.
        for (Map.Entry<Long, List<OtherTransDetailDto>> entry : idAndOtherTransDetailMap.entrySet()) {
            if (entry.getValue().size() > 1) {
                questionDataIds.add(entry.getKey());
            }
        }
        log.info("2===========IctmDraftGlobalDynRowListFetchBusiness#getQuestionDataIdList===questionDataIdList:{}", JSONObject.toJSONString(questionDataIds));

        //业务名称+交易方重复的
        Map<String, List<OtherTransDetailDto>> bizNameRelatedPartyAndOtherTransDetailMap = allOtherTransDetailData.stream().collect(Collectors.groupingBy(p -> p.getBizName() + "#" + p.getRelatedPartyId()));
        // Records are grouped by business name and party id joined with "#". When a group has more
        // than one record, every member's id is flagged, not only the extra ones.
        for (Map.Entry<String, List<OtherTransDetailDto>> entry : bizNameRelatedPartyAndOtherTransDetailMap.entrySet()) {
            if (entry.getValue().size() == 1) {
                continue;
            }
            questionDataIds.addAll(entry.getValue().stream().map(p -> p.getId()).collect(Collectors.toList()));
        }

        log.info("3===========IctmDraftGlobalDynRowListFetchBusiness#getQuestionDataIdList===questionDataIdList:{}", JSONObject.toJSONString(questionDataIds));
        // Returns an empty set when no record trips any of the three checks.
        return questionDataIds;

    }

    /**
     * 获取过滤问题数据、非关联方数据后，且对同交易方的交易金额合并汇总计算的对应的其他交易事项明细数据
     *
     * @return
     */
    public static List<OtherTransDetailDto> getSummaryNeedOtherTransDetailData(List<OtherTransDetailDto> originalOtherTransDetailData, Set<Long> questionDataIds) {
        //过滤问题数据、非关联方
        List<OtherTransDetailDto> otherTransDetailList = originalOtherTransDetailData.stream().filter(p -> !questionDataIds.contains(p.getId()) && p.getRelatedPartyId() != nonRelatedPartyId).collect(Collectors.toList());
        //合并金额
        Map<Long, List<OtherTransDetailDto>> relatedPartyIdAndOtherTransDetailMap = otherTransDetailList.stream().collect(Collectors.groupingBy(p -> p.getRelatedPartyId()));
        // Grouping is by party id in a hash map, so the output order is unspecified; callers sort
        // the result afterwards.
        List<OtherTransDetailDto> targetOtherTransDetailData = new ArrayList<>(otherTransDetailList.size());
        for (Map.Entry<Long, List<OtherTransDetailDto>> entry : relatedPartyIdAndOtherTransDetailMap.entrySet()) {
            // The first record in each group supplies the id, party, country and other identity
            // fields of the merged record, so that record's country decides the domestic or abroad
            // side.
            OtherTransDetailDto otherTransDetailDto = entry.getValue().get(0);
            //只有一个的不需要合并
            if (entry.getValue().size() == 1) {
                targetOtherTransDetailData.add(otherTransDetailDto);
                continue;
            }
            // For groups of two or more, amounts are summed and business names are joined with "、"
            // in record order. Content id lists and content lists are concatenated, skipping empty
            // ones; duplicate content ids are kept here and removed when the row text is built.
            BigDecimal amount = BigDecimal.ZERO;
            List<String> bizNames = new ArrayList<>(entry.getValue().size());
            List<Long> transContentIds = new ArrayList<>();
            List<String> transContents = new ArrayList<>();
            for (OtherTransDetailDto transDetailDto : entry.getValue()) {
                amount = amount.add(transDetailDto.getTransAmount());
                bizNames.add(transDetailDto.getBizName());
                if (CollectionUtils.isNotEmpty(transDetailDto.getTransContentId())) {
                    transContentIds.addAll(transDetailDto.getTransContentId());
                }
                if (CollectionUtils.isNotEmpty(transDetailDto.getTransContent())) {
                    transContents.addAll(transDetailDto.getTransContent());
                }

            }
            // A new DTO is built instead of altering the first record, so input records keep their
            // own amounts; e.g. one party's records of 100 and 50 under names A and B merge into
            // one entry of 150 named "A、B".
            OtherTransDetailDto otherTransDetail =
                    new OtherTransDetailDto(otherTransDetailDto.getEntityName(), otherTransDetailDto.getId(), otherTransDetailDto.getRelatedPartyId()
                            , otherTransDetailDto.getRelatedPartyName(), otherTransDetailDto.getCountryId(),
                            otherTransDetailDto.getCountryName(),otherTransDetailDto.getAccessProjectId(), String.join("、", bizNames), transContentIds, transContents);
            otherTransDetail.setTransAmount(amount);
            targetOtherTransDetailData.add(otherTransDetail);

        }
        return targetOtherTransDetailData;
    }


    /**
     * 取前五条数据
     */
    public static DynamicRowModel getSummaryTop5DynData(String dynRowNo, Long templateId,
                                                        List<OtherTransDetailDto> otherTransDetailList, String transDirection, Integer startRowIndex) {
        // Always emits exactly five rows, padding missing positions with blank party, name,
        // content and direction and an amount of "0", so the template's fixed slots are filled
        // even for an empty list.
        DynamicRowModel rowModel = getDynamicRowModel(templateId, dynRowNo, FIVE);
        for (int i = 0; i < FIVE; i++) {
            if (i < otherTransDetailList.size()) {
                OtherTransDetailDto otherTransDetail = otherTransDetailList.get(i);
                // The shown sequence is startRowIndex + i + 1 while the key index is i + 1; e.g.
                // start 10 gives shown numbers 11 to 15 on key rows 1 to 5. Content ids are
                // de-duplicated before joining.
                rowModel.getRowList().add(getSummaryDynRowData(dynRowNo, i + 1, String.valueOf(startRowIndex + i + 1), otherTransDetail.getRelatedPartyId().toString(),
                        otherTransDetail.getBizName(), String.join("、", otherTransDetail.getTransContentId().stream()
                                .distinct().map(p -> p.toString()).collect(Collectors.toList())), transDirection, otherTransDetail.getTransAmount().toString()));
            } else {
                //没有数据也给他放一条空数据
                rowModel.getRowList().add(getSummaryDynRowData(dynRowNo, i + 1, String.valueOf(startRowIndex + i + 1), "",
                        "", "", "", "0"));
            }
        }
        return rowModel;
    }

    /**
     * 取剩下的数据
     */
    public static DynamicRowModel getSummaryOtherDynData(String dynRowNo, Long templateId,
                                                         List<OtherTransDetailDto> otherTransDetailList, String transDirection, Integer startRowIndex) {
        // Called only when the list has more than five entries, so the capacity here is positive;
        // rows start from the sixth entry of the sorted list.
        DynamicRowModel rowModel = getDynamicRowModel(templateId, dynRowNo, otherTransDetailList.size() - FIVE);
        int index = 1;
        for (int i = FIVE; i < otherTransDetailList.size(); i++) {
            OtherTransDetailDto otherTransDetail = otherTransDetailList.get(i);
            // Overflow rows are numbered as sub-items of startRowIndex, e.g. start 16 gives
            // "16.1", "16.2", while their key index restarts at 1.
            rowModel.getRowList().add(getSummaryDynRowData(dynRowNo, index, startRowIndex + "." + index,
                    otherTransDetail.getRelatedPartyId().toString(),
                    otherTransDetail.getBizName(), String.join("、", otherTransDetail.getTransContentId().stream()
                            .distinct().map(p -> p.toString()).collect(Collectors.toList())), transDirection, otherTransDetail.getTransAmount().toString()));
            index += 1;
        }
        return rowModel;
    }

    /**
     * Builds one summary row of six cells keyed by the qtjymxb column names under the given
     * dimension; unlike the detail rows it has no id or country cell and adds the transaction
     * direction.
     */
    public static Map<String, String> getSummaryDynRowData(String dynRowNo, int dynRowIndex, String rowNo,
                                                           String relatedParty, String bizName, String transContent, String transDirection, String transAmount) {
        //#行序	#交易方	#业务名称	#交易内容	#交易方向	#交易金额
        Map<String, String> rowData = new HashMap<>(7);
        rowData.put(getDynRowColDimension(dynRowNo, dynRowIndex, "qtjymxb_seq"), rowNo);
        rowData.put(getDynRowColDimension(dynRowNo, dynRowIndex, "qtjymxb_jyf"), relatedParty);
        rowData.put(getDynRowColDimension(dynRowNo, dynRowIndex, "qtjymxb_ywmc"), bizName);
        rowData.put(getDynRowColDimension(dynRowNo, dynRowIndex, "qtjymxb_jynr"), transContent);
        rowData.put(getDynRowColDimension(dynRowNo, dynRowIndex, "qtjymxb_jyfx"), transDirection);
        rowData.put(getDynRowColDimension(dynRowNo, dynRowIndex, "qtjymxb_jyje"), transAmount);
        return rowData;
    }



}
