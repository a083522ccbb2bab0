/*
 * Computes the follow-on effects of cell edits, row deletions and row additions on a multi-form
 * declaration report, for the host's dynamic-row extension point. Each public entry point reads
 * the page-cached "showData" JSON into a mutable map and fills a result of changed cells, rows to
 * add and row indexes to delete. Helpers read and also update that map, so later steps in the same
 * call see earlier additions, removals and renumbering. An edited cell passes through a chain of
 * handlers in a fixed order: fill-form catalog, enterprise shareholder rows, then
 * related-relationship rows. Cells no handler consumes reach the paired Chinese/English
 * country-report rows and then the related-party columns of the transaction and funds tables.
 */
package kd.taxc.ictm.business.declarereport.extension;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.AbstractFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.CollectionUtils;
import kd.bos.util.StringUtils;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declaredynamicrowcalculate.service.DeclareDynamicRowCalculateService;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;
import kd.taxc.bdtaxr.common.declare.model.result.DeclareDynamicRowCalculateServiceResult;
import kd.taxc.bdtaxr.formplugin.taxdeclare.MultiDeclarePlugin;
import kd.taxc.ictm.business.fetchdata.IctmDeclareGlobalDynRowListFetchBusiness;
import kd.taxc.ictm.business.fetchdata.IctmDraftGlobalDynRowListFetchBusiness;
import kd.taxc.ictm.business.relatedparty.RelatedPartyBusiness;
import kd.taxc.ictm.common.dto.IctmDeclareDynamicRowCalculateServiceResultDto;
import kd.taxc.ictm.common.enums.DeclareReportDynRowEnum;
import kd.taxc.ictm.common.enums.FillFormCatalogEnum;
import kd.taxc.ictm.common.enums.business.fillformcatalog.FillFormHideOrShowService;
import kd.taxc.ictm.common.util.DateUtils;

/**
 *  动态行与本期附表联动拓展点
 */
public class IctmDeclareDynamicRowCalculateServiceImpl implements DeclareDynamicRowCalculateService {
	/** 日志 */
	private static final Log log = LogFactory.getLog(IctmDeclareDynamicRowCalculateServiceImpl.class);

	/** 国别报告动态行联动映射，key为中文动态行、value为英文动态行 */
	private static final Map<String, String> GBBG_DYN_ROW_LINKAGE_MAP = new HashMap<String, String>(2) {
		{
			// Keys and values are row dimensions, the part of a cell key before the first '#'. An
			// edit, addition or deletion on a key's row is mirrored onto the paired value row. The
			// map is only read after class initialization.
			put(DeclareReportDynRowEnum.GBBG_INCOME_TAXATION_BUSINESS_COUNTRY_DISTRIBUTION_DYN_ROW.getDynRowDimension(), DeclareReportDynRowEnum.GBBG_INCOME_TAXATION_BUSINESS_COUNTRY_DISTRIBUTION_ENG_DYN_ROW.getDynRowDimension());
			put(DeclareReportDynRowEnum.GBBG_MULTINATIONAL_ENTERPRISES_GROUP_MEMBER_ENTITY_LIST_DYN_ROW.getDynRowDimension(), DeclareReportDynRowEnum.GBBG_MULTINATIONAL_ENTERPRISES_GROUP_MEMBER_ENTITY_LIST_ENG_DYN_ROW.getDynRowDimension());
		}
	};

	/**
	 * Entry point for cell edits. For each changed cell it first records the value currently
	 * shown, then writes the new value into showData. Helpers therefore work on the post-edit
	 * state and can still compare against the old value.
	 */
	@Override
	public DeclareDynamicRowCalculateServiceResult dynamicRowCalculate(Map<String, String> changeCellMap, DeclareRequestModel requestModel, DeclareResponseModel responseModel, MultiDeclarePlugin plugin) {
		// 根据变化的项目的动态行与本期附表联动功能
		AbstractFormView pluginView = (AbstractFormView) plugin.getView();
		// The cached JSON is used as a map of cell key to string value. The cast assumes every
		// value deserializes as a string.
		Map<String, String> showData = (Map<String, String>) SerializationUtils.fromJsonString(pluginView.getPageCache().get("showData"), Map.class);
		Map<String, String> oldCellMap = new HashMap<>(changeCellMap.size());
		for (Map.Entry<String, String> changeCellEntry : changeCellMap.entrySet()) {
			// The old value must be read before the put on the next line, or it would be lost.
			oldCellMap.put(changeCellEntry.getKey(), showData.get(changeCellEntry.getKey()));
			showData.put(changeCellEntry.getKey(), changeCellEntry.getValue());
		}
		return dynamicRowCalculate(changeCellMap, oldCellMap, showData, requestModel, responseModel, plugin);
	}

	/**
	 * 根据变化的项目的动态行与本期附表联动功能
	 *
	 * @param changeCellMap  变化的项目 key-项目id_动态行序号 value-项目值
	 * @param oldCellMap     变化项目原值 key-项目id_动态行序号 value-项目值
	 * @param showData       当前显示的数据 key-项目id value-项目值
	 * @param requestModel   申报参数
	 * @param responseModel  申报数据
	 * @param plugin         报表插件指针
	 * @return 动态行返回结果
	 */
	private DeclareDynamicRowCalculateServiceResult dynamicRowCalculate(Map<String, String> changeCellMap, Map<String, String> oldCellMap, Map<String, String> showData,
																	DeclareRequestModel requestModel, DeclareResponseModel responseModel, MultiDeclarePlugin plugin) {
		// The three empty maps hold the changed cells, the rows to add keyed by row number, and
		// the row indexes to delete. Every helper writes into this single result.
		DeclareDynamicRowCalculateServiceResult result = new DeclareDynamicRowCalculateServiceResult(new HashMap<>(16),
				new HashMap<>(16), new HashMap<>(16));
		for (Map.Entry<String, String> changeCellEntry : changeCellMap.entrySet()) {
			// A cell whose new value equals its recorded old value causes no linkage.
			if (changeCellEntry.getValue().equals(oldCellMap.get(changeCellEntry.getKey()))) {
				continue;
			}
			// 填表目录联动附表显隐
			if (changeFillFormCatalog(plugin, result, requestModel, responseModel, showData, changeCellEntry.getKey(), changeCellEntry.getValue())) {
				continue;
			}
			//处理报告企业信息
			if(changeReportEnterpriseInfo(result, showData,changeCellEntry.getKey())){
				continue;
			}
			// 关联关系表联动
			if (changeRelatedRelationship(result, requestModel, showData, changeCellEntry.getKey(), changeCellEntry.getValue())) {
				continue;
			}
			// A cell key such as "dim#3#col" yields the row dimension "dim".
			String dynRowDimension = changeCellEntry.getKey().split("#")[0];
			String linkageDynRowDimension = GBBG_DYN_ROW_LINKAGE_MAP.get(dynRowDimension);
			if (StringUtils.isNotEmpty(linkageDynRowDimension)) {
				// The same value is copied to the paired row by swapping only the dimension, so
				// "dimA#3#col" becomes "dimB#3#col". replaceFirst takes the dimension as a regular
				// expression.
				result.getChangeCells().put(changeCellEntry.getKey().replaceFirst(dynRowDimension, linkageDynRowDimension), changeCellEntry.getValue());
			}
			// 变化涉及境外关联方，处理境外关联方列表。
			if (isChangeTransFormRelatedParty(changeCellEntry.getKey())) {
				List<Long> relatedRelationshipRelatedPartyIds = getRelatedRelationshipRelatedPartyIds(showData);
				List<Long> transFormRelatedPartyIds = getTransFormRelatedPartyIds(showData);
				List<Long> fundsInflowOrOutflowRelatedPartyIds = getFundsInflowOrOutflowRelatedParty(showData);
				changeTransFormRelatedParty(result, requestModel, showData, relatedRelationshipRelatedPartyIds, transFormRelatedPartyIds,
						fundsInflowOrOutflowRelatedPartyIds, oldCellMap.get(changeCellEntry.getKey()), changeCellEntry.getValue());
			} else if (isChangeFundsInflowOrOutflowRelatedParty(changeCellEntry.getKey())) {
				// 特殊赋值的关联方变化，处理关联关系动态行
				List<Long> relatedRelationshipRelatedPartyIds = getRelatedRelationshipRelatedPartyIds(showData);
				// The lists are built the same way as above, but this branch only maintains the
				// relationship rows and never the overseas list.
				List<Long> transFormRelatedPartyIds = getTransFormRelatedPartyIds(showData);
				List<Long> fundsInflowOrOutflowRelatedPartyIds = getFundsInflowOrOutflowRelatedParty(showData);
				// The old value comes from the snapshot taken before showData was updated.
				changeFundsInflowOrOutflowRelatedParty(result, requestModel, showData, relatedRelationshipRelatedPartyIds, transFormRelatedPartyIds,
						fundsInflowOrOutflowRelatedPartyIds, oldCellMap.get(changeCellEntry.getKey()), changeCellEntry.getValue());
			}
		}
		return result;
	}

	/**
	 * Entry point for row deletion. It loads showData the same way as the edit path and hands off
	 * to the private overload.
	 */
	@Override
	public DeclareDynamicRowCalculateServiceResult dynamicRowCalculateAfterDelRow(ArrayList<Map<String, String>> delCells, DeclareRequestModel requestModel, DeclareResponseModel responseModel, MultiDeclarePlugin plugin) {
		AbstractFormView pluginView = (AbstractFormView) plugin.getView();
		Map<String, String> showData = (Map<String, String>) SerializationUtils.fromJsonString(pluginView.getPageCache().get("showData"), Map.class);
		return dynamicRowCalculateAfterDelRow(delCells, showData, requestModel);
	}

	/**
	 * 根据删除的项目的动态行与本期附表联动功能
	 *
	 * @param delCells      删除行动作的项目集合 key-项目id value-项目值
	 * @param showData      当前显示的数据 key-项目id value-项目值
	 * @param requestModel   申报参数
	 * @return 动态行返回结果
	 */
	private DeclareDynamicRowCalculateServiceResult dynamicRowCalculateAfterDelRow(ArrayList<Map<String, String>> delCells, Map<String, String> showData, DeclareRequestModel requestModel) {
		// Fresh result shared by every step of this deletion.
		DeclareDynamicRowCalculateServiceResult result = new DeclareDynamicRowCalculateServiceResult(new HashMap<>(16),
				new HashMap<>(16), new HashMap<>(16));
		//获取删除项目key值集合
		List<String> delCellKeys = delCells.stream()
				.flatMap(p -> p.entrySet().stream()
						.filter(t -> "cellKey".equals(t.getKey())))
				.map(Map.Entry::getValue).collect(Collectors.toList());
		//获取第一个删除项目
		String delRowFirstCellKey = delCellKeys.get(0);
		//处理因删行导致的动态行行索引变更
		deleteDynRowChangeRowIndex(result,showData,delRowFirstCellKey.split("#")[0],
				delRowFirstCellKey.substring(0, delRowFirstCellKey.lastIndexOf("#")));
		// 删除的项目若包含特殊赋值的关联方，则按原值处理关联关系动态行
		if (delCellKeys.stream().anyMatch(p-> isChangeFundsInflowOrOutflowRelatedParty(p))) {
			// Only the first deleted cell that belongs to a funds table is handled. Its presence
			// is already guaranteed by the anyMatch above.
			String cellKey = delCellKeys.stream().filter(p-> isChangeFundsInflowOrOutflowRelatedParty(p)).findFirst().get();
			// The cell is removed before the id lists are built, so the deleted party no longer
			// counts as referenced; the removed value serves as the old value.
			String oldValue = showData.remove(cellKey);
			List<Long> relatedRelationshipRelatedPartyIds = getRelatedRelationshipRelatedPartyIds(showData);
			List<Long> transFormRelatedPartyIds = getTransFormRelatedPartyIds(showData);
			List<Long> fundsInflowOrOutflowRelatedPartyIds = getFundsInflowOrOutflowRelatedParty(showData);
			// A null new value means only the removal half of the logic runs and no relationship
			// row is added.
			changeFundsInflowOrOutflowRelatedParty(result, requestModel, showData, relatedRelationshipRelatedPartyIds,
					transFormRelatedPartyIds, fundsInflowOrOutflowRelatedPartyIds, oldValue, null);
			// Returns early, so funds-table deletions skip the paired-row handling below.
			return result;
		}
		// The first deleted cell's key gives both the row dimension and, from its second segment,
		// the row number.
		String cellKey = delCellKeys.get(0);
		String cellRowDimension = cellKey.split("#")[0];
		// 处理另一个联动动态行
		String linkageDynRowDimension = GBBG_DYN_ROW_LINKAGE_MAP.get(cellRowDimension);
		if (StringUtils.isNotEmpty(linkageDynRowDimension)) {
			// Deletions for the paired row are registered under the paired dimension plus "#1".
			// Any list already there is reused.
			List<Integer> delRowIndexes = result.getDynRowCellListForDel().get(linkageDynRowDimension + "#1");
			if (delRowIndexes == null) {
				delRowIndexes = new ArrayList<>(1);
				result.getDynRowCellListForDel().put(linkageDynRowDimension + "#1", delRowIndexes);
			}
			// The paired row with the same row number is deleted; for example, "dimA#4#col"
			// deletes row 4 of the paired dimension.
			delRowIndexes.add(Integer.parseInt(cellKey.split("#")[1]));
			// Row-index cells in the paired table that sit above the removed row are renumbered
			// down by one.
			deleteDynRowChangeRowIndex(result, showData, linkageDynRowDimension,
					IctmDeclareGlobalDynRowListFetchBusiness.compositeRowColDimension(linkageDynRowDimension, cellKey.split("#")[1]));
		}
		return result;
	}

	/**
	 * Entry point after a row is added. Only row types known to the enum get an index value or
	 * paired-row handling.
	 */
	@Override
	public DeclareDynamicRowCalculateServiceResult dynamicRowCalculateAfterAddRow(String dynamicRowNo, DeclareRequestModel requestModel, DeclareResponseModel responseModel, MultiDeclarePlugin plugin) {
		AbstractFormView pluginView = (AbstractFormView) plugin.getView();
		Map<String, String> showData = (Map<String, String>) SerializationUtils.fromJsonString(pluginView.getPageCache().get("showData"), Map.class);
		DeclareDynamicRowCalculateServiceResult result = new DeclareDynamicRowCalculateServiceResult(new HashMap<>(16),
				new HashMap<>(16), new HashMap<>(16));
		// 处理标准动态行的行索引自增
		DeclareReportDynRowEnum dynRowEnum = DeclareReportDynRowEnum.getEnumByDynRowNo(dynamicRowNo);
		if (dynRowEnum == null) {
			return result;
		}
		Integer maxIndex = 0;
		Integer dynRowIndex = 0;
		// Only row types that define a row-index column get an index value.
		if (StringUtils.isNotEmpty(dynRowEnum.getRowIndexColDimension())) {
			// Collects every row-index cell of this row type, keyed by cell key.
			Map<String, String> rowIndexMap = showData.entrySet().stream()
					.filter(p -> p.getKey().startsWith(dynRowEnum.getDynRowDimension()) && p.getKey().endsWith(dynRowEnum.getRowIndexColDimension()))
					.collect(Collectors.toMap(k-> k.getKey(), v-> v.getValue()));
			// The row number is the largest second key segment among those cells, and the new
			// index is written to that row. It is 0 when there are none.
			dynRowIndex = rowIndexMap.keySet().stream()
					.map(p-> Integer.parseInt((p.split("#")[1])))
					.sorted(Comparator.reverseOrder())
					.findFirst().orElse(0);
			// The index is the largest non-empty index value shown. Each value must parse as an
			// integer.
			maxIndex = rowIndexMap.values().stream()
					.filter(p-> StringUtils.isNotEmpty(p))
					.map(p-> Integer.parseInt(p))
					.sorted(Comparator.reverseOrder())
					.findFirst().orElse(0);
			// If no index is set yet, counting starts from the enum's start index. For example, a
			// start index of 3 makes maxIndex 2 and writes 3.
			if (maxIndex == 0) {
				maxIndex += (dynRowEnum.getStartRowIndex() - 1);
			}
			String rowIndexDimension = IctmDeclareGlobalDynRowListFetchBusiness.compositeRowColDimension(dynRowEnum.getDynRowDimension(), dynRowIndex.toString(), dynRowEnum.getRowIndexColDimension());
			// showData is updated along with the result so that later steps see the new index.
			showData.put(rowIndexDimension, String.valueOf(maxIndex + 1));
			result.getChangeCells().put(rowIndexDimension,String.valueOf(maxIndex + 1));
		}
		// 国别报告中英文动态行联动逻辑
		String dynRowDimension = dynamicRowNo.split("#")[0];
		// For a paired country-report row, a row is requested on the partner table at the same
		// position.
		if (GBBG_DYN_ROW_LINKAGE_MAP.containsKey(dynRowDimension)) {
			List<Map<String, String>> addRows = new ArrayList<>(1);
			Map<String, String> defaultValue = new HashMap<>(1);
			addRows.add(defaultValue);
			DeclareReportDynRowEnum linkDynRowEnum = DeclareReportDynRowEnum.getEnumByDynRowNo(GBBG_DYN_ROW_LINKAGE_MAP.get(dynRowDimension));
			// The index default is set only when the linked enum exists and the source row has an
			// index column. Otherwise the added row map stays empty.
			if (linkDynRowEnum != null && StringUtils.isNotEmpty(dynRowEnum.getRowIndexColDimension())) {
				defaultValue.put(IctmDeclareGlobalDynRowListFetchBusiness.compositeRowColDimension(linkDynRowEnum.getDynRowDimension(), dynRowIndex.toString(), linkDynRowEnum.getRowIndexColDimension()),
						String.valueOf(maxIndex + 1));
			}
			// Requests exactly one row on the paired dimension, keyed with the "#1" suffix like
			// every other add and delete request here.
			result.getDynRowForAdd().put(GBBG_DYN_ROW_LINKAGE_MAP.get(dynRowDimension) + "#1", addRows);
		}
		return result;
	}

	/**
	 * 根据变化的项目的动态行与本期附表联动功能
	 *
	 * @param plugin         报表插件指针
	 * @param result         结果集
	 * @param requestModel   申报参数
	 * @param responseModel  申报数据
	 * @param showData      	当前显示的数据 key-项目id value-项目值
	 * @param cellKey       	项目key值
	 * @param newValue      	项目新值
	 * @return 处理结果
	 */
	private Boolean changeFillFormCatalog(MultiDeclarePlugin plugin, DeclareDynamicRowCalculateServiceResult result,
											DeclareRequestModel requestModel, DeclareResponseModel responseModel, Map<String, String> showData,
											String cellKey, String newValue) {
		// Looks up the catalog entry whose cell key matches, if there is one.
		FillFormCatalogEnum fillFormCatalogEnum = getChangeFillFormCatalog(cellKey);
		if (fillFormCatalogEnum == null) {
			// False lets the remaining handlers in the chain see the cell.
			return false;
		}
		if (fillFormCatalogEnum.getFillFormDefaultValueService() == null) {
			// A catalog cell with no show/hide service is consumed without producing any change.
			return true;
		}
		FillFormHideOrShowService fillFormDefaultValueService = fillFormCatalogEnum.getFillFormDefaultValueService();
		IctmDeclareDynamicRowCalculateServiceResultDto serviceResult =
				new IctmDeclareDynamicRowCalculateServiceResultDto(new HashMap<>(16), new HashMap<>(16), new HashMap<>(16));
		// Only the first form number of the catalog entry is shown or hidden.
		String formNumber = fillFormCatalogEnum.getNumber().get(0);
		// 显隐子表
		if ("1".equals(newValue)) {
			// The value "1" shows the form and any other value hides it. Showing receives the
			// request, while hiding receives showData.
			fillFormDefaultValueService.showForm(serviceResult, plugin, requestModel, formNumber);
		} else {
			fillFormDefaultValueService.hideForm(serviceResult, plugin, showData, formNumber);
		}
		//处理本响应才需要改变的默认值
		result.getChangeCells().putAll(serviceResult.getChangeCells());
		// These putAll calls replace any list already under the same key in result, whereas the
		// merge method below appends.
		result.getDynRowForAdd().putAll(serviceResult.getDynRowForAdd());
		result.getDynRowCellListForDel().putAll(serviceResult.getDynRowCellListForDel());
		//处理显隐附表级联影响的默认值
		serviceResult.getCascadeChangeCellValue().putAll(serviceResult.getChangeCells());
		// The service's direct changes are added to its cascade changes. Old values are captured
		// and applied to showData the same way as the public edit entry point does.
		Map<String, String> oldCellMap = new HashMap<>(serviceResult.getCascadeChangeCellValue().size());
		for (Map.Entry<String, String> changeCellEntry : serviceResult.getCascadeChangeCellValue().entrySet()) {
			oldCellMap.put(changeCellEntry.getKey(), showData.get(changeCellEntry.getKey()));
			showData.put(changeCellEntry.getKey(), changeCellEntry.getValue());
		}
		// Recursing runs the cascaded cells through the full handler chain, so one catalog toggle
		// can trigger further linkage.
		DeclareDynamicRowCalculateServiceResult changeCellResult = dynamicRowCalculate(serviceResult.getCascadeChangeCellValue(),
				oldCellMap, showData, requestModel, responseModel, plugin);
		if (changeCellResult != null) {
			mergeDeclareDynamicRowCalculateServiceResult(result, changeCellResult);
		}
		// Each group of deleted cells reported by the service is processed as its own row deletion
		// against the updated showData.
		for (ArrayList<Map<String, String>> delRowCell : serviceResult.getDelRowCells()) {
			DeclareDynamicRowCalculateServiceResult delRowResult = dynamicRowCalculateAfterDelRow(delRowCell, showData, requestModel);
			mergeDeclareDynamicRowCalculateServiceResult(result, delRowResult);
		}
		return true;
	}

	/**
	 * 申报时，根据用户输入的显示的数据的联动规则进行处理
	 * @param result   当前报表的动态行处理结果
	 * @param showData  当前显示的数据 key-项目id value-项目值
	 * @param changeCellKey 变化的项目
	 * @return  是否处理
	 */
	private Boolean changeReportEnterpriseInfo(DeclareDynamicRowCalculateServiceResult result, Map<String, String> showData,String changeCellKey) {
		// Cell keys in this handler take the form "rowDimension#column", and only rows whose key
		// starts with this prefix are handled.
		String rowDimensionPrefix = "bgqyxxb_qygdxx";
		String shareHolderTypeColDimension = "bgqyxxb_qygdxxgdlx";
		String countryColDimension = "bgqyxxb_qygdxxgjdq";
		String registrationTypeColDimension = "bgqyxxb_qygdxxdjzclx";
		String idTypeColDimension = "bgqyxxb_qygdxxzjzl";
		// The column is the text after the last '#'.
		String cellColDimension = changeCellKey.substring(changeCellKey.lastIndexOf("#") + 1);
		// Changing the shareholder type resets the registration-type and id-type cells of that row
		// to "0".
		if (changeCellKey.startsWith(rowDimensionPrefix) && shareHolderTypeColDimension.equals(cellColDimension)) {
			String cellRowDimension = changeCellKey.split("#")[0];
			result.getChangeCells().put(cellRowDimension + "#" + registrationTypeColDimension,"0");
			result.getChangeCells().put(cellRowDimension + "#" + idTypeColDimension,"0");
		}
		// A change to either the shareholder type or the country can refill the registration type.
		if (changeCellKey.startsWith(rowDimensionPrefix) && Stream.of(shareHolderTypeColDimension,countryColDimension).anyMatch(p-> p.equals(cellColDimension))) {
			//获取项目行标识
			String cellRowDimension = changeCellKey.split("#")[0];
			// The row's shareholder-type cell must hold a numeric id, or parseLong throws.
			Long shareHolderType = Long.parseLong(showData.get(cellRowDimension + "#" + shareHolderTypeColDimension));
			// 特定股东类型时，按国家（地区）回填登记注册类型
			if(shareHolderType ==1899377451617086465L ){
				String registrationTypeRowColDimension = cellRowDimension + "#"+registrationTypeColDimension;
				// The country cell must also be numeric here.
				Long countryId = Long.parseLong(showData.get(cellRowDimension + "#" + countryColDimension));
				// One country id maps to one registration-type value, three other ids to a second
				// value, and any other non-zero id to a third. A zero country leaves the cell
				// untouched.
				if(countryId ==1555086414142877696L ){
					result.getChangeCells().put(registrationTypeRowColDimension,"1916119342601346048");
					return true;
				}
				if(Stream.of(1555086414142877698L,1555086414142877699L,1555086414142877697L).anyMatch(p-> p.longValue()==countryId.longValue())){
					result.getChangeCells().put(registrationTypeRowColDimension,"1916119342601346049");
					return true;
				}
				if(countryId!=0){
					result.getChangeCells().put(registrationTypeRowColDimension,"1916119342601346050");
				}
				// True is returned even when nothing was written, which ends the chain for this
				// cell.
				return true;
			}

		}

		return false;
	}

	/**
	 * 合并动态行处理结果
	 * @param result  集合
	 * @param mergeResult  需要合并的集合
	 */
	private void mergeDeclareDynamicRowCalculateServiceResult(DeclareDynamicRowCalculateServiceResult result, DeclareDynamicRowCalculateServiceResult mergeResult) {
		// Later changed-cell values overwrite earlier ones for the same key.
		result.getChangeCells().putAll(mergeResult.getChangeCells());
		for (Map.Entry<String, List<Map<String, String>>> addRow : mergeResult.getDynRowForAdd().entrySet()) {
			if (result.getDynRowForAdd().containsKey(addRow.getKey())) {
				// Row lists under an existing key are appended into result's own list, so that
				// list is mutated in place.
				result.getDynRowForAdd().get(addRow.getKey()).addAll(addRow.getValue());
			} else {
				result.getDynRowForAdd().put(addRow.getKey(), addRow.getValue());
			}
		}
		for (Map.Entry<String, List<Integer>> delRow : mergeResult.getDynRowCellListForDel().entrySet()) {
			if (result.getDynRowCellListForDel().containsKey(delRow.getKey())) {
				// Delete indexes under an existing key are appended the same way.
				result.getDynRowCellListForDel().get(delRow.getKey()).addAll(delRow.getValue());
			} else {
				result.getDynRowCellListForDel().put(delRow.getKey(), delRow.getValue());
			}
		}
	}

	/**
	 * 处理境外关联方列表
	 * @param result 动态行计算返回结果
	 * @param requestModel 申报请求参数
	 * @param showData 当前显示的数据 key-项目id value-项目值
	 * @param relatedRelationshipRelatedPartyIds 关联关系中涉及的境外关联方
	 * @param transFormRelatedPartyIds 境外关联方列表中涉及的境外关联方
	 * @param fundsInflowOrOutflowRelatedPartyIds 特殊赋值的关联方
	 * @param oldValue 变化的项目原值
	 * @param newValue 变化的项目新值
	 */
	private void changeTransFormRelatedParty(DeclareDynamicRowCalculateServiceResult result, DeclareRequestModel requestModel, Map<String, String> showData,
											List<Long> relatedRelationshipRelatedPartyIds, List<Long> transFormRelatedPartyIds,
											List<Long> fundsInflowOrOutflowRelatedPartyIds, String oldValue, String newValue) {
		// Records whether a relationship row was removed, and is passed on to the add step.
		Boolean isDelRelatedRelationshipDynRow = false;
		// 原关联方不再被其他项目引用时，删除关联关系中对应行
		if (StringUtils.isNotEmpty(oldValue) && transFormRelatedPartyIds.stream().noneMatch(p-> p == Long.parseLong(oldValue))
				&& fundsInflowOrOutflowRelatedPartyIds.stream().noneMatch(p-> p == Long.parseLong(oldValue))) {
			// The old party's relationship row is deleted only when no transaction-table or
			// funds-table cell still references it.
			isDelRelatedRelationshipDynRow = deleteRelatedRelationshipDynRow(result, showData, oldValue);
		}
		// 若原值在境外关联方列表中则删除对应行
		DynamicObject oldRelatedParty = StringUtils.isNotEmpty(oldValue) ? RelatedPartyBusiness.getRelatedPartyById(Long.parseLong(oldValue)) : null;
		Boolean isDelOverseasRelatedPartyDynRow = false;
		// A party counts as overseas when its area id is not among the domestic country ids and
		// its type number is not "2".
		if (oldRelatedParty != null
				&& IctmDraftGlobalDynRowListFetchBusiness.domesticCountryIds.stream().noneMatch(p-> p == oldRelatedParty.getLong("area.id"))
				&& !"2".equals(oldRelatedParty.getString("type.number"))) {
			// The overseas row is dropped only when no transaction-table cell still uses the
			// party; funds-table references are not checked here.
			if (transFormRelatedPartyIds.stream().noneMatch(p-> p == Long.parseLong(oldValue))) {
				isDelOverseasRelatedPartyDynRow = deleteOverseasRelatedPartyDynRow(result, showData, oldValue);
			}
		}
		// 若新值不在关联关系中则添加对应行
		DynamicObject newRelatedParty = StringUtils.isNotEmpty(newValue) ? RelatedPartyBusiness.getRelatedPartyById(Long.parseLong(newValue)) : null;
		if (newRelatedParty != null
				// 若赋值的境外关联方已存在于关联关系中，则不再处理
				&& relatedRelationshipRelatedPartyIds.stream().noneMatch(p-> p == Long.parseLong(newValue))) {
			//  在关联关系中如果不存在，则添加关联关系；境外关联方则同时添加至境外关联方列表
			addRelatedRelationshipDynRow(result, showData, newRelatedParty, DateUtils.stringToDate(requestModel.getSkssqq()), DateUtils.stringToDate(requestModel.getSkssqz()), isDelRelatedRelationshipDynRow);
			if (IctmDraftGlobalDynRowListFetchBusiness.domesticCountryIds.stream().noneMatch(p-> p == newRelatedParty.getLong("area.id"))
					&& !"2".equals(newRelatedParty.getString("type.number"))) {
				// The overseas row gets only the start date, and no id-number cell is copied into
				// it.
				addOverseasRelatedPartyDynRow(result, showData, newRelatedParty, DateUtils.stringToDate(requestModel.getSkssqq()), null, isDelOverseasRelatedPartyDynRow);
			}
		}
	}

	/**
	 * 处理特殊赋值的关联方变化
	 * @param result 动态行计算返回结果
	 * @param requestModel 申报请求参数
	 * @param showData 当前显示的数据 key-项目id value-项目值
	 * @param relatedRelationshipRelatedPartyIds 关联关系中涉及的境外关联方
	 * @param transFormRelatedPartyIds 境外关联方列表中涉及的境外关联方
	 * @param fundsInflowOrOutflowRelatedPartyIds 特殊赋值的关联方
	 * @param oldValue 变化的项目原值
	 * @param newValue 变化的项目新值
	 */
	private void changeFundsInflowOrOutflowRelatedParty(DeclareDynamicRowCalculateServiceResult result, DeclareRequestModel requestModel, Map<String, String> showData,
													List<Long> relatedRelationshipRelatedPartyIds, List<Long> transFormRelatedPartyIds,
													List<Long> fundsInflowOrOutflowRelatedPartyIds, String oldValue, String newValue) {
		// Same removal rule as for transaction cells: the relationship row goes only when no other
		// cell references the old party.
		Boolean isDelRelatedRelationshipDynRow = false;
		if (StringUtils.isNotEmpty(oldValue) && transFormRelatedPartyIds.stream().noneMatch(p-> p == Long.parseLong(oldValue))
				&& fundsInflowOrOutflowRelatedPartyIds.stream().noneMatch(p-> p == Long.parseLong(oldValue))) {
			isDelRelatedRelationshipDynRow = deleteRelatedRelationshipDynRow(result, showData, oldValue);
		}
		// 若新值不在关联关系中则添加对应行
		DynamicObject newRelatedParty = StringUtils.isNotEmpty(newValue) ? RelatedPartyBusiness.getRelatedPartyById(Long.parseLong(newValue)) : null;
		if (newRelatedParty != null
				// 若赋值的关联方已存在于关联关系中，则不再处理
				&& relatedRelationshipRelatedPartyIds.stream().noneMatch(p-> p == Long.parseLong(newValue))) {
			// A relationship row is added only when the new party is not already in any
			// relationship row.
			addRelatedRelationshipDynRow(result, showData, newRelatedParty, DateUtils.stringToDate(requestModel.getSkssqq()), DateUtils.stringToDate(requestModel.getSkssqz()), isDelRelatedRelationshipDynRow);
		}
	}

	/**
	 * 关联关系动态行赋值
	 * @param result 动态行计算返回结果
	 * @param requestModel 申报请求参数
	 * @param showData 当前显示的数据 key-项目id value-项目值
	 * @param changeCellKey 变化的项目key
	 * @param newValue 变化的项目新值
	 * @return 是否进行过赋值
	 */
	private Boolean changeRelatedRelationship(DeclareDynamicRowCalculateServiceResult result, DeclareRequestModel requestModel, Map<String, String> showData, String changeCellKey, String newValue) {
		// Only cells of relationship rows are considered; any other cell returns false.
		if (changeCellKey.startsWith(DeclareReportDynRowEnum.RELATED_RELATIONSHIP_DYN_ROW.getDynRowDimension())) {
			// Only the party column and the id-number column are handled; other columns of the row
			// fall through.
			if (Stream.of(DeclareReportDynRowEnum.RELATED_RELATIONSHIP_DYN_ROW.getRelatedPartyColDimension(), "glgxb_nsrsbhhsfzjhml").noneMatch(p-> changeCellKey.endsWith(p))) {
				return false;
			}
			// The prefix keeps "dim#row#", so sibling cells of the same row can be addressed.
			String cellKeyPrefix = changeCellKey.substring(0, changeCellKey.lastIndexOf("#") + 1);
			if (changeCellKey.endsWith(DeclareReportDynRowEnum.RELATED_RELATIONSHIP_DYN_ROW.getRelatedPartyColDimension())) {
				// 变化关联方项目
				if ("0".equals(newValue)) {
					// 自定义，清空别的项目
					result.getChangeCells().put(cellKeyPrefix + "glgxb_zjzll", "0");
					// Selecting "0" blanks the id number, relation type and both dates, and sets
					// the id type to "0".
					result.getChangeCells().put(cellKeyPrefix + "glgxb_nsrsbhhsfzjhml", "");
					result.getChangeCells().put(cellKeyPrefix + "glgxb_glgxlxl", "");
					result.getChangeCells().put(cellKeyPrefix + "glgxb_qsrql", "");
					result.getChangeCells().put(cellKeyPrefix + "glgxb_jzrql", "");
				} else if (StringUtils.isNotEmpty(newValue)) {
					// 非自定义，自动回填
					DynamicObject relatedParty = RelatedPartyBusiness.getRelatedPartyById(Long.parseLong(newValue));
					// Any other non-empty value is a party id. The row is refilled from the party record,
					// keeping its row number and its existing seq.
					Map<String, String> relatedRelationshipDynRowMap = IctmDeclareGlobalDynRowListFetchBusiness.getRelatedRelationshipDynRowMap(relatedParty, changeCellKey.split("#")[1], showData.get(cellKeyPrefix + "glgxb_seq"), DateUtils.stringToDate(requestModel.getSkssqq()), DateUtils.stringToDate(requestModel.getSkssqz()));
					// Every cell produced for the party record is written, overwriting the row's
					// current values.
					result.getChangeCells().putAll(relatedRelationshipDynRowMap);
				}
				// The party-column change counts as handled even for an empty value, which writes
				// nothing.
				return true;
			}
			// For an id-number edit, the party id is read from the same row's party cell.
			String relatedPartyRowColDimension = cellKeyPrefix + DeclareReportDynRowEnum.RELATED_RELATIONSHIP_DYN_ROW.getRelatedPartyColDimension();
			// 变化纳税人识别号或身份证号码
			String relatedPartyId = showData.get(relatedPartyRowColDimension);
			// Without an overseas row holding the same party id there is nothing to sync, so false
			// is returned.
			if (showData.entrySet().stream().noneMatch(p-> p.getKey().startsWith(DeclareReportDynRowEnum.OVERSEAS_RELATED_PARTY_DYN_ROW.getDynRowDimension())
					&& p.getKey().endsWith(DeclareReportDynRowEnum.OVERSEAS_RELATED_PARTY_DYN_ROW.getRelatedPartyColDimension())
					&& p.getValue().equals(relatedPartyId))) {
				return false;
			}
			// Only the first overseas row with that party receives the new id number.
			Map.Entry<String, String> overseasRelatedPartyCellEntry = showData.entrySet().stream()
					.filter(p-> p.getKey().startsWith(DeclareReportDynRowEnum.OVERSEAS_RELATED_PARTY_DYN_ROW.getDynRowDimension())
							&& p.getKey().endsWith(DeclareReportDynRowEnum.OVERSEAS_RELATED_PARTY_DYN_ROW.getRelatedPartyColDimension())
							&& p.getValue().equals(relatedPartyId))
					.findFirst().get();
			// The id-number cell sits in the same overseas row; for example, "dim#2#x" yields
			// "dim#2#jwglfxxb_nsrsbh".
			String idNumberCellKey = overseasRelatedPartyCellEntry.getKey().substring(0, overseasRelatedPartyCellEntry.getKey().lastIndexOf("#") + 1) + "jwglfxxb_nsrsbh";
			// The relationship row's id-number edit is copied to the overseas row.
			result.getChangeCells().put(idNumberCellKey, newValue);
			return true;
		}
		return false;
	}

	/**
	 * 删除关联方时，根据关联方id删除关联关系动态行中对应关联方的行
	 * @param result 动态行计算返回结果
	 * @param showData 当前显示的数据 key-项目id value-项目值
	 * @param relatedPartyId 关联方id
	 * @return 若关联关系中存在关联方且已进行行删除，返回true；反之为false
	 */
	private Boolean deleteRelatedRelationshipDynRow(DeclareDynamicRowCalculateServiceResult result, Map<String, String> showData, String relatedPartyId) {
		// Matches the party id by string equality against the party column. Only the first
		// matching row is removed.
		Optional<String> cellKeyOptional = showData.entrySet().stream()
				.filter(p -> p.getKey().startsWith(DeclareReportDynRowEnum.RELATED_RELATIONSHIP_DYN_ROW.getDynRowDimension())
						&& p.getKey().endsWith("glgxb_glfmcl")
						&& p.getValue().equals(relatedPartyId))
				.map(p -> p.getKey()).findFirst();
		if (cellKeyOptional.isPresent()) {
			// A missing or empty list under the "#1" key is replaced with a new list.
			List<Integer> deleteRowIndexes = result.getDynRowCellListForDel().get(DeclareReportDynRowEnum.RELATED_RELATIONSHIP_DYN_ROW.getDynRowDimension() + "#1");
			if (CollectionUtils.isEmpty(deleteRowIndexes)) {
				deleteRowIndexes = new ArrayList<>(1);
				result.getDynRowCellListForDel().put(DeclareReportDynRowEnum.RELATED_RELATIONSHIP_DYN_ROW.getDynRowDimension() + "#1", deleteRowIndexes);
			}
			// The row number is the second segment of the matched key.
			int delRowIndex = Integer.parseInt(cellKeyOptional.get().split("#")[1]);
			deleteRowIndexes.add(delRowIndex);
			// Renumbering must come before the row's cells are removed, because it reads the
			// deleted row's own index from showData.
			deleteDynRowChangeRowIndex(result, showData, DeclareReportDynRowEnum.RELATED_RELATIONSHIP_DYN_ROW.getDynRowDimension(),
					IctmDeclareGlobalDynRowListFetchBusiness.compositeRowColDimension(DeclareReportDynRowEnum.RELATED_RELATIONSHIP_DYN_ROW.getDynRowDimension(), cellKeyOptional.get().split("#")[1]));
			String cellKeyPrefix = DeclareReportDynRowEnum.RELATED_RELATIONSHIP_DYN_ROW.getDynRowDimension() + "#" + delRowIndex + "#";
			// Removing the row's cells from showData keeps them out of later id lists and out of
			// the next free row number.
			List<String> delCellKeys = showData.keySet().stream().filter(p-> p.startsWith(cellKeyPrefix)).collect(Collectors.toList());
			delCellKeys.forEach(p-> showData.remove(p));
			return true;
		}
		return false;
	}

	/**
	 * 删除关联方时，根据关联方id删除境外关联方动态行中对应关联方的行
	 * @param result 动态行计算返回结果
	 * @param showData 当前显示的数据 key-项目id value-项目值
	 * @param relatedPartyId 关联方id
	 * @return 若境外关联方动态行中存在关联方且已进行行删除，返回true；反之为false
	 */
	private Boolean deleteOverseasRelatedPartyDynRow(DeclareDynamicRowCalculateServiceResult result, Map<String, String> showData, String relatedPartyId) {
		// Same as the relationship case, but matches the overseas name column against the party
		// id.
		Optional<String> cellKeyOptional = showData.entrySet().stream()
				.filter(p -> p.getKey().startsWith(DeclareReportDynRowEnum.OVERSEAS_RELATED_PARTY_DYN_ROW.getDynRowDimension())
						&& p.getKey().endsWith("jwglfxxb_nsrmc")
						&& p.getValue().equals(relatedPartyId))
				.map(p -> p.getKey()).findFirst();
		if (cellKeyOptional.isPresent()) {
			// Delete indexes for the overseas table collect under its dimension plus "#1".
			List<Integer> deleteRowIndexes = result.getDynRowCellListForDel().get(DeclareReportDynRowEnum.OVERSEAS_RELATED_PARTY_DYN_ROW.getDynRowDimension() + "#1");
			if (CollectionUtils.isEmpty(deleteRowIndexes)) {
				deleteRowIndexes = new ArrayList<>(1);
				result.getDynRowCellListForDel().put(DeclareReportDynRowEnum.OVERSEAS_RELATED_PARTY_DYN_ROW.getDynRowDimension() + "#1", deleteRowIndexes);
			}
			int delRowIndex = Integer.parseInt(cellKeyOptional.get().split("#")[1]);
			deleteRowIndexes.add(delRowIndex);
			// Renumbering happens before removal for the same reason as in the relationship case.
			deleteDynRowChangeRowIndex(result, showData, DeclareReportDynRowEnum.OVERSEAS_RELATED_PARTY_DYN_ROW.getDynRowDimension(),
					IctmDeclareGlobalDynRowListFetchBusiness.compositeRowColDimension(DeclareReportDynRowEnum.OVERSEAS_RELATED_PARTY_DYN_ROW.getDynRowDimension(), cellKeyOptional.get().split("#")[1]));
			String cellKeyPrefix = DeclareReportDynRowEnum.OVERSEAS_RELATED_PARTY_DYN_ROW.getDynRowDimension() + "#" + delRowIndex + "#";
			List<String> delCellKeys = showData.keySet().stream().filter(p-> p.startsWith(cellKeyPrefix)).collect(Collectors.toList());
			// Drops every cell of the deleted overseas row from showData.
			delCellKeys.forEach(p-> showData.remove(p));
			return true;
		}
		return false;
	}

	/**
	 * 根据删除的动态行的表达式处理处理发生的联动动态行行索引变更
	 *
	 * @param result 当前项目处理结果
	 * @param showData 当前报表的显示数据
	 * @param dynRowDimension 触发删除的动态行
	 * @param delRowColDimensionPrefix 触发删除的动态行的表达式
	 */
	private void deleteDynRowChangeRowIndex(DeclareDynamicRowCalculateServiceResult result,Map<String, String> showData,
									String dynRowDimension, String delRowColDimensionPrefix) {
		// Row types without an enum entry or without an index column need no renumbering.
		DeclareReportDynRowEnum dynRowEnum = DeclareReportDynRowEnum.getEnumByDynRowNo(dynRowDimension);
		if (dynRowEnum == null || StringUtils.isEmpty(dynRowEnum.getRowIndexColDimension())) {
			return;
		}
		// The deleted row's index cell must exist and be numeric, or parseInt throws.
		Integer delRowIndex = Integer.parseInt(showData.get(IctmDeclareGlobalDynRowListFetchBusiness.compositeRowColDimension(delRowColDimensionPrefix, dynRowEnum.getRowIndexColDimension())));
		// Selects index cells of this row type whose value is above the deleted row's index. Every
		// index value must parse as an integer.
		Map<String, Integer> changeRowIndexCell = showData.entrySet().stream()
				.filter(p-> p.getKey().startsWith(dynRowEnum.getDynRowDimension())
						&& p.getKey().endsWith(dynRowEnum.getRowIndexColDimension())
						&& Integer.parseInt(p.getValue()) > delRowIndex)
				.collect(Collectors.toMap(k-> k.getKey(), v-> Integer.parseInt(v.getValue())));
		for (Map.Entry<String, Integer> changeRowIndexEntry : changeRowIndexCell.entrySet()) {
			// Shifts each of them down by one. For example, with indexes 1 to 4 and index 2
			// deleted, 3 becomes 2 and 4 becomes 3.
			result.getChangeCells().put(changeRowIndexEntry.getKey(), String.valueOf(changeRowIndexEntry.getValue() - 1));
			showData.put(changeRowIndexEntry.getKey(), String.valueOf(changeRowIndexEntry.getValue() - 1));
		}
	}

	/**
	 * 添加关联关系动态行，并自动生成关联方动态行明细
	 * @param result 动态行计算返回结果
	 * @param showData 当前显示的数据 key-项目id value-项目值
	 * @param relatedParty 关联方信息动态对象
	 * @param startDate 开始日期
	 * @param endDate 结束日期，可为空
	 * @param isDelRow 是否判定行索引时先删行
	 */
	private void addRelatedRelationshipDynRow(DeclareDynamicRowCalculateServiceResult result, Map<String, String> showData, DynamicObject relatedParty, Date startDate, Date endDate, Boolean isDelRow) {
		// The highest row number among relationship party cells; the new row takes the next
		// number.
		Integer maxRowIndex = showData.keySet().stream()
				.filter(p -> p.startsWith(DeclareReportDynRowEnum.RELATED_RELATIONSHIP_DYN_ROW.getDynRowDimension())
						&& p.endsWith("glgxb_glfmcl"))
				.map(p -> Integer.parseInt(p.split("#")[1]))
				.sorted(Comparator.reverseOrder())
				.findFirst().orElse(0);
		// Additions append to the list already under the "#1" key, so several parties in one call
		// accumulate.
		List<Map<String, String>> addRows = result.getDynRowForAdd().get(DeclareReportDynRowEnum.RELATED_RELATIONSHIP_DYN_ROW.getDynRowDimension() + "#1");
		if (addRows == null) {
			addRows = new ArrayList<>(16);
			result.getDynRowForAdd().put(DeclareReportDynRowEnum.RELATED_RELATIONSHIP_DYN_ROW.getDynRowDimension() + "#1", addRows);
		}
		// The row key is one past the highest existing key, seq one past the highest seq shown. A
		// row removed earlier in this call has left showData and the seqs above it were shifted
		// down. Example: keys 1 to 5 with row 5 removed give key 5 and seq 5.
		Integer seq = showData.entrySet().stream()
				.filter(p -> p.getKey().startsWith(DeclareReportDynRowEnum.RELATED_RELATIONSHIP_DYN_ROW.getDynRowDimension())
						&& p.getKey().endsWith("glgxb_seq") && StringUtils.isNotEmpty(p.getValue()))
				.map(p -> Integer.parseInt(p.getValue()))
				.max(Comparator.naturalOrder()).orElse(0);
		// The row map is built from the party record with the computed row number, seq and date
		// range.
		Map<String, String> addRowDataMap = IctmDeclareGlobalDynRowListFetchBusiness.getRelatedRelationshipDynRowMap(relatedParty, String.valueOf(maxRowIndex + 1), String.valueOf(seq + 1), startDate, endDate);
		// Writing the row into showData lets a second addition in the same call pick the next row
		// number and seq.
		showData.putAll(addRowDataMap);
		addRows.add(addRowDataMap);
	}

	/**
	 * 添加境外关联方动态行
	 *
	 * @param result 动态行计算返回结果
	 * @param showData 当前显示的数据 key-项目id value-项目值
	 * @param relatedParty 关联方动态对象
	 * @param startDate 开始日期
	 * @param idNumberCellKey 纳税人识别号或身份证号码项目key，非空则填充
	 * @param isDelRow 是否判定行索引时先删行
	 */
	private void addOverseasRelatedPartyDynRow(DeclareDynamicRowCalculateServiceResult result, Map<String, String> showData, DynamicObject relatedParty, Date startDate, String idNumberCellKey, Boolean isDelRow) {
		// The highest row number among overseas name cells; the new row takes the next number.
		Integer maxRowIndex = showData.keySet().stream()
				.filter(p -> p.startsWith(DeclareReportDynRowEnum.OVERSEAS_RELATED_PARTY_DYN_ROW.getDynRowDimension())
						&& p.endsWith("jwglfxxb_nsrmc"))
				.map(p -> Integer.parseInt(p.split("#")[1]))
				.sorted(Comparator.reverseOrder())
				.findFirst().orElse(0);
		List<Map<String, String>> addRows = result.getDynRowForAdd().get(DeclareReportDynRowEnum.OVERSEAS_RELATED_PARTY_DYN_ROW.getDynRowDimension() + "#1");
		if (addRows == null) {
			addRows = new ArrayList<>(16);
			result.getDynRowForAdd().put(DeclareReportDynRowEnum.OVERSEAS_RELATED_PARTY_DYN_ROW.getDynRowDimension() + "#1", addRows);
		}
		String rowIndex = String.valueOf(maxRowIndex + 1);
		// The next seq is one past the highest non-empty seq, or 1 when none is shown.
		Integer seq = showData.entrySet().stream()
				.filter(p -> p.getKey().startsWith(DeclareReportDynRowEnum.OVERSEAS_RELATED_PARTY_DYN_ROW.getDynRowDimension())
						&& p.getKey().endsWith("jwglfxxb_seq") && StringUtils.isNotEmpty(p.getValue()))
				.map(p -> Integer.parseInt(p.getValue()))
				.max(Comparator.naturalOrder()).orElse(0);
		Map<String, String> overseasRelatedPartyDynRowMap = IctmDeclareGlobalDynRowListFetchBusiness.getOverseasRelatedPartyDynRowMap(relatedParty, rowIndex, String.valueOf(seq + 1), startDate);
		// When an id-number cell key is given, that cell's shown value is copied into the new
		// row's id-number column.
		if (StringUtils.isNotEmpty(idNumberCellKey)) {
			overseasRelatedPartyDynRowMap.put(IctmDeclareGlobalDynRowListFetchBusiness.compositeRowColDimension(DeclareReportDynRowEnum.OVERSEAS_RELATED_PARTY_DYN_ROW.getDynRowDimension(), rowIndex, "jwglfxxb_nsrsbh"), showData.get(idNumberCellKey));
		}
		addRows.add(overseasRelatedPartyDynRowMap);
		// As with relationship rows, showData is updated so that later additions number correctly.
		showData.putAll(overseasRelatedPartyDynRowMap);
	}

	/**
	 * 获取关联关系的关联方id列表
	 * @param showData 当前显示的数据 key-项目id value-项目值
	 * @return 关联关系的关联方id列表
	 */
	private List<Long> getRelatedRelationshipRelatedPartyIds(Map<String, String> showData) {
		// Yields one id per non-empty party cell, so a party used in several rows appears more
		// than once. Each value must parse as a long.
		return showData.entrySet().stream()
				.filter(p-> isChangeRelatedRelationshipRelatedParty(p.getKey()) && StringUtils.isNotEmpty(p.getValue()))
				.map(p-> Long.parseLong(p.getValue()))
				.collect(Collectors.toList());
	}

	/**
	 * 获取境外关联方列表的关联方id列表
	 * @param showData 当前显示的数据 key-项目id value-项目值
	 * @return 境外关联方列表的关联方id列表
	 */
	private List<Long> getTransFormRelatedPartyIds(Map<String, String> showData) {
		// Same collection rule, applied to the party columns of the transaction tables.
		return showData.entrySet().stream()
				.filter(p-> isChangeTransFormRelatedParty(p.getKey()) && StringUtils.isNotEmpty(p.getValue()))
				.map(p-> Long.parseLong(p.getValue()))
				.collect(Collectors.toList());
	}

	/**
	 * 获取特殊赋值的关联方id列表
	 * @param showData 当前显示的数据 key-项目id value-项目值
	 * @return 特殊赋值的关联方id列表
	 */
	private List<Long> getFundsInflowOrOutflowRelatedParty(Map<String, String> showData) {
		// Same collection rule, applied to the party column of the funds tables.
		return showData.entrySet().stream()
				.filter(p-> isChangeFundsInflowOrOutflowRelatedParty(p.getKey()) && StringUtils.isNotEmpty(p.getValue()))
				.map(p-> Long.parseLong(p.getValue()))
				.collect(Collectors.toList());
	}

	/**
	 * 获取变更的附表项目
	 *
	 * @param cellKey 变更项目key
	 * @return 变更附表信息
	 */
	private FillFormCatalogEnum getChangeFillFormCatalog(String cellKey) {
		return FillFormCatalogEnum.getFillFormCatalogEnumByCellKey(cellKey);
	}

	/**
	 * 变化的项目是否涉及境外关联方列表
	 * @param cellKey 项目key
	 * @return 是否为境外关联方相关项目
	 */
	private Boolean isChangeTransFormRelatedParty(String cellKey) {
		// Covers six transaction tables. Each matches a "_h" row prefix together with that table's
		// own party column.
		return (cellKey.startsWith("yxzcsyqjyb_h") && cellKey.endsWith("yxzcsyqjyb_glfmcl"))
				|| (cellKey.startsWith("wxzcsyqjyb_h") && cellKey.endsWith("wxzcsyqjyb_glfmcl"))
				|| (cellKey.startsWith("yxzcshiyqjyb_h") && cellKey.endsWith("yxzcshiyqjyb_glfmcl"))
				|| (cellKey.startsWith("wxzcshiyqjyb_h") && cellKey.endsWith("wxzcshiyqjyb_glfmcl"))
				|| (cellKey.startsWith("jrzcjyb_h") && cellKey.endsWith("jrzcjyb_glfmcl"))
				|| (cellKey.startsWith("gllwb_h") && cellKey.endsWith("gllwb_glfmcl"));
	}

	/**
	 * 变化的项目是否涉及特殊赋值的关联方列表
	 * @param cellKey 项目key
	 * @return 是否为特殊赋值的关联方项目
	 */
	private Boolean isChangeFundsInflowOrOutflowRelatedParty(String cellKey) {
		// Both funds tables share the same party column suffix.
		return (cellKey.startsWith("glrrzjb_fetch_item") && cellKey.endsWith("glrrandrczjb_glfmc"))
				|| (cellKey.startsWith("glrczjb_fetch_item") && cellKey.endsWith("glrrandrczjb_glfmc"));
	}

	/**
	 * 是否为关联关系动态行的关联方项目
	 * @param cellKey 项目标识
	 * @return 是否为关联关系动态行的关联方项目
	 */
	private Boolean isChangeRelatedRelationshipRelatedParty(String cellKey) {
		// Matches the party column of relationship rows only.
		return cellKey.startsWith(DeclareReportDynRowEnum.RELATED_RELATIONSHIP_DYN_ROW.getDynRowDimension())
				&& cellKey.endsWith("glgxb_glfmcl");
	}
}
