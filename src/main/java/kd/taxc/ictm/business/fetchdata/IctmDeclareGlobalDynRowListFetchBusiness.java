/*
 * Builds the cell maps for three dynamic-row sheets of the related-party declaration report, one
 * sheet row per call, where each map goes from a composed row-column key to a string value. The
 * relationship row and the overseas related-party row read fields of a related-party
 * DynamicObject. The funds-lending row instead copies values already held in a draft cell map into
 * declare keys. Every key comes from compositeRowColDimension, and the first and third methods use
 * the domestic country id set of IctmDraftGlobalDynRowListFetchBusiness to choose a branch.
 * Nothing is kept between calls, and each call returns a new HashMap.
 */
package kd.taxc.ictm.business.fetchdata;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.util.StringUtils;
import kd.taxc.ictm.business.declarereport.IctmDeclareReportFixCellDataBusiness;
import kd.taxc.ictm.common.enums.DeclareReportDynRowEnum;
import kd.taxc.ictm.common.util.DateUtils;

public class IctmDeclareGlobalDynRowListFetchBusiness {

    /**
     * 获取关联关系动态行（国内（境）居民企业|非居民企业 类型的关联方在此sheet显示）
     *
     * @param relatedParty 关联方
     * @param rowIndex     综合所得行号
     * @param seq          顺序号
     * @param startDate    取数开始时间
     * @param endDate      取数结束时间
     */
    public static Map<String, String> getRelatedRelationshipDynRowMap(DynamicObject relatedParty, String rowIndex, String seq, Date startDate, Date endDate) {
        // At most nine cells are written; the certificate-type cell is skipped when the
        // foreign-type branch finds no id number.
        Map<String, String> dynRowMap = new HashMap<>(9);
        // Every key is built from this sheet's row dimension, the caller's row index and a column
        // key, so one call fills exactly one sheet row.
        String dynRowDimension = DeclareReportDynRowEnum.RELATED_RELATIONSHIP_DYN_ROW.getDynRowDimension();
        dynRowMap.put(compositeRowColDimension(dynRowDimension, rowIndex, "glgxb_seq"), seq);
        // The name cell holds the related party's id rather than its name text, and the type and
        // area cells below are likewise filled with ids.
        dynRowMap.put(compositeRowColDimension(dynRowDimension, rowIndex, "glgxb_glfmcl"), relatedParty.getString("id"));
        long typeId = relatedParty.getLong("type.id");
        dynRowMap.put(compositeRowColDimension(dynRowDimension, rowIndex, "glgxb_glflxl"), String.valueOf(typeId));
        long areaId = relatedParty.getLong("area.id");
        dynRowMap.put(compositeRowColDimension(dynRowDimension, rowIndex, "glgxb_gjdql"), String.valueOf(areaId));
        String idNumber = relatedParty.getString("idnumber");
        // Type numbers 1 and 3 are matched as strings, and the area counts as domestic when it
        // equals any id in the shared domestic set.
        if (Stream.of("1", "3").anyMatch(typeNo -> typeNo.equals(relatedParty.getString("type.number")))
                && IctmDraftGlobalDynRowListFetchBusiness.domesticCountryIds.stream().noneMatch(domesticId -> domesticId == areaId)) {
            // 关联方类型编码为1或3且地区不在境内时，有证件号才填默认证件种类
            if (StringUtils.isNotEmpty(idNumber)) {
                dynRowMap.put(compositeRowColDimension(dynRowDimension, rowIndex, "glgxb_zjzll"), "1899969749635689474");
            }
        } else {
            // Any other type number, or a domestic area, copies the party's own certificate type
            // id whether or not an id number exists.
            dynRowMap.put(compositeRowColDimension(dynRowDimension, rowIndex, "glgxb_zjzll"), relatedParty.getString("idtype.id"));
        }
        // 证件号码
        dynRowMap.put(compositeRowColDimension(dynRowDimension, rowIndex, "glgxb_nsrsbhhsfzjhml"), idNumber);
        // 默认关联关系类型
        dynRowMap.put(compositeRowColDimension(dynRowDimension, rowIndex, "glgxb_glgxlxl"), "1899388771951183872");
        // The start and end dates come from the caller's fetch period, formatted by DateUtils, and
        // not from dates stored on the party.
        dynRowMap.put(compositeRowColDimension(dynRowDimension, rowIndex, "glgxb_qsrql"), DateUtils.format(startDate));
        dynRowMap.put(compositeRowColDimension(dynRowDimension, rowIndex, "glgxb_jzrql"), DateUtils.format(endDate));
        return dynRowMap;
    }

    /**
     * 获取境外关联方信息动态行
     *
     * @param relatedParty 关联方
     * @param rowIndex     综合所得明细行号
     * @param seq          顺序号
     * @param startDate    动态行任务参数中的取数开始时间
     */
    public static Map<String, String> getOverseasRelatedPartyDynRowMap(DynamicObject relatedParty, String rowIndex, String seq, Date startDate) {
        // At most 24 cells are written, and the two tax-year date cells are added only when both
        // pay dates exist.
        Map<String, String> dynRowMap = new HashMap<>(24);
        String dynRowDimension = DeclareReportDynRowEnum.OVERSEAS_RELATED_PARTY_DYN_ROW.getDynRowDimension();
        // As in the relationship row, the name cell takes the party id, while the area, business
        // place, currency, industry and exchange cells take referenced ids.
        dynRowMap.put(compositeRowColDimension(dynRowDimension, rowIndex, "jwglfxxb_seq"), seq);
        dynRowMap.put(compositeRowColDimension(dynRowDimension, rowIndex, "jwglfxxb_nsrmc"), relatedParty.getString("id"));
        dynRowMap.put(compositeRowColDimension(dynRowDimension, rowIndex, "jwglfxxb_nsrsbh"), relatedParty.getString("idnumber"));
        dynRowMap.put(compositeRowColDimension(dynRowDimension, rowIndex, "jwglfxxb_zcgjdq"), relatedParty.getString("area.id"));
        dynRowMap.put(compositeRowColDimension(dynRowDimension, rowIndex, "jwglfxxb_jygjdq"), relatedParty.getString("businessplace.id"));
        dynRowMap.put(compositeRowColDimension(dynRowDimension, rowIndex, "jwglfxxb_jyfw"), relatedParty.getString("businessscope"));
        dynRowMap.put(compositeRowColDimension(dynRowDimension, rowIndex, "jwglfxxb_sysdsxzdszmc"), relatedParty.getString("taxtype"));
        dynRowMap.put(compositeRowColDimension(dynRowDimension, rowIndex, "jwglfxxb_sssdsxzdszdssyh"), relatedParty.getString("taxdiscount"));
        // 实缴股权有无
        dynRowMap.put(compositeRowColDimension(dynRowDimension, rowIndex, "jwglfxxb_sjsf"), BigDecimal.ZERO.toString());
        dynRowMap.put(compositeRowColDimension(dynRowDimension, rowIndex, "jwglfxxb_zczbbz"), relatedParty.getString("registercurrency.id"));
        dynRowMap.put(compositeRowColDimension(dynRowDimension, rowIndex, "jwglfxxb_zczbje"), relatedParty.getString("registervalue"));
        dynRowMap.put(compositeRowColDimension(dynRowDimension, rowIndex, "jwglfxxb_tzzebz"), relatedParty.getString("totalcurrency.id"));
        dynRowMap.put(compositeRowColDimension(dynRowDimension, rowIndex, "jwglfxxb_tzzeje"), relatedParty.getString("totalvalue"));
        dynRowMap.put(compositeRowColDimension(dynRowDimension, rowIndex, "jwglfxxb_sshy"), relatedParty.getString("industrycode.id"));
        // The party's fiscal-year dates are moved into the year of startDate, and if either pay
        // date is missing, both cells are left out.
        if (relatedParty.getDate("paystartdate") != null && relatedParty.getDate("payenddate") != null) {
            int year = DateUtils.getYear(startDate);
            String payStartDateStr = DateUtils.format(relatedParty.getDate("paystartdate"));
            Date payEndDate = relatedParty.getDate("payenddate");
            // The first four characters of the formatted pay start date are swapped for
            // startDate's year, so a pay start of 2019-04-01 under a 2023 startDate becomes
            // 2023-04-01.
            String startDateStr = payStartDateStr.replace(payStartDateStr.substring(0, 4), String.valueOf(year));
            String payEndDateStr = DateUtils.format(relatedParty.getDate("payenddate"));
            String endDateStr = payEndDateStr.replace(payEndDateStr.substring(0, 4), String.valueOf(year));
            // A period that does not end on 31 December runs into the next year, so the end year
            // becomes year + 1: a pay end of 2020-03-31 with year 2023 gives 2024-03-31, while
            // 2019-12-31 gives 2023-12-31.
            if (DateUtils.getMonthOfDate(payEndDate) != 12 || DateUtils.getDayOfDate(payEndDate) != 31) {
                endDateStr = payEndDateStr.replace(payEndDateStr.substring(0, 4), String.valueOf(year + 1));
            }
            dynRowMap.put(compositeRowColDimension(dynRowDimension, rowIndex, "jwglfxxb_szgnsndqsrq"), startDateStr);
            dynRowMap.put(compositeRowColDimension(dynRowDimension, rowIndex, "jwglfxxb_szgnsndjzrq"), endDateStr);
        }
        // 0不是，1是
        String isLegalPerson = "1".equals(relatedParty.getString("type.number")) ? "1" : "0";
        // Only type number "1" sets this flag to "1"; every other type, including 3, gives "0".
        dynRowMap.put(compositeRowColDimension(dynRowDimension, rowIndex, "jwglfxxb_dlfr"), isLegalPerson);
        dynRowMap.put(compositeRowColDimension(dynRowDimension, rowIndex, "jwglfxxb_fddbrhfzr"), relatedParty.getString("legalperson"));
        // Boolean party fields are written as "1" for true and "0" for false.
        dynRowMap.put(compositeRowColDimension(dynRowDimension, rowIndex, "jwglfxxb_dlhs"), relatedParty.getBoolean("alonecal") ? "1" : "0");
        dynRowMap.put(compositeRowColDimension(dynRowDimension, rowIndex, "jwglfxxb_bzgbcwbb"), relatedParty.getBoolean("individualrpt") ? "1" : "0");
        dynRowMap.put(compositeRowColDimension(dynRowDimension, rowIndex, "jwglfxxb_ssgs"), relatedParty.getBoolean("islistedcompany") ? "1" : "0");
        dynRowMap.put(compositeRowColDimension(dynRowDimension, rowIndex, "jwglfxxb_ssgpdm"), relatedParty.getString("stockcode"));
        dynRowMap.put(compositeRowColDimension(dynRowDimension, rowIndex, "jwglfxxb_ssjys"), relatedParty.getString("exchange.id"));
        dynRowMap.put(compositeRowColDimension(dynRowDimension, rowIndex, "jwglfxxb_jzbwb"), relatedParty.getString("recordingcurrency.id"));
        return dynRowMap;
    }

    /**
     * 资金拆解数据（14-1借入加明细|14-2贷出加明细）
     *
     * @param draftDynRowDimension   草稿表格动态行维度
     * @param declareDynRowDimension 申报表格动态行维度
     * @param cellKeyValueMap        单元格key value
     * @param declareRowIndex        综合所得明细行号
     * @param draftRowIndex          草稿明细行号
     */
    public static Map<String, String> getIncorporatingAndReleasingFundDynRowMap(String draftDynRowDimension, String declareDynRowDimension, Map<String, String> cellKeyValueMap, String declareRowIndex, String draftRowIndex) {
        // Each declare cell in this row is read from the draft cell map for the matching draft
        // column at draftRowIndex, then rekeyed from the draft dimension to the declare dimension.
        Map<String, String> dynRowMap = new HashMap<>(7);
        // The declare row index also serves as the item sequence number, so row "3" shows sequence
        // 3.
        dynRowMap.put(compositeRowColDimension(declareDynRowDimension, declareRowIndex, "common_item_sequence_number"), declareRowIndex);
        // 关联方名称
        dynRowMap.put(compositeRowColDimension(declareDynRowDimension, declareRowIndex, "glrrandrczjb_glfmc"), cellKeyValueMap.get(compositeRowColDimension(draftDynRowDimension, draftRowIndex, "glzjrt_jyf")));
        // 关联交易内容
        dynRowMap.put(compositeRowColDimension(declareDynRowDimension, declareRowIndex, "glrrandrczjb_gljynr"), cellKeyValueMap.get(compositeRowColDimension(draftDynRowDimension, draftRowIndex, "glzjrt_jynr")));
        // 拆借金额（绝对值）
        dynRowMap.put(compositeRowColDimension(declareDynRowDimension, declareRowIndex, "glrrandrczjb_jdje"), cellKeyValueMap.get(compositeRowColDimension(draftDynRowDimension, draftRowIndex, "glzjrt_jdjebj")));
        // 本年占用天数
        Integer yearOccupyDays = Integer.parseInt(cellKeyValueMap.get(compositeRowColDimension(draftDynRowDimension, draftRowIndex, "glzjrt_nrzyts")));
        // The days value parsed above must be a numeric string or parseInt throws; a full leap
        // year of 366 days is capped at 365, and other counts pass through unchanged.
        yearOccupyDays = yearOccupyDays == 366 ? 365 : yearOccupyDays;
        dynRowMap.put(compositeRowColDimension(declareDynRowDimension, declareRowIndex, "glrrandrczjb_bnsjzyts"), yearOccupyDays.toString());
        // 明细是国内的传 国内，否则传 境外
        Long countryId = Long.parseLong(cellKeyValueMap.get(compositeRowColDimension(draftDynRowDimension, draftRowIndex, "glzjrt_gjdq")));
        // The country value must also parse as a long; a domestic id fills only the domestic
        // amount-type cell and any other id fills only the overseas one, both from the same draft
        // cell.
        if (IctmDraftGlobalDynRowListFetchBusiness.domesticCountryIds.contains(countryId)) {
            // 国内
            dynRowMap.put(compositeRowColDimension(declareDynRowDimension, declareRowIndex, "glrrandrczjb_jngljyjelx"), cellKeyValueMap.get(compositeRowColDimension(draftDynRowDimension, draftRowIndex, "glzjrt_jyjelx")));
        } else {
            // 境外
            dynRowMap.put(compositeRowColDimension(declareDynRowDimension, declareRowIndex, "glrrandrczjb_jwgljyjelx"), cellKeyValueMap.get(compositeRowColDimension(draftDynRowDimension, draftRowIndex, "glzjrt_jyjelx")));
        }
        return dynRowMap;
    }

    /**
     * Delegates to the fixed-cell report business, so keys here are composed the same way that
     * class composes them.
     */
    public static String compositeRowColDimension(String... values) {
        return IctmDeclareReportFixCellDataBusiness.compositeRowColDimension(values);
    }
}
