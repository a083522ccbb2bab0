/*
 * Builds the dynamic grid rows of a country-by-country report from member settlement records for
 * the exact period in the request. The query entry point first loads the country/region business
 * definition, which maps names to entry ids, and then fills four grids. Two grids hold sums per
 * tax jurisdiction, and two hold one row per settlement record with activity flags taken from the
 * tax-main records of each organisation. Every row is a map from "prefix#n#column" to a string,
 * and n counts only the rows that were kept.
 */
package kd.taxc.ictm.formplugin.fetchdata;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.annotation.GlobalDynamicRowPluginFlag;
import kd.taxc.bdtaxr.common.refactor.template.plugin.AbstractDynamicListBasePlugin;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.vo.BussinessParamsVo;

import org.apache.commons.lang3.StringUtils;

/***
 * 《国别报告》信息表
 */
@GlobalDynamicRowPluginFlag
public class IctmDeclareGBBGDynamicRowListFetchPlugin extends AbstractDynamicListBasePlugin {
    /**
     * Links each grid column to a boolean field of tctb_tax_main. The LinkedHashMap keeps the
     * query field order and the fill order of the grid columns the same on every call.
     */
    private static final Map<String, String> FIELD_MAP = new LinkedHashMap<>();
    static {
        FIELD_MAP.put("gbbgkgqyjtcystmd_yf", "development");
        FIELD_MAP.put("gbbgkgqyjtcystmd_cyhglwxzc", "assets");
        FIELD_MAP.put("gbbgkgqyjtcystmd_cg", "purchase");
        FIELD_MAP.put("gbbgkgqyjtcystmd_sczz", "manufacture");
        FIELD_MAP.put("gbbgkgqyjtcystmd_xsscyxhfx", "sales");
        FIELD_MAP.put("gbbgkgqyjtcystmd_xzglhzcfw", "amsservice");
        FIELD_MAP.put("gbbgkgqyjtcystmd_xfglftgnw", "labor");
        FIELD_MAP.put("gbbgkgqyjtcystmd_jtnbrz", "internalfinance");
        FIELD_MAP.put("gbbgkgqyjtcystmd_jrfw", "financialservice");
        FIELD_MAP.put("gbbgkgqyjtcystmd_bx", "insure");
        FIELD_MAP.put("gbbgkgqyjtcystmd_cygfhqtqygj", "instrument");
        FIELD_MAP.put("gbbgkgqyjtcystmd_fyyqy", "nonenterprises");
        FIELD_MAP.put("gbbgkgqyjtcystmd_qt", "otherbusiness");
    }

    /**
     * Returns an empty list when the definition with number GJDQ-01 is missing. Otherwise it
     * returns the four models in a fixed order: the two grouped grids, then the two per-member
     * grids. Both grids of a pair get the same data and differ only in their prefix.
     */
    @Override
    public List<DynamicRowModel> globalDynrowQuery(BussinessParamsVo bussinessParamsVo) {
        List<DynamicRowModel> result = new ArrayList<>(20);

        QFilter filter = new QFilter("number", "=", "GJDQ-01");
        DynamicObject bizdef = BusinessDataServiceHelper.loadSingle("tpo_ictm_bizdef",
                "entryentity,entryentity.id,entryentity.projectname,entryentity.projectfullname", filter.toArray());
        if (bizdef == null) {
            return result;
        }
        // Maps entry project names to entry ids as strings; when two entries share a name, the
        // first one wins.
        Map<String, String> nameIdMap = bizdef.getDynamicObjectCollection("entryentity").stream()
                .collect(Collectors.toMap(k -> k.getString("projectname"), v -> v.getString("id"), (k1, k2) -> k1));

        // A cast on a missing templateId yields null, and that null is passed on to the models.
        Long templateId = (Long) bussinessParamsVo.getExtendParams().get("templateId");
        String g114010Prefix = "gbbgsdsshywhdgbfbb_fetch_item";
        List<Map<String, String>> g114010Maps = getGroupMaps(bussinessParamsVo, g114010Prefix, nameIdMap);
        DynamicRowModel g114010RowModel = getDynamicRowModel(templateId, g114010Prefix, g114010Maps.size());
        g114010RowModel.setRowList(g114010Maps);
        String g114011Prefix = "gbbgsdsshywhdgbfbb_fetch_yw_item";
        List<Map<String, String>> g114011Maps = getGroupMaps(bussinessParamsVo, g114011Prefix, nameIdMap);
        DynamicRowModel g114011RowModel = getDynamicRowModel(templateId, g114011Prefix, g114011Maps.size());
        g114011RowModel.setRowList(g114011Maps);
        String g114020Prefix = "gbbgkgqyjtcystmd_fetch_item";
        List<Map<String, String>> g114020Maps = getNumberMaps(bussinessParamsVo, g114020Prefix, nameIdMap);
        DynamicRowModel g114020RowModel = getDynamicRowModel(templateId, g114020Prefix, g114020Maps.size());
        g114020RowModel.setRowList(g114020Maps);
        String g114021Prefix = "gbbgkgqyjtcystmd_fetch_yw_item";
        List<Map<String, String>> g114021Maps = getNumberMaps(bussinessParamsVo, g114021Prefix, nameIdMap);
        DynamicRowModel g114021RowModel = getDynamicRowModel(templateId, g114021Prefix, g114021Maps.size());
        g114021RowModel.setRowList(g114021Maps);

        result.add(g114010RowModel);
        result.add(g114011RowModel);
        result.add(g114020RowModel);
        result.add(g114021RowModel);

        return result;
    }

    @Override
    public List<Map<String, Object>> query(BussinessParamsVo bussinessParamsVo) {
        // This plugin supplies its data only through the dynamic-row query above.
        return null;
    }

    /**
     * Each returned row describes one tax jurisdiction whose name matches an entry of the country
     * definition; the amount columns are sums across all settlement records of that jurisdiction
     * in the period.
     */
    private List<Map<String, String>> getGroupMaps(BussinessParamsVo bussinessParamsVo, String clounmName, Map<String, String> nameIdMap) {
        List<Map<String, String>> rowList = new ArrayList<>(8);
        Date startDate = bussinessParamsVo.getStartDate();
        Date endDate = bussinessParamsVo.getEndDate();
        // Records match only when both period dates equal the request dates exactly.
        QFilter qFilter = new QFilter("initstartdate", "=", startDate).and("initenddate", "=", endDate);
        DataSet settleRmb = QueryServiceHelper.queryDataSet(this.getClass().getName(), "ictm_member_settle",
                "taxjurisdiction,taxjurisdiction.name,registeredcapitalcny,nonrelateincomecny,relateincomecny,allincomecny,relatedinvestmentcny,sqlrhkscny,sjsdscny,jtdqsdscny,retainedearningscny,tangibleassetscny,employeesnum",
                qFilter.toArray(), null);

        // Names are read from a separate distinct copy because the grouped result below carries
        // only the jurisdiction id and the sums.
        DataSet taxjurisdictionDataSet = settleRmb.copy().select("taxjurisdiction,taxjurisdiction.name").distinct();
        Map<Long, String> taxjurisdictionMap = new HashMap<>(8);
        for (Row row : taxjurisdictionDataSet) {
            taxjurisdictionMap.put(row.getLong("taxjurisdiction"), row.getString("taxjurisdiction.name"));
        }
        taxjurisdictionDataSet.close();
        // One output row per jurisdiction id, with the amount fields and the employee count
        // summed.
        DataSet dataSet = settleRmb.copy().groupBy(new String[]{"taxjurisdiction"}).sum("nonrelateincomecny")
                .sum("relateincomecny").sum("allincomecny").sum("relatedinvestmentcny").sum("sqlrhkscny").sum("sjsdscny")
                .sum("jtdqsdscny").sum("retainedearningscny").sum("tangibleassetscny").sum("registeredcapitalcny").sum("employeesnum").finish();
        if (!dataSet.isEmpty()) {
            while (dataSet.hasNext()) {
                Map<String, String> rowMap = new HashMap<>(8);
                Row row = dataSet.next();
                Long countryid = row.getLong("taxjurisdiction");
                // A grouped row with no jurisdiction can't be placed in the grid and is skipped.
                if (countryid == null || countryid == 0) {
                    continue;
                }
                // Looks up the jurisdiction name first and then the definition entry id; a name
                // missing from the definition skips the row.
                String bizDefEntryId = nameIdMap.get(taxjurisdictionMap.get(row.getLong("taxjurisdiction")));
                if (StringUtils.isEmpty(bizDefEntryId)) {
                    continue;
                }
                // Numbering uses the count of rows already kept, so skipped rows leave no gaps.
                // For example, if the second group is skipped, the third group becomes "...#2#".
                String prefix = clounmName + "#" + (rowList.size() + 1) + "#";
                rowMap.put(prefix + "gbbgsdsshywhdgbfbb_gjdq", bizDefEntryId);
                BigDecimal nonrelateincome = row.getBigDecimal("nonrelateincomecny");
                rowMap.put(prefix + "gbbgsdsshywhdgbfbb_fglf", String.valueOf(nonrelateincome));
                BigDecimal relateincome = row.getBigDecimal("relateincomecny");
                rowMap.put(prefix + "gbbgsdsshywhdgbfbb_glf", String.valueOf(relateincome));
                BigDecimal allincome = row.getBigDecimal("allincomecny");
                rowMap.put(prefix + "gbbgsdsshywhdgbfbb_zj", String.valueOf(allincome));
                BigDecimal sqlrhks = row.getBigDecimal("sqlrhkscny");
                rowMap.put(prefix + "gbbgsdsshywhdgbfbb_sqlrks", String.valueOf(sqlrhks));
                BigDecimal sjsds = row.getBigDecimal("sjsdscny");
                rowMap.put(prefix + "gbbgsdsshywhdgbfbb_yjnqysds", String.valueOf(sjsds));
                BigDecimal jtdqsds = row.getBigDecimal("jtdqsdscny");
                rowMap.put(prefix + "gbbgsdsshywhdgbfbb_bndjtdqysds", String.valueOf(jtdqsds));
                BigDecimal registeredcapital = row.getBigDecimal("registeredcapitalcny");
                rowMap.put(prefix + "gbbgsdsshywhdgbfbb_zczb", String.valueOf(registeredcapital));
                BigDecimal retainedearnings = row.getBigDecimal("retainedearningscny");
                rowMap.put(prefix + "gbbgsdsshywhdgbfbb_lcsy", String.valueOf(retainedearnings));
                Integer employeesnum = row.getInteger("employeesnum");
                rowMap.put(prefix + "gbbgsdsshywhdgbfbb_gyrs", String.valueOf(employeesnum));
                BigDecimal tangibleassets = row.getBigDecimal("tangibleassetscny");
                rowMap.put(prefix + "gbbgsdsshywhdgbfbb_yxzc", String.valueOf(tangibleassets));
                rowList.add(rowMap);
            }
        }
        // Both the source set and the grouped set are closed after the loop; the copies were drawn
        // from the source before it was closed.
        settleRmb.close();
        dataSet.close();
        return rowList;
    }

    /**
     * Each returned row describes one settlement record (member entity), giving its jurisdiction,
     * taxpayer name and country of registration, plus one "1"/"0" flag for each business activity
     * in FIELD_MAP.
     */
    private List<Map<String, String>> getNumberMaps(BussinessParamsVo bussinessParamsVo, String clounmName, Map<String, String> nameIdMap) {
        List<Map<String, String>> rowList = new ArrayList<>(8);
        Date startDate = bussinessParamsVo.getStartDate();
        Date endDate = bussinessParamsVo.getEndDate();
        QFilter qFilter = new QFilter("initstartdate", "=", startDate).and("initenddate", "=", endDate);
        DataSet settleRmb = QueryServiceHelper.queryDataSet(this.getClass().getName(), "ictm_member_settle",
                "org,taxpayername,taxjurisdiction,taxjurisdiction.name,countryid,countryid.name", qFilter.toArray(), null);

        DataSet orgDataSet = settleRmb.copy().select("org").distinct();
        Set<Long> orgIds = new HashSet<>();
        for (Row row : orgDataSet) {
            orgIds.add(row.getLong("org"));
        }
        orgDataSet.close();
        // Only tax-main records of the organisations in this period's settlements, and only those
        // with taxjurisdiction set to true, supply activity flags.
        QFilter taxMainFliter = new QFilter("orgid", "in", orgIds).and("taxjurisdiction", "=", true);
        DynamicObjectCollection tctbTaxMain = QueryServiceHelper.query("tctb_tax_main",
                "orgid,taxjurisdiction,development,assets,purchase,manufacture,sales,amsservice,labor,internalfinance,financialservice,insure,instrument,nonenterprises,otherbusiness",
                taxMainFliter.toArray());

        // 组织 -> 各业务活动是否勾选（"1"/"0"）
        Map<Long, Map<String, String>> orgValueMap = new HashMap<>(8);
        for (DynamicObject taxMainDyo : tctbTaxMain) {
            long orgid = taxMainDyo.getLong("orgid");

            HashMap<String, String> value = new HashMap<>(8);
            for (Map.Entry<String, String> entry : FIELD_MAP.entrySet()) {
                value.put(entry.getKey(), taxMainDyo.getBoolean(entry.getValue()) ? "1" : "0");
            }
            // If an organisation has more than one matching tax-main record, the last one read
            // decides its flags.
            orgValueMap.put(orgid, value);
        }

        int index = 1;
        // Unlike getGroupMaps, no grouping happens here, so one organisation can produce several
        // rows.
        if (!settleRmb.isEmpty()) {
            while (settleRmb.hasNext()) {
                Map<String, String> rowMap = new HashMap<>(8);
                Row row = settleRmb.next();
                Long orgId = row.getLong("org");
                Long taxjurisdiction = row.getLong("taxjurisdiction");
                Long countryid = row.getLong("countryid");
                // A record needs both a jurisdiction and a registration country; otherwise it is
                // skipped and index does not advance.
                if (taxjurisdiction == null || taxjurisdiction == 0 || countryid == null || countryid == 0) {
                    continue;
                }
                String bizDefEntryIdOfCountryId = nameIdMap.get(row.getString("countryid.name"));
                String bizDefEntryIdOfTaxjurisdiction = nameIdMap.get(row.getString("taxjurisdiction.name"));
                // Both names must resolve to definition entries. The grid stores entry ids, not
                // the names themselves.
                if (StringUtils.isEmpty(bizDefEntryIdOfCountryId) || StringUtils.isEmpty(bizDefEntryIdOfTaxjurisdiction)) {
                    continue;
                }

                // grid分录
                String prefix = clounmName + "#" + index + "#";
                // The index column repeats the row number used in the key prefix, so both read 1,
                // 2, 3 for the kept rows.
                rowMap.put(prefix + "gbbgkgqyjtcystmd_index", String.valueOf(index));
                rowMap.put(prefix + "gbbgkgqyjtcystmd_gjdq", bizDefEntryIdOfTaxjurisdiction);
                rowMap.put(prefix + "gbbgkgqyjtcystmd_ggjdqdcystmc", row.getString("taxpayername"));
                rowMap.put(prefix + "gbbgkgqyjtcystmd_cystzccld", bizDefEntryIdOfCountryId);
                for (Map.Entry<String, String> entry : FIELD_MAP.entrySet()) {
                    String key = prefix + entry.getKey();
                    // An organisation without a matching tax-main record gets "0" for every
                    // activity.
                    String value = orgValueMap.getOrDefault(orgId, new HashMap<>(8)).getOrDefault(entry.getKey(), "0");
                    rowMap.put(key, value);
                }

                rowList.add(rowMap);
                // Index grows only after a row is added, which keeps numbering contiguous.
                ++index;
            }
        }
        settleRmb.close();
        return rowList;
    }



    /**
     * The dynamic row number is the prefix plus "#1". The empty list set here is replaced when the
     * caller calls setRowList; the size is used only as the initial capacity.
     */
    private DynamicRowModel getDynamicRowModel(Long templateId, String dynRowNo, Integer rowListSize) {
        DynamicRowModel rowModel = new DynamicRowModel();
        rowModel.setTemplateId(templateId);
        rowModel.setDynRowNo(dynRowNo + "#1");
        rowModel.setRowList(new ArrayList<>(rowListSize));
        return rowModel;
    }

}
