/*
 * Adjusts which cells of the declaration report template are locked when it is opened, using the
 * values currently shown on the page. The entry method indexes the dimension cells of the fixed
 * rows and of the dynamic rows by cell key. It then hands those maps, with the shown data, to one
 * helper per table. Each helper flips style locks or the delete-row flag on the same Cell objects
 * the template holds, so the template passed in comes back changed. Base-data values arrive as id
 * strings, and an empty value or "0" counts as nothing selected.
 */
package kd.taxc.ictm.business.declarereport.extension;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporttemplate.service.DeclareReportTemplateService;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;
import kd.taxc.bdtaxr.common.enums.TaxationsysMappingEnum;
import kd.taxc.bdtaxr.common.refactor.template.domain.Cell;
import kd.taxc.bdtaxr.common.refactor.template.domain.Style;
import kd.taxc.bdtaxr.common.util.metadata.domain.EntityField;
import kd.taxc.bdtaxr.common.vo.TemplateVo;
import kd.taxc.ictm.business.fetchdata.IctmDraftGlobalDynRowListFetchBusiness;
import kd.taxc.ictm.business.relatedparty.RelatedPartyBusiness;
import kd.taxc.ictm.business.taxmain.IctmTaxMainCommonBusiness;
import kd.taxc.ictm.business.taxorg.IctmTaxOrgCommonBusiness;
import kd.taxc.ictm.common.enums.DeclareReportDynRowEnum;
import kd.taxc.ictm.common.enums.FillFormCatalogEnum;
import kd.taxc.ictm.common.util.DateUtils;

/**
 * 纳税申报模板处理-申报表模板加载后，也就是申报表模板打开时，
 * 可以对模板进行处理，比如根据数据库里的数据动态设置某些单元格为锁定/可填等等类似的操作，
 * 具体根据实际业务来
 */
public class IctmDeclareReportTemplateServiceImpl implements DeclareReportTemplateService {

    /**
     * Both maps are built with Collectors.toMap, which throws IllegalStateException if two
     * dimension cells share a cell key. The fixed-row helpers only ever lock. The two dynamic-row
     * helpers write different column keys. So the order in which the helpers run does not change
     * the outcome.
     */
    @Override
    public TemplateVo parseTemplateByCurrentData(TemplateVo template, DeclareRequestModel requestModel, DeclareResponseModel responseModel, Map<String, EntityField> typeMap, Map<String, String> showData) {
        // 固定行列单元格map
        Map<String, Cell> fixCellMap = template.getTemplate().stream()
                .flatMap(p -> p.getRowList().stream().flatMap(t -> t.stream()))
                .filter(t -> t.isDimensionCell())
                .collect(Collectors.toMap(k -> k.getCellKey(), v -> v));
        // 设置填报表目录锁定单元格
        this.setFillFormCatalogLockCell(fixCellMap, requestModel);
        // 设置报告企业基本信息锁定单元格
        this.setReportingEnterpriseInfoLockCell(fixCellMap, showData, requestModel);
        // 获取动态行列
        Map<String, List<List<Cell>>> dynamicRowMap = template.getDynamicRow();
        // 动态行列单元格Map
        Map<String, Cell> dynamicRowCellMap = dynamicRowMap.values().stream()
                .flatMap(p -> p.stream().flatMap(t -> t.stream()))
                .filter(t -> t.isDimensionCell())
                .collect(Collectors.toMap(k -> k.getCellKey(), v -> v));
        // 设置关联关系表锁定单元格
        this.setRelatedRelationshipLockCell(dynamicRowCellMap, showData);
        // 设置资金流入流出表单元格锁定
        this.setFundsInflowOrOutflowLockCell(dynamicRowCellMap, showData);
        // 设置境外股权投资表锁定单元格
        this.setEquityInvestmentLockCell(fixCellMap, showData);
        return template;
    }

    /**
     * 设置填报表目录锁定单元格
     * @param fixCellMap 固定行列单元格map
     * @param requestModel 请求模型
     */
    private void setFillFormCatalogLockCell(Map<String, Cell> fixCellMap, DeclareRequestModel requestModel) {
        // 如果不是跨国企业集团的控股企业-国别报告表填报
        if (!IctmTaxOrgCommonBusiness.isHoldingCompany(requestModel.getOrgId(), DateUtils.stringToDate(requestModel.getSkssqz()))) {
            // 设置国别报告表填报是否填报单元格状态为锁定
            fixCellMap.get(FillFormCatalogEnum.COUNTRY_REPORT_FORM_FILL.getCellKey()).getStyle().setLocked(true);
        }
    }

    /**
     * 设置报告企业基本信息锁定单元格
     * @param fixCellMap 固定行列单元格map
     * @param showData 页面展示数据
     * @param requestModel 请求模型
     */
    private void setReportingEnterpriseInfoLockCell(Map<String, Cell> fixCellMap, Map<String, String> showData, DeclareRequestModel requestModel) {
        // 如果注册地址国家地区不是中国,则设置注册地址省份、注册地址地级市
        String registerAddressCountry = showData.get("bgqyxxb_zcdzgjdq#bgqyxxb_zcdzgjdql");
        // The country value goes through Long.parseLong, so it must be an id string. An empty or
        // missing value skips the check and leaves both address cells in their template state,
        // since this helper only locks and never unlocks.
        if (StringUtils.isNotEmpty(registerAddressCountry) && IctmDraftGlobalDynRowListFetchBusiness.domesticCountryIds.stream().noneMatch(p -> p.longValue() == Long.parseLong(registerAddressCountry))) {
            fixCellMap.get("bgqyxxb_zcdzsf#bgqyxxb_zcdzsfl").getStyle().setLocked(true);
            fixCellMap.get("bgqyxxb_zcdzdjs#bgqyxxb_zcdzdjsl").getStyle().setLocked(true);
        }

        // 如果经营地址国家地区不是中国,则设置经营地址省份、经营地址地级市
        String businessAddressCountry = showData.get("bgqyxxb_jydzgjdq#bgqyxxb_jydzgjdql");
        // The business address follows the same rule: a non-empty country that matches no domestic
        // id locks its province and city cells.
        if (StringUtils.isNotEmpty(businessAddressCountry) && IctmDraftGlobalDynRowListFetchBusiness.domesticCountryIds.stream().noneMatch(p -> p.longValue() == Long.parseLong(businessAddressCountry))) {
            fixCellMap.get("bgqyxxb_jydzsf#bgqyxxb_jydzsfl").getStyle().setLocked(true);
            fixCellMap.get("bgqyxxb_jydzdjs#bgqyxxb_jydzdjsl").getStyle().setLocked(true);
        }

        // 当前组织的注册地税务机构
        DynamicObject registerAreaTaxMain = IctmTaxMainCommonBusiness.getRegisterAreaTaxMainByOrgId(requestModel.getOrgId());
        // If the organization has no registered-area tax record, the registration-type and
        // actual-place cells keep their template lock state.
        if (registerAreaTaxMain != null) {
            // 如果注册地的税制为中国的税制
            if (registerAreaTaxMain.getLong("taxationsys.id") == TaxationsysMappingEnum.CHN.getId().longValue()) {
                // 如果注册地的税制为中国的税制,则设置登记注册类型单元格为锁定
                fixCellMap.get("bgqyxxb_djzclx#bgqyxxb_djzclxl").getStyle().setLocked(true);
                fixCellMap.get("bgqyxxb_djzclx#bgqyxxb_djzclxl").getStyle().setLocked(true);

                // 设置实际履行机构地点单元格为锁定
                fixCellMap.get("bgqyxxb_syhjzd#bgqyxxb_syhjzdl").getStyle().setLocked(true);
            }
        }

        // The listing flag is compared as the string "0". Any other non-empty value, or an empty
        // one, leaves the stock code and exchange cells untouched.
        String isListedCompany = showData.get("bgqyxxb_ssgs#bgqyxxb_ssgsl");
        // 如果是否上市公司为否,则设置上市股票代码、上市交易所单元格为锁定
        if (StringUtils.isNotEmpty(isListedCompany) && "0".equals(isListedCompany)) {
            fixCellMap.get("bgqyxxb_ssgpdm#bgqyxxb_ssgpdml").getStyle().setLocked(true);
            fixCellMap.get("bgqyxxb_ssjys#bgqyxxb_ssjysl").getStyle().setLocked(true);
        }

        // 企业股东信息,如果股东类型为空或为指定类型,则设置登记注册类型为锁定
        for (int i = 1; i <= 5; i++) {
            // 股东类型
            String shareHolderType = showData.get("bgqyxxb_qygdxx" + i + "#bgqyxxb_qygdxxgdlx");
            // Shareholder rows 1 to 5 are checked by key. The empty test runs first, so
            // Long.parseLong only sees values other than null, empty and "0". A row whose type is
            // unset or equals the fixed id gets its registration-type cell locked.
            if (baseDataValueIsEmpty(shareHolderType) || Long.parseLong(shareHolderType) == 1899377451617086465L) {
                fixCellMap.get("bgqyxxb_qygdxx" + i + "#bgqyxxb_qygdxxdjzclx").getStyle().setLocked(true);
            }
        }
    }

    /**
     * 设置关联关系表锁定单元格
     * @param dynamicRowCellMap 动态行列单元格Map
     * @param showData 页面展示数据
     */
    private void setRelatedRelationshipLockCell(Map<String, Cell> dynamicRowCellMap, Map<String, String> showData) {
        // 所有关联方Id
        List<Long> relatedPartyIds = showData.entrySet().stream()
                .filter(p -> !baseDataValueIsEmpty(p.getValue()) && (isTransFormRelatedPartyCellKey(p.getKey()) || isFundsInflowOrOutflowRelatedPartyCellKey(p.getKey())))
                .map(p -> Long.parseLong(p.getValue())).collect(Collectors.toList());
        // 关联关系表关联方维度动态行列单元格关联方
        Map<String, Long> relatedRelationshipRelatedParty = showData.entrySet().stream()
                .filter(p -> isRelatedRelationshipRelatedPartyCellKey(p.getKey()))
                .collect(Collectors.toMap(k -> k.getKey(), v -> StringUtils.isEmpty(v.getValue()) ? 0L : Long.parseLong(v.getValue())));
        // Each relationship-table party cell is handled on its own row, addressed by the key
        // prefix up to and including the last '#'. For example, a key "row#col" gives "row#", and
        // the other columns of that row are reached by appending their column names. Every lock
        // below is first reset to unlocked, so the result follows only the current data, not any
        // lock the cell already carried.
        for (Map.Entry<String, Long> entry : relatedRelationshipRelatedParty.entrySet()) {
            // entryCellKey前缀
            String dynRowCellKeyPrefix = entry.getKey().substring(0, entry.getKey().lastIndexOf("#") + 1);
            // 设置关联关系表-关联方维度-动态行列-关联方单元格为未锁定
            this.setDynamicRowCellLocked(dynamicRowCellMap.get(entry.getKey()), false);

            // 如果关联方在转让定价表或者资金流入流出表中已存在，则设置关联关系维度-动态行列-关联方单元格为锁定，并禁止删除该行
            if (relatedPartyIds.stream().anyMatch(p -> p.longValue() == entry.getValue().longValue())) {
                // This branch runs when the party id also appears in a transfer-pricing or funds
                // table. An empty party was stored as 0, and relatedPartyIds drops empty and "0"
                // values, so an unselected party never takes this branch. The delete-row flag is
                // set on the row's index-column cell.
                this.setDynamicRowCellLocked(dynamicRowCellMap.get(entry.getKey()), true);

                // 禁止删除该动态行
                dynamicRowCellMap.get(dynRowCellKeyPrefix + DeclareReportDynRowEnum.RELATED_RELATIONSHIP_DYN_ROW.getRowIndexColDimension()).setDisabledelrow(true);
            }

            // 如果关联方分类不属于指定分类或国家地区为境内,则设置总机构单元格和纳税人识别号单元格为锁定
            dynRowCellKeyPrefix = entry.getKey().substring(0, entry.getKey().lastIndexOf("#") + 1);
            // 关联方分类
            long relatedPartyTypeId = StringUtils.isEmpty(showData.get(dynRowCellKeyPrefix + "glgxb_glflxl")) ? 0 : Long.parseLong(showData.get(dynRowCellKeyPrefix + "glgxb_glflxl"));
            // 国家地区
            long countryId = StringUtils.isEmpty(showData.get(dynRowCellKeyPrefix + "glgxb_gjdql")) ? 0 : Long.parseLong(showData.get(dynRowCellKeyPrefix + "glgxb_gjdql"));
            this.setDynamicRowCellLocked(dynamicRowCellMap.get(dynRowCellKeyPrefix + "glgxb_zjzll"), false);
            this.setDynamicRowCellLocked(dynamicRowCellMap.get(dynRowCellKeyPrefix + "glgxb_nsrsbhhsfzjhml"), false);
            // The cells are locked unless the classification is one of the two fixed ids and the
            // country is not domestic. Both values fall back to 0 when empty, and 0 is neither
            // fixed id, so a row with no classification always locks these two cells. A row with
            // the first fixed id and a non-domestic country keeps them unlocked.
            if (Stream.of(1899377451617086464L, 1899377451617086466L).noneMatch(p -> p.longValue() == relatedPartyTypeId)
                    || IctmDraftGlobalDynRowListFetchBusiness.domesticCountryIds.stream().anyMatch(p -> p.longValue() == countryId)) {
                this.setDynamicRowCellLocked(dynamicRowCellMap.get(dynRowCellKeyPrefix + "glgxb_zjzll"), true);
                this.setDynamicRowCellLocked(dynamicRowCellMap.get(dynRowCellKeyPrefix + "glgxb_nsrsbhhsfzjhml"), true);
            }


            // 关联方为空时,开始日期/结束日期维度设置为锁定
            String relatedPartyValue = showData.get(dynRowCellKeyPrefix + DeclareReportDynRowEnum.RELATED_RELATIONSHIP_DYN_ROW.getRelatedPartyColDimension());
            // 设置关联关系表-关联方维度-动态行列-开始日期/结束日期为未锁定
            this.setDynamicRowCellLocked(dynamicRowCellMap.get(dynRowCellKeyPrefix + "glgxb_qsrql"), false);
            this.setDynamicRowCellLocked(dynamicRowCellMap.get(dynRowCellKeyPrefix + "glgxb_jzrql"), false);

            // The start and end date cells stay locked while the row's party column is empty or
            // "0". They open as soon as a party id is present.
            if (baseDataValueIsEmpty(relatedPartyValue)) {
                this.setDynamicRowCellLocked(dynamicRowCellMap.get(dynRowCellKeyPrefix + "glgxb_qsrql"), true);
                this.setDynamicRowCellLocked(dynamicRowCellMap.get(dynRowCellKeyPrefix + "glgxb_jzrql"), true);
            }
        }
    }

    /**
     * 设置资金流入流出表单元格锁定
     * @param dynamicRowCellMap 动态行列单元格Map
     * @param showData 页面展示数据
     */
    private void setFundsInflowOrOutflowLockCell(Map<String, Cell> dynamicRowCellMap, Map<String, String> showData) {
        // 关联方单元格及关联方Id
        Map<String, Long> relatedPartyCellMap = showData.entrySet().stream()
                .filter(p -> isFundsInflowOrOutflowRelatedPartyCellKey(p.getKey()) && StringUtils.isNotEmpty(p.getValue()))
                .collect(Collectors.toMap(k -> k.getKey(), v -> Long.parseLong(v.getValue())));
        // Values were filtered only for being non-empty, so a "0" cell becomes id 0 here and is
        // passed to the lookup like any other id.
        List<Long> relatedPartyIds = relatedPartyCellMap.values().stream().collect(Collectors.toList());
        // All parties are loaded in one call and indexed by id. toMap would throw if the lookup
        // returned the same id twice.
        Map<Long, DynamicObject> relatedPartyMap = Arrays.stream(RelatedPartyBusiness.getDataByIds(relatedPartyIds)).collect(Collectors.toMap(k -> k.getLong("id"), v -> v));
        for (Map.Entry<String, Long> relatedPartyCellEntry : relatedPartyCellMap.entrySet()) {
            // 关联方
            DynamicObject relatedParty = relatedPartyMap.get(relatedPartyCellEntry.getValue());
            // A cell whose id has no loaded party, such as id 0, is skipped, and its amount-type
            // cells keep whatever lock state they had.
            if (relatedParty == null) {
                continue;
            }
            // key前缀
            String cellKeyPrefix = relatedPartyCellEntry.getKey().substring(0, relatedPartyCellEntry.getKey().lastIndexOf("#") + 1);
            // 设置境外关联方交易金额类型、境内关联方交易金额类型为未锁定
            dynamicRowCellMap.get(cellKeyPrefix + "glrrandrczjb_jwgljyjelx").getStyle().setLocked(false);
            // Both amount-type cells are unlocked before exactly one is locked again, so the
            // outcome depends only on the party's current area. These styles are changed in place
            // on the existing Style objects rather than through setDynamicRowCellLocked.
            dynamicRowCellMap.get(cellKeyPrefix + "glrrandrczjb_jngljyjelx").getStyle().setLocked(false);
            // A party whose area id is domestic keeps only the domestic amount type open. A party
            // in any other area keeps only the foreign amount type open.
            if (IctmDraftGlobalDynRowListFetchBusiness.domesticCountryIds.contains(relatedParty.getLong("area.id"))) {
                dynamicRowCellMap.get(cellKeyPrefix + "glrrandrczjb_jwgljyjelx").getStyle().setLocked(true);
            } else {
                dynamicRowCellMap.get(cellKeyPrefix + "glrrandrczjb_jngljyjelx").getStyle().setLocked(true);
            }

        }
    }

    /**
     * 设置境外股权投资表锁定单元格
     * @param fixCellMap 固定行列单元格map
     * @param showData 页面展示数据
     */
    private void setEquityInvestmentLockCell(Map<String, Cell> fixCellMap, Map<String, String> showData) {
        // 固定行列key前缀
        String rowDimensionPrefix = "qyxtzb_qyxtzgxhlfpgtop5gd_";
        // 默认值Map
        Map<String, String> colDimensionDefaultValueMap = new HashMap<>(3);
        // Each entry pairs a column with the value that means the column is not filled: an empty
        // name, or a type or country of "0".
        colDimensionDefaultValueMap.put("qyxtzb_gdmc", "");
        colDimensionDefaultValueMap.put("qyxtzb_gdlx", "0");
        colDimensionDefaultValueMap.put("qyxtzb_gjdq", "0");
        // 遍历行维度
        for (int i = 1; i <= 5; i++) {
            Boolean isLocked = false;
            // 遍历列维度下的股东名称、股东类型、国家地区维度
            for (Map.Entry<String, String> colDimensionDefaultValueEntry : colDimensionDefaultValueMap.entrySet()) {
                // equals is called on the default value, and showData.get returns null for a
                // missing key, so a missing cell never matches. Only an explicitly empty name or a
                // "0" type or country does. Any single match is enough, so the map's iteration
                // order does not matter.
                if (colDimensionDefaultValueEntry.getValue().equals(showData.get(rowDimensionPrefix + i + "#" + colDimensionDefaultValueEntry.getKey()))) {
                    isLocked = true;
                    break;
                }
            }
            // 如果锁定
            if (isLocked) {
                // For example, row 2 with name "X", type "0" and some country id locks
                // qyxtzb_qyxtzgxhlfpgtop5gd_2#qyxtzb_gxhlje. Rows are never unlocked here.
                fixCellMap.get(rowDimensionPrefix + i + "#" + "qyxtzb_gxhlje").getStyle().setLocked(true);
            }
        }
    }


    /**
     * 判断单元格key是否是转让定价关联方
     * @param cellKey 单元格key
     * @return 是否是转让定价关联方
     */
    private Boolean isTransFormRelatedPartyCellKey(String cellKey) {
        // Matches the party-name cells of six dynamic-row tables by row prefix and column suffix.
        // The caller uses their ids to decide which relationship-table parties are in use.
        return (cellKey.startsWith("yxzcsyqjyb_h") && cellKey.endsWith("yxzcsyqjyb_glfmcl"))
                || (cellKey.startsWith("wxzcsyqjyb_h") && cellKey.endsWith("wxzcsyqjyb_glfmcl"))
                || (cellKey.startsWith("yxzcshiyqjyb_h") && cellKey.endsWith("yxzcshiyqjyb_glfmcl"))
                || (cellKey.startsWith("wxzcshiyqjyb_h") && cellKey.endsWith("wxzcshiyqjyb_glfmcl"))
                || (cellKey.startsWith("jrzcjyb_h") && cellKey.endsWith("jrzcjyb_glfmcl"))
                || (cellKey.startsWith("gllwb_h") && cellKey.endsWith("gllwb_glfmcl"));
    }

    /**
     * 判断单元格key是否是资金流入流出表关联方
     * @param cellKey 单元格key
     * @return 是否是资金流入流出表关联方
     */
    private Boolean isFundsInflowOrOutflowRelatedPartyCellKey(String cellKey) {
        // Matches the party cells of the two funds dynamic-row tables, using the row and
        // party-column dimensions from their enum entries. The result feeds both the in-use check
        // of the relationship table and the amount-type locks.
        return (cellKey.startsWith(DeclareReportDynRowEnum.INCORPORATING_FUNDS_DYN_ROW.getDynRowDimension()) && cellKey.endsWith(DeclareReportDynRowEnum.INCORPORATING_FUNDS_DYN_ROW.getRelatedPartyColDimension()))
                || (cellKey.startsWith(DeclareReportDynRowEnum.FINANCING_FUNDS_DYN_ROW.getDynRowDimension()) && cellKey.endsWith(DeclareReportDynRowEnum.FINANCING_FUNDS_DYN_ROW.getRelatedPartyColDimension()));
    }

    /**
     * 判断单元格key是否是关联关系表关联方
     * @param cellKey 单元格key
     * @return 是否是关联关系表关联方
     */
    private Boolean isRelatedRelationshipRelatedPartyCellKey(String cellKey) {
        // Selects the party cells of the relationship table's dynamic rows; each match drives all
        // the lock decisions in setRelatedRelationshipLockCell for its row.
        return (cellKey.startsWith(DeclareReportDynRowEnum.RELATED_RELATIONSHIP_DYN_ROW.getDynRowDimension()) && cellKey.endsWith(DeclareReportDynRowEnum.RELATED_RELATIONSHIP_DYN_ROW.getRelatedPartyColDimension()));
    }

    private Boolean baseDataValueIsEmpty(String value) {
        // Base-data values are id strings, so null, empty and "0" all mean nothing is selected.
        // Testing this first keeps Long.parseLong away from such values at the call sites.
        return StringUtils.isEmpty(value) || "0".equals(value);
    }

    /**
     * 设置动态行列单元格锁定（重复设置不会设置，提高效率）
     * @param cell 单元格
     * @param locked 是否锁定
     */
    private void setDynamicRowCellLocked(Cell cell, Boolean locked) {
        // The cell and its style's locked flag must be non-null, since equals is called on the
        // flag. When the flag already matches, nothing is copied.
        if (cell.getStyle().getLocked().equals(locked)) {
            return;
        }
        // The style is cloned through a JSON round trip and the copy is assigned to the cell. The
        // original Style object, and anything else holding it, is left unchanged.
        Style style = SerializationUtils.fromJsonString(SerializationUtils.toJsonString(cell.getStyle()), Style.class);
        style.setLocked(locked);
        cell.setStyle(style);
    }

}
