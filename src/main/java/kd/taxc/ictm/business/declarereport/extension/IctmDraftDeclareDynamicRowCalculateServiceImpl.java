/*
 * Recalculates the related-transaction summary rows of the draft report when cells in its detail
 * rows change. dynamicRowCalculate reads the displayed cell map from the page cache and writes
 * each recognised change into it. For each changed detail row it finds the summary rows that
 * depend on that row and uses the row's country cell to choose the domestic or abroad side.
 * getSummaryChangedCellDataMap rebuilds that side's top-5 and "other" cells from every detail row
 * in the map. handleDynRows compares row counts to fill the result's add and delete lists.
 */
package kd.taxc.ictm.business.declarereport.extension;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.AbstractFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.StringUtils;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declaredynamicrowcalculate.service.DeclareDynamicRowCalculateService;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;
import kd.taxc.bdtaxr.common.declare.model.result.DeclareDynamicRowCalculateServiceResult;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.formplugin.taxdeclare.MultiDeclarePlugin;
import kd.taxc.ictm.business.declarereport.DraftDynCellDataConvertBusiness;
import kd.taxc.ictm.business.fetchdata.IctmDraftGlobalDynRowListFetchBusiness;
import kd.taxc.ictm.common.dto.OtherTransDetailDto;
import kd.taxc.ictm.common.dto.OtherTransSummaryDynRowDto;
import kd.taxc.ictm.common.dto.RelatedFinancingDto;
import kd.taxc.ictm.common.enums.DeclareRuleConfigEnum;
import kd.taxc.ictm.common.enums.DynRowDataTypeEnum;
import kd.taxc.ictm.common.enums.OtherTransSummaryEnum;
import kd.taxc.ictm.common.util.DateUtils;

import org.apache.commons.collections4.CollectionUtils;

/**
 * @projectName: ictm
 * @package: kd.taxc.ictm.business.declarereport.extension
 * @className: IctmDraftDeclareDynamicRowCalculateServiceImpl
 * @description: 做账单报表动态行计算时，一般是拉取数据后会用于动态行单元格前端显示前根据配置的计算公式或者单元格数据变化引起的联动性计算
 **/
public class IctmDraftDeclareDynamicRowCalculateServiceImpl implements DeclareDynamicRowCalculateService {

    private static final Log log = LogFactory.getLog(IctmDraftDeclareDynamicRowCalculateServiceImpl.class);

    /**
     * 动态行计算
     *
     * @param changeCellMap 变更的单元格数据
     * @param requestModel 请求model
     * @param responseModel 响应model
     * @param plugin 报表套件插件
     * @return 需要增删的动态行及变更的单元格数据
     */
    @Override
    public DeclareDynamicRowCalculateServiceResult dynamicRowCalculate(Map<String, String> changeCellMap, DeclareRequestModel requestModel, DeclareResponseModel responseModel, MultiDeclarePlugin plugin) {
        // 前端显示用的plugin.data数据
        AbstractFormView pluginView = (AbstractFormView) plugin.getView();
        // Every displayed cell, keyed by cell key. Changes are written into this local copy first,
        // so later sibling-cell lookups and the rebuild from all detail rows already see the new
        // values.
        Map<String, String> showData = SerializationUtils.fromJsonString(pluginView.getPageCache().get("showData"), Map.class);
        // 变更的单元格数据
        Map<String, String> changeDataMap = new HashMap<>(16);
        // 需要增删的动态行结果
        DeclareDynamicRowCalculateServiceResult result =  new DeclareDynamicRowCalculateServiceResult(new HashMap<>(16), new HashMap<>(16), changeDataMap);
        //遍历变更的单元格数据
        for (Map.Entry<String, String> entry : changeCellMap.entrySet()) {
            // Cell keys are '#'-separated: the first segment is the row dimension, the text after
            // the last '#' is the column. For example "rowA#3#qtjymxb_jyje" gives row "rowA" and
            // column "qtjymxb_jyje".
            String cellKey = entry.getKey();
            String value = entry.getValue();
            String[] cellKeySplit = cellKey.split("#");
            String rowDimension = cellKeySplit[0];
            String colDimension = cellKey.substring(cellKey.lastIndexOf("#") + 1);
            // 跟据行维度和列维度获取对应的需计算的 动态行的单元格数据
            DeclareRuleConfigEnum detailRowEnum = DeclareRuleConfigEnum.getEnumByRowColDimension(rowDimension, colDimension);
            // Cells with no matching rule config are skipped before being written into showData,
            // so they take no part in any summary below.
            if(detailRowEnum == null){
                continue;
            }
            // 写入 showData
            showData.put(cellKey, value);
            // 如果是动态行数据并且是非关联方则则需要从“其他交易汇总表”中移出，不需要参以关联交易匹配表的数据
            String relatedPartyValue = showData.get(cellKey.substring(0, (cellKey.lastIndexOf("#") +1)) + "qtjymxb_jyf");
            // The party value comes from the same row's "qtjymxb_jyf" cell, found through the key
            // prefix up to the last '#'. Only OTHER_TRANS_DETAIL rows are filtered by party here;
            // other data types go on regardless of the party cell.
            if(detailRowEnum.getDataType() == DynRowDataTypeEnum.OTHER_TRANS_DETAIL.getDataTypeCode() &&
                    (StringUtils.isEmpty(relatedPartyValue) || Long.parseLong(relatedPartyValue) ==
                    IctmDraftGlobalDynRowListFetchBusiness.nonRelatedPartyId)){
                // Reached only for detail rows whose trade party cell in the same row is still empty
                // or equals the non-related party id. The value is already in showData above, but no
                // summary is recalculated for it. parseLong throws if that party cell is not numeric.
                continue;
            }

            // 找到引用了此动态行，需要联动的总行
            List<OtherTransSummaryDynRowDto> summaryDynRows = new ArrayList<>(1);
            // Every OtherTransSummaryEnum is scanned, and each summary row whose dependency
            // dimension equals the changed row's dimension is collected. One detail row can
            // therefore feed several summary rows.
            for (OtherTransSummaryEnum otherTransSummaryEnum : OtherTransSummaryEnum.values()) {
                List<OtherTransSummaryDynRowDto> dynRows = otherTransSummaryEnum.getDynRows().stream().filter(p -> p.getDependencyDynRowDimension().equals(rowDimension)).collect(Collectors.toList());
                summaryDynRows.addAll(dynRows);
            }
            // No summary row depends on this detail row, so there is nothing to recalculate for
            // it.
            if(CollectionUtils.isEmpty(summaryDynRows)){
                continue;
            }

            // 判断是国外还是国内，并分别找出关联影响行
            String countryValue = showData.get(cellKey.substring(0, (cellKey.lastIndexOf("#") + 1)) + "qtjymxb_gjdq");
            // Domestic or abroad is decided by the country cell of the same changed row. While that
            // cell is still empty, no summary is recalculated for the row.
            if (StringUtils.isEmpty(countryValue)) {
                continue;
            }
            // The country cell must hold a numeric id; any other text makes parseLong throw
            // NumberFormatException.
            long countryId = Long.parseLong(countryValue);
            // Only the side this flag selects is rebuilt for each summary row; the other side's
            // cells and rows are left as they are.
            boolean isDomestic = IctmDraftGlobalDynRowListFetchBusiness.domesticCountryIds.contains(countryId);
            for (OtherTransSummaryDynRowDto summaryDynRow : summaryDynRows) {
                // The summary is rebuilt from all detail rows in showData, not only from the
                // changed cell, so its values match the whole current table.
                Map<String, String> changeCellDataMap = getSummaryChangedCellDataMap(showData, summaryDynRow, isDomestic);
                // 需要进行动态增减行处理
                handleDynRows(changeCellDataMap, showData, summaryDynRow, isDomestic, result);
                // When several summary rows or changed cells produce the same cell key, the value
                // merged last wins.
                changeDataMap.putAll(changeCellDataMap);
            }
        }
        log.info("===========IctmDraftDeclareDynamicRowCalculateServiceImpl#dynamicRowCalculate===return:{}", JSONObject.toJSONString(changeDataMap));
        // The result's add and delete maps are filled by handleDynRows. Its changed-cell map is
        // changeDataMap, because that same map was passed to the result's constructor.
        return result;
    }

    /**
     * 根据变更的单元格数据获取关联交易匹配表的数据
     *
     * @param showData 前端显示用的plugin.data数据
     * @param changedCellKey 变更的单元格key
     * @return 关联交易明细数据
     */
    public List<OtherTransDetailDto> getOtherTransDetailList(Map<String, String> showData, String changedCellKey){
        // Only the row dimension, the first segment of the key, is used; the row index and column
        // in the key are ignored.
        String[] cellKeySplit = changedCellKey.split("#");
        // otherTransDetailList 里的数据需要根据变更后的数据进行更新
        return DraftDynCellDataConvertBusiness.getOtherTransDetailList(showData, cellKeySplit[0]);
    }

    /**
     * 根据变更的动态行和单元格数据生成对应目标动态行单元格数据待前端自动更新
     *
     * @param otherTransDetailList   需要根据此数据来生成对应的动态行
     * @param dynRowDimension 动态行单元格行纬度
     * @return 动态行单元格数据
     */
    public Map<String, String> getDetailChangedCellDataMap(List<OtherTransDetailDto> otherTransDetailList, String dynRowDimension){
        // The capacity allows for the five cells written per detail item.
        Map<String, String> result = new HashMap<>(otherTransDetailList.size() * 5);
        // Rows are numbered from 1 in list order. For two items, seq cells "1" and "2" are written
        // for rows 1 and 2.
        int index = 1;
        for (OtherTransDetailDto otherTransDetail : otherTransDetailList) {
            // seq
            result.put(IctmDraftGlobalDynRowListFetchBusiness.getDynRowColDimension(dynRowDimension, index, "qtjymxb_seq"), String.valueOf(index));
            // 交易方
            result.put(IctmDraftGlobalDynRowListFetchBusiness.getDynRowColDimension(dynRowDimension, index, "qtjymxb_jyf"), otherTransDetail.getRelatedPartyId().toString());
            // 业务名称
            result.put(IctmDraftGlobalDynRowListFetchBusiness.getDynRowColDimension(dynRowDimension, index, "qtjymxb_ywmc"), otherTransDetail.getBizName());
            // 交易内容
            result.put(IctmDraftGlobalDynRowListFetchBusiness.getDynRowColDimension(dynRowDimension, index, "qtjymxb_jynr"), String.join("、", otherTransDetail.getTransContentId().stream().map(p -> p.toString()).collect(Collectors.toList())));
            // 交易金额
            String amountDimension = IctmDraftGlobalDynRowListFetchBusiness.getDynRowColDimension(dynRowDimension, index, "qtjymxb_jyje");
            // The party id, content ids and amount are turned into text with toString, so a null
            // in any of them throws NullPointerException.
            result.put(amountDimension, otherTransDetail.getTransAmount().toString());
            index++;
        }
        return result;
    }

    /**
     * 根据变更的动态行和单元格数据生成对应目标动态行单元格数据待前端自动更新
     *
     * @param relatedFinancingList   需要根据此数据来生成对应的动态行
     * @param dynRowDimension 关联方融资行纬度
     * @return 动态行单元格数据
     */
    public Map<String, String> getRelatedFinancingChangedCellDataMap(List<RelatedFinancingDto> relatedFinancingList, String dynRowDimension){
        // The capacity allows for the nine cells written per financing item.
        Map<String, String> result = new HashMap<>(relatedFinancingList.size() * 9);
        int index = 1;
        for (RelatedFinancingDto relatedFinancing : relatedFinancingList) {
            // seq
            result.put(IctmDraftGlobalDynRowListFetchBusiness.getDynRowColDimension(dynRowDimension, index, "glzjrt_seq"), String.valueOf(index));
            // 交易方
            result.put(IctmDraftGlobalDynRowListFetchBusiness.getDynRowColDimension(dynRowDimension, index, "qtjymxb_jyf"), relatedFinancing.getRelatedPartyId().toString());
            // 业务名称
            result.put(IctmDraftGlobalDynRowListFetchBusiness.getDynRowColDimension(dynRowDimension, index, "qtjymxb_ywmc"), relatedFinancing.getBizName());
            // 交易内容
            result.put(IctmDraftGlobalDynRowListFetchBusiness.getDynRowColDimension(dynRowDimension, index, "qtjymxb_jynr"), String.join("、", relatedFinancing.getTransContentId().stream().map(p -> p.toString()).collect(Collectors.toList())));
            // 交易金额
            String amountDimension = IctmDraftGlobalDynRowListFetchBusiness.getDynRowColDimension(dynRowDimension, index, "glzjrt_jyjelx");
            // The amount goes to the "glzjrt_jyjelx" column. The party, business name and content
            // columns above use the "qtjymxb_" names, and the remaining columns use "glzjrt_"
            // names.
            result.put(amountDimension, relatedFinancing.getTransAmount().toString());
            // 借贷金额本金
            result.put(IctmDraftGlobalDynRowListFetchBusiness.getDynRowColDimension(dynRowDimension, index, "glzjrt_jdjebj"), relatedFinancing.getLoanAmount().toString());
            // 起始日期
            result.put(IctmDraftGlobalDynRowListFetchBusiness.getDynRowColDimension(dynRowDimension, index, "glzjrt_startdate"), DateUtils.format(relatedFinancing.getYearStartDate()));
            // 结束日期
            result.put(IctmDraftGlobalDynRowListFetchBusiness.getDynRowColDimension(dynRowDimension, index, "glzjrt_enddate"), DateUtils.format(relatedFinancing.getYearEndDate()));
            // 约定利率
            result.put(IctmDraftGlobalDynRowListFetchBusiness.getDynRowColDimension(dynRowDimension, index, "glzjrt_ydll"), relatedFinancing.getAgreedInterestRate().toString());
            // The row numbering and the seq value advance together, starting at 1.
            index++;
        }
        return result;
    }

    /**
     * 根据变更的动态行和单元格数据生成对应目标动态行单元格数据待前端自动更新
     *
     * @param showData   前端显示用的plugin.data数据
     * @param summaryDynRow 关联交易汇总动态行配置摘要
     * @param isDomestic 是否国内动态行
     * @return  返回变化的dyncellDataMap
     */
    public Map<String, String> getSummaryChangedCellDataMap(Map<String, String> showData, OtherTransSummaryDynRowDto summaryDynRow, Boolean isDomestic){
        // otherTransDetailMap 里的数据需要根据变更后的数据进行更新
        Map<String, List<OtherTransDetailDto>> otherTransDetails = getOtherTransDetails(showData);
        // Every detail group is re-read from showData on each call, so the group for this summary
        // row's dependency already holds the edit made by the caller.
        log.info("===========IctmDraftDeclareDynamicRowCalculateServiceImpl#getSummaryChangedCellDataMap===otherTransDetails:{}", JSONObject.toJSONString(otherTransDetails));
        // The ids are gathered across all groups, not just the dependency group, and are then used
        // to narrow the dependency group's list below.
        Set<Long> questionDataIdList = IctmDraftGlobalDynRowListFetchBusiness.getQuestionDataIdList(otherTransDetails);
        log.info("===========IctmDraftDeclareDynamicRowCalculateServiceImpl#getSummaryChangedCellDataMap===questionDataIdList:{}", JSONObject.toJSONString(questionDataIdList));
        // Only the detail rows of the dimension this summary row depends on are kept, after
        // filtering with the ids gathered above.
        List<OtherTransDetailDto> otherTransDetailList = IctmDraftGlobalDynRowListFetchBusiness.getSummaryNeedOtherTransDetailData(otherTransDetails.get(summaryDynRow.getDependencyDynRowDimension()), questionDataIdList);
        log.info("===========IctmDraftDeclareDynamicRowCalculateServiceImpl#getSummaryChangedCellDataMap===otherTransDetailList:{}", JSONObject.toJSONString(otherTransDetailList));
        Map<String, String> result = new HashMap<>(16);
        // isDomestic is a Boolean, so a null value throws NullPointerException when unboxed here.
        if(isDomestic){
            // Rows are sorted by transaction amount, largest first, so the top-5 builder gets the
            // biggest amounts first. Comparator.comparing throws if any amount is null.
            List<OtherTransDetailDto> domesticOtherTransDetailList = otherTransDetailList.stream()
                    .filter(p -> IctmDraftGlobalDynRowListFetchBusiness.domesticCountryIds.contains(p.getCountryId()))
                    .sorted(Comparator.comparing(OtherTransDetailDto::getTransAmount).reversed()).collect(Collectors.toList());
            // 先算国内Top5动态行数据
            // 取国内交易金额前5
            DynamicRowModel summaryTop5DynData = IctmDraftGlobalDynRowListFetchBusiness.getSummaryTop5DynData(summaryDynRow.getDomesticTop5DynRowDimension(), 0L,
                    domesticOtherTransDetailList, summaryDynRow.getTransDirection(), summaryDynRow.getDomesticTop5DynRowStartIndex());
            // 生成动态行数据
            for (Map<String, String> dynDataMap : summaryTop5DynData.getRowList()) {
                // Each returned row map holds the cells of one row; merging them gives one flat
                // key-to-value map for every top-5 cell.
                result.putAll(dynDataMap);
            }
            // 若国内其他交易数据大于5则需要算其他动态行数据
            if(domesticOtherTransDetailList.size() > IctmDraftGlobalDynRowListFetchBusiness.FIVE) {
                // 取国内“其他”金额合计
                DynamicRowModel summaryOtherDynData = IctmDraftGlobalDynRowListFetchBusiness.getSummaryOtherDynData(summaryDynRow.getDomesticOtherDynRowDimension(), 0L,
                        domesticOtherTransDetailList, summaryDynRow.getTransDirection(), summaryDynRow.getDomesticOtherDynRowStartIndex());
                // 生成动态行数据
                for (Map<String, String> otherDynDataMap : summaryOtherDynData.getRowList()) {
                    // The "other" row cells join the same flat map as the top-5 cells, under the
                    // "other" dimension.
                    result.putAll(otherDynDataMap);
                }
            }
        } else {
            // 先算国外Top5动态行数据
            List<OtherTransDetailDto> abroadOtherTransDetailList = otherTransDetailList.stream()
                    .filter(p -> !IctmDraftGlobalDynRowListFetchBusiness.domesticCountryIds.contains(p.getCountryId()))
                    .sorted(Comparator.comparing(OtherTransDetailDto::getTransAmount).reversed()).collect(Collectors.toList());
            // 生成国外Top5动态行数据
            DynamicRowModel summaryTop5DynData = IctmDraftGlobalDynRowListFetchBusiness.getSummaryTop5DynData(summaryDynRow.getAbroadTop5DynRowDimension(), 0L,
                    abroadOtherTransDetailList, summaryDynRow.getTransDirection(), summaryDynRow.getAbroadTop5DynRowStartIndex());
            // 生成动态行数据
            for (Map<String, String> dynDataMap : summaryTop5DynData.getRowList()) {
                // The abroad side mirrors the domestic one, with rows whose country id is not in
                // the domestic set and the abroad dimensions and start indexes.
                result.putAll(dynDataMap);
            }
            // 若国外其他交易数据大于5则需要算其他动态行数据
            if(abroadOtherTransDetailList.size() > IctmDraftGlobalDynRowListFetchBusiness.FIVE) {
                // 取国外“其他”金额合计
                DynamicRowModel summaryOtherDynData = IctmDraftGlobalDynRowListFetchBusiness.getSummaryOtherDynData(summaryDynRow.getAbroadOtherDynRowDimension(), 0L,
                        abroadOtherTransDetailList, summaryDynRow.getTransDirection(), summaryDynRow.getAbroadOtherDynRowStartIndex());
                // 生成动态行数据
                for (Map<String, String> otherDynDataMap : summaryOtherDynData.getRowList()) {
                    // The cells of the abroad "other" block, built only when there are more than
                    // five abroad items.
                    result.putAll(otherDynDataMap);
                }
            }
        }
        // Cells of rows that are now empty are not emitted; those rows are removed through
        // handleDynRows.
        return result;
    }

    /**
     * 获取关联交易匹配表数据
     *
     * @param showData 前端显示用的plugin.data数据
     * @return 按动态行维度分组的关联交易明细数据
     */
    public Map<String, List<OtherTransDetailDto>> getOtherTransDetails(Map<String, String> showData){
        // One entry is made per distinct dynamic row dimension of the rule configs. Configs
        // sharing a dimension rebuild the same list, and it overwrites the earlier entry.
        Map<String, List<OtherTransDetailDto>> otherTransDetails = new HashMap<>(12);
        for (DeclareRuleConfigEnum value : DeclareRuleConfigEnum.values()) {
            // Each group is built from the current showData, so it reflects edits already applied
            // in this call.
            otherTransDetails.put(value.getDynRowDimension(), DraftDynCellDataConvertBusiness.getOtherTransDetailList(showData, value.getDynRowDimension()));
        }
        return otherTransDetails;
    }


    /**
     * 处理动态行
     *
     * @param changeCellDataMap 变更后的动态行单元格数据
     * @param showData 前端显示用的plugin.data数据
     * @param summaryDynRow OtherTransSummaryDynRowDto对象
     * @param isDomestic 是否是国内关联交易
     * @param result DeclareDynamicRowCalculateServiceResult对象
     */
    public void handleDynRows(Map<String, String> changeCellDataMap, Map<String, String> showData, OtherTransSummaryDynRowDto summaryDynRow, Boolean isDomestic, DeclareDynamicRowCalculateServiceResult result){
        // Only the "other" block of the chosen side has rows added or removed. The top-5 rows are
        // updated only through changed cell values.
        String dynRowDimension = isDomestic ? summaryDynRow.getDomesticOtherDynRowDimension() : summaryDynRow.getAbroadOtherDynRowDimension();
        // Cells are matched by key prefix, so every column of every row under the dimension is
        // counted.
        List<Map.Entry<String, String>> showDynRowDataMap = showData.entrySet().stream()
                .filter(p -> p.getKey().startsWith(dynRowDimension))
                .collect(Collectors.toList());
        // Highest row number currently displayed for the block, or 0 if none.
        int showDataMaxRowIndex = getDynRowMaxRowIndex(showDynRowDataMap);
        List<Map.Entry<String, String>> changeDynRowCellData = changeCellDataMap.entrySet().stream()
                .filter(p -> p.getKey().startsWith(dynRowDimension))
                .collect(Collectors.toList());
        // Highest row number in the rebuilt data. It is 0 when the "other" block was not built,
        // that is with five or fewer items.
        int changeCellDataMaxRowIndex = getDynRowMaxRowIndex(changeDynRowCellData);
        // For example, with rows 1 to 4 shown and rows 1 to 2 rebuilt, rows 3 and 4 are listed for
        // deletion. When both maxima are equal, nothing is added or removed, and the new values
        // reach the page only through the changed-cell map.
        if(showDataMaxRowIndex > changeCellDataMaxRowIndex) {
            // 若新动态行总行数小于showDataMaxRowIndex，则需要移除最后插入的其他动态行和动态行对应列的数据
            List<Integer> deleteRowIndexes = new ArrayList<>(showDataMaxRowIndex - changeCellDataMaxRowIndex);
            // Only the rows above the new maximum are listed, in ascending order.
            for (int i = changeCellDataMaxRowIndex + 1; i <= showDataMaxRowIndex; i++) {
                deleteRowIndexes.add(i);
            }
            // The delete list is keyed by the dimension with the "#1" suffix, the same key form
            // used for the add map below.
            result.getDynRowCellListForDel().put(dynRowDimension+"#1", deleteRowIndexes);
        } else if(showDataMaxRowIndex < changeCellDataMaxRowIndex) {
            // 若大于showDataMaxRowIndex则需要将多出的数据封装成cellDataMap形式，动态增行。
            Map<String, String> addRowCellDataMap = new HashMap<>((changeCellDataMaxRowIndex - showDataMaxRowIndex) * 6);
            // For example, with row 1 shown and rows up to 3 rebuilt, rows 2 and 3 are built from
            // the rebuilt seq, party, business, content, direction and amount cells. A cell
            // missing from the rebuilt data passes null.
            for (int i = showDataMaxRowIndex + 1; i <= changeCellDataMaxRowIndex; i++) {
                addRowCellDataMap.putAll(IctmDraftGlobalDynRowListFetchBusiness.getSummaryDynRowData(dynRowDimension, i,
                        changeCellDataMap.get(getDynRowColDimension(dynRowDimension, i, "qtjymxb_seq")),
                        changeCellDataMap.get(getDynRowColDimension(dynRowDimension, i, "qtjymxb_jyf")),
                        changeCellDataMap.get(getDynRowColDimension(dynRowDimension, i, "qtjymxb_ywmc")),
                        changeCellDataMap.get(getDynRowColDimension(dynRowDimension, i, "qtjymxb_jynr")),
                        changeCellDataMap.get(getDynRowColDimension(dynRowDimension, i, "qtjymxb_jyfx")),
                        changeCellDataMap.get(getDynRowColDimension(dynRowDimension, i, "qtjymxb_jyje"))));
            }
            // The cells of every new row are packed into one map, stored as a single-element list
            // under the block key.
            List<Map<String, String>> addRows = new ArrayList<>(1);
            addRows.add(addRowCellDataMap);
            result.getDynRowForAdd().put(dynRowDimension + "#1", addRows);
        }
    }

    /**
     * 根据动态单元格数据List获取最大的行索引
     *
     * @param dynRowDataMap 动态行单元格数据
     * @return 最大行索引，没有数据时为0
     */
    private Integer getDynRowMaxRowIndex(Collection<Map.Entry<String, String>> dynRowDataMap){
        // Only keys with exactly three '#' segments count, and their middle segment is read as the
        // row number. For example "dimA#12#col" gives 12. A descending sort followed by findFirst
        // returns the largest number, or 0 for an empty collection. A non-numeric middle segment
        // throws NumberFormatException.
        return dynRowDataMap.stream()
                .filter(p -> p.getKey().split("#").length == 3)
                .map(p -> Integer.parseInt(p.getKey().split("#")[1]))
                .sorted((a, b) -> Integer.compare(b, a))
                .findFirst()
                .orElse(0);
    }

    /**
     * 根据行维度、行号及列维度，获取动态行单元格的维度信息
     *
     * @param dynRowDimension 动态行维度
     * @param index 行号
     * @param colDimension  列维度
     * @return 单元格维度
     */
    private String getDynRowColDimension(String dynRowDimension, int index, String colDimension){
        // Delegates so that the cell keys built here use the same format as the keys produced by
        // the fetch business.
        return IctmDraftGlobalDynRowListFetchBusiness.getDynRowColDimension(dynRowDimension, index, colDimension);
    }
}
