/*
 * Tells the declaration report framework which rows and columns to hide in international tax
 * reports. Row hiding by row content returns null. hideRowByRowNum maps twelve localized
 * transaction-type labels each to row number 1, and hideCol names two column ids. The map keys are
 * the text that loadKDString returns, not the resource ids.
 */
package kd.taxc.ictm.business.declarereport.extension;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.resource.ResManager;
import kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereporthide.service.DeclareReportHideService;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;

/**
 * 国际税收报告隐藏行列拓展
 */
public class IctmDeclareReportHideServiceImpl implements DeclareReportHideService {
	@Override
	public List<String> hideRow(List<DynamicRowModel> dynRowList) {
		// Returns null whatever rows are passed in.
		return null;
	}

	/**
	 * Each label is loaded from the taxc-ictm-business resource set under keys
	 * IctmDeclareReportHideServiceImpl_0 to _11, and the resulting text, not the key, becomes the
	 * map key.
	 */
	@Override
	public Map<String, List<Integer>> hideRowByRowNum(DeclareRequestModel requestModel) {
		// 有形资产所有权交易（出让）
		String tangiblesOwnershipTransfer = ResManager.loadKDString("有形资产所有权交易（出让）", "IctmDeclareReportHideServiceImpl_0", "taxc-ictm-business",
				new Object[0]);
		// 有形资产所有权交易（受让）
		String tangiblesOwnershipTransferee = ResManager.loadKDString("有形资产所有权交易（受让）", "IctmDeclareReportHideServiceImpl_1",
				"taxc-ictm-business", new Object[0]);
		// 无形资产所有权交易（出让）
		String intangibleAssetsOwnershipTransfer = ResManager.loadKDString("无形资产所有权交易（出让）", "IctmDeclareReportHideServiceImpl_2",
				"taxc-ictm-business", new Object[0]);
		// 无形资产所有权交易（受让）
		String intangibleAssetsOwnershipTransferee = ResManager.loadKDString("无形资产所有权交易（受让）", "IctmDeclareReportHideServiceImpl_3",
				"taxc-ictm-business", new Object[0]);
		// 有形资产使用权交易（出让）
		String tangiblesUseRightTransfer = ResManager.loadKDString("有形资产使用权交易（出让）", "IctmDeclareReportHideServiceImpl_4",
				"taxc-ictm-business", new Object[0]);
		// 有形资产使用权交易（受让）
		String tangiblesUseRightTransferee = ResManager.loadKDString("有形资产使用权交易（受让）", "IctmDeclareReportHideServiceImpl_5",
				"taxc-ictm-business", new Object[0]);
		// 无形资产使用权交易（出让）
		String intangibleAssetsUseRightTransfer = ResManager.loadKDString("无形资产使用权交易（出让）",
				"IctmDeclareReportHideServiceImpl_6", "taxc-ictm-business", new Object[0]);
		// 无形资产使用权交易（受让）
		String intangibleAssetsUseRightTransferee = ResManager.loadKDString("无形资产使用权交易（受让）",
				"IctmDeclareReportHideServiceImpl_7", "taxc-ictm-business", new Object[0]);
		// 金融资产交易（出让）
		String financialAssetsTransfer = ResManager.loadKDString("金融资产交易（出让）", "IctmDeclareReportHideServiceImpl_8", "taxc-ictm-business",
				new Object[0]);
		// 金融资产交易（受让）
		String financialAssetsTransferee = ResManager.loadKDString("金融资产交易（受让）", "IctmDeclareReportHideServiceImpl_9",
				"taxc-ictm-business", new Object[0]);
		// 劳务交易（收入）
		String laborServicesIncome = ResManager.loadKDString("劳务交易（收入）", "IctmDeclareReportHideServiceImpl_10",
				"taxc-ictm-business", new Object[0]);
		// 劳务交易（支出）
		String laborServicesExpenses = ResManager.loadKDString("劳务交易（支出）", "IctmDeclareReportHideServiceImpl_11",
				"taxc-ictm-business", new Object[0]);

		// Initial capacity 12 gives a 16-slot table with a resize threshold of 12 (16 × 0.75), so
		// the twelve puts below never trigger a resize.
		Map<String, List<Integer>> result = new HashMap<>(12);

		// One list holding row number 1 is shared by all twelve entries, so changing it through
		// any entry changes it for every label.
		List<Integer> rows = Stream.of(1).collect(Collectors.toList());
		result.put(tangiblesOwnershipTransfer, rows);
		result.put(tangiblesOwnershipTransferee, rows);
		result.put(intangibleAssetsOwnershipTransfer, rows);
		result.put(intangibleAssetsOwnershipTransferee, rows);
		result.put(tangiblesUseRightTransfer, rows);
		result.put(tangiblesUseRightTransferee, rows);
		result.put(intangibleAssetsUseRightTransfer, rows);
		// Put order does not matter in a HashMap; if two labels loaded as the same text, the later
		// put would simply replace an equal value.
		result.put(financialAssetsTransfer, rows);
		result.put(intangibleAssetsUseRightTransferee, rows);
		result.put(financialAssetsTransferee, rows);
		result.put(laborServicesIncome, rows);
		result.put(laborServicesExpenses, rows);
		return result;
	}

	@Override
	public List<String> hideCol(DeclareRequestModel requestModel) {
		// Hides the qtjymxb_id and glzjrt_id columns; a new list is built on each call.
		return Stream.of("qtjymxb_id", "glzjrt_id").collect(Collectors.toList());
	}
}
