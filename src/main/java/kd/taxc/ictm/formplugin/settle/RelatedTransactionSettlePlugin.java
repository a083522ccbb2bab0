/*
 * Form plugin for a related-transaction settlement bill. It fills taxpayer details for the
 * purchaser and seller, looks up the exchange rate, and copies balance-table rows chosen in a
 * modal list into entryentity2. It also rebuilds the single settlement row in entryentity.
 * Choosing a price rule sets the ratio, shows the panel for the rule's source table and stores
 * that table's entity name in the page cache under djtype. setSettleDetails later reads djtype to
 * pick which detail entry and which basis fields to sum, falling back to the balance table. Import
 * buttons save first and then open the platform import form; closing it triggers a refresh, which
 * recomputes the settlement row.
 */
package kd.taxc.ictm.formplugin.settle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.AfterAddRowEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.Save;
import kd.bos.entity.operate.Submit;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.listop.ImportData;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.ictm.common.constant.OrgConstant;
import kd.taxc.ictm.common.util.BigDecimalUtil;
import kd.taxc.ictm.common.util.PermissionUtils;
import kd.taxc.ictm.common.util.TreeUtils;
import kd.taxc.ictm.formplugin.business.PriceFormulaCalcHelper;
import kd.taxc.ictm.formplugin.ictmenum.DataTableenum;
import kd.taxc.ictm.formplugin.ictmenum.IctmTaxpayerenum;

/**
 * 关联交易结算
 */
public class RelatedTransactionSettlePlugin extends AbstractFormPlugin  implements BeforeF7SelectListener{

	private static Log logger = LogFactory.getLog(RelatedTransactionSettlePlugin.class);
	private static final String ENTRYENTITY = "entryentity";

	private static final String SELECT_SETTLE_DATA = "ictm_select_settle_data";
	/**
	 * Default source table for setSettleDetails when no price rule has cached a djtype.
	 */
	private static final String BALANCE_TABLE_NAME = "tdm_balance_new";

	// 余额表需要查询的字段 本期借方,本期贷方,期初余额,期末余额
	// 本位币
	private static String QUERY_FIELDS = "id,org.id,accountbookstype,billno,subaccount19,debitlocalcurrency,creditlocalcurrency,openinglocalcurrency,closinglocalcurrency,datasource,sourcesys";

	
	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		BasedataEdit purchasername = this.getControl("purchasercode");
		purchasername.addBeforeF7SelectListener(this);
		BasedataEdit sellername  =  this.getControl("sellercode");
		sellername.addBeforeF7SelectListener(this);
		// Tool bar clicks reach itemClick, and F7 opens on the two org fields reach
		// beforeF7Select.
		this.addItemClickListeners("toolbarap", "toolbarap1", "toolbarap2", "toolbarap11");
	}

	@Override
	public void afterCreateNewData(EventObject e) {
		getView().setVisible(true,"advconap2");
		getView().setVisible(false,"advconap3","advconap4","advconap5");
	}
	@Override
	public void afterBindData(EventObject e) {
		this.visibleOrhide();
	}

	@Override
	public void itemClick(ItemClickEvent evt) {
		final String itemKey = evt.getItemKey();
		if ("importdata".equals(itemKey) || "importdata1".equals(itemKey) || "importdata11".equals(itemKey)) {
			//先保存
			this.getView().invokeOperation("save");
			// importData runs right after the save request, so the import form opens for a bill
			// that has been saved.
			this.importData();
		}else if("selectsettledata".equals(itemKey)) {
			this.selectSettleData(true);
		}
	}
	
	/**
	 * 余额表选择
	 */
	public void selectSettleData(boolean isAddOrg) {
		// Opens the balance-selection list as a modal of fixed size with multi-select on. Its
		// chosen rows come back through closedCallBack under the action id selectsettle.
		ListShowParameter parameter = ShowFormHelper.createShowListForm(SELECT_SETTLE_DATA,true,2);
		parameter.setFormId(SELECT_SETTLE_DATA);
		parameter.setParentPageId(this.getView().getPageId());
		parameter.getOpenStyle().setShowType(ShowType.Modal);
		StyleCss sc = new StyleCss();
		sc.setHeight("660px");
		sc.setWidth("1200px");
		parameter.getOpenStyle().setInlineStyleCss(sc);
		parameter.setCloseCallBack(new CloseCallBack(this, "selectsettle"));
		this.getView().showForm(parameter);
	}

	
	@Override
	public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
		ListShowParameter formShowParameter = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
		//组织参数
		formShowParameter.setCustomParam("orgViewSchemeNumber", OrgConstant.ORG_VIEWTYPE_TAXC_OLD);
		//组织职能
		formShowParameter.getCustomParams().put("orgFuncId","947076820862300160");
		formShowParameter.setCaption(ResManager.loadKDString("税务组织", "RelatedTransactionSettlePlugin_0", "taxc-ictm", new Object[0]));
		//获取用户有权限的税务组织id集合
		List<Long> orgIds = this.getOrgListHasPermission();
		// 只保留为纳税人且社会信用代码不为空的组织
		List<Long> newOrgIds = this.getNewOrgIdsByhanler(orgIds);
		// The picker lists only orgs that pass both the user's permission check and the taxpayer
		// check, and it allows a single pick.
		QFilter orgIdsFilter = new QFilter("id", QCP.in, newOrgIds);
		formShowParameter.getListFilterParameter().getQFilters().add(orgIdsFilter);
		formShowParameter.setMultiSelect(false);
	}

	/**
	 * 获取税务主体中符合条件的orgid
	 *
	 * @param orgIds 源orgid
	 * @return List<Long>
	 */
	private List<Long> getNewOrgIdsByhanler(List<Long> orgIds) {
		// Keeps only those of the given orgs whose tax-main record marks them as taxpayer and has
		// a non-null unified social code. Only orgid is taken from each result.
		QFilter orgFileter = new QFilter("orgid", QCP.in, orgIds);
		QFilter istaxpayerFileter =  new QFilter("taxorg.istaxpayer", QCP.equals, true);
		//社会信用代码不能为空
		QFilter unifiedsocialcodeFileter =  new QFilter("taxorg.unifiedsocialcode", QCP.is_notnull, null);
		DynamicObjectCollection objCollection = QueryServiceHelper.query("tctb_tax_main",
				"orgid,"+
						"taxorg.unifiedsocialcode as unifiedsocialcode,"+
						"accountingstandards.id as accountingstandardsid,"+
						"taxoffice.id as taxofficeid,"+
						"registeraddress,registeraddrdetail,taxorg.istaxpayer",
				new QFilter[] { orgFileter,unifiedsocialcodeFileter,istaxpayerFileter });
		return objCollection.stream().map(o -> o.getLong("orgid")).collect(Collectors.toList());
	}


/**
 * 获取用户有权限的税务组织id集合
 * @return
 */
private List<Long> getOrgListHasPermission() {
	List<Long> orgIds = new ArrayList<Long>();
	// Gathers the ids of every org the user holds permission for. An empty or null query result
	// gives an empty list, never null.
	HasPermOrgResult hasPermOrgs = PermissionUtils.getAllPermOrgs(this.getView());
	DynamicObjectCollection col = TreeUtils.queryOrgListHasPermission(hasPermOrgs,true);
	if (!CollectionUtils.isEmpty(col)) {
		for (DynamicObject obj : col) {
			orgIds.add(obj.getLong("id"));
		}
	}
	return orgIds;
}

	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		String name = e.getProperty().getName();
		
		// One handler serves both sides. The changed field's name is passed on so
		// displayCorresInformation writes to the purchaser or the seller fields. Clearing the
		// field leaves the details already filled unchanged.
		if("purchasercode".equals(name) || "sellercode".equals(name)) {
			DynamicObject dynamicObject = (DynamicObject) this.getView().getModel().getValue(name);
			if(dynamicObject != null) {
				displayCorresInformation(dynamicObject,name);
			}
		}else  if("pricerule".equals(name)) {
			// A new price rule re-copies its ratio, re-caches djtype and swaps the visible panels.
			this.visibleOrhide();

		}else  if("hldate".equals(name)) {
			// Only a change of the settlement date triggers the rate lookup. Changing bwb, jsbb or
			// hlb alone does not refresh hl.
			this.sethl();
		}
	}
	
	/**
	 * Does nothing until bwb, jsbb and hlb are set. Picks the rate with the latest effective date
	 * on or before hldate. If no rate matches, hl keeps its previous value.
	 */
	private void sethl() {
		//本位币,结算币别,汇率表,结算日期
		DynamicObject bwb = (DynamicObject) this.getView().getModel().getValue("bwb");
		DynamicObject jsbb = (DynamicObject) this.getView().getModel().getValue("jsbb");
		DynamicObject hlb = (DynamicObject) this.getView().getModel().getValue("hlb");
		Date hldate = (Date) this.getView().getModel().getValue("hldate");

		if (bwb == null || jsbb == null || hlb == null) {
			return;
		}

		QFilter orgcurFileter = new QFilter("orgcur", QCP.equals, bwb.getLong("id"));
		QFilter curFileter = new QFilter("cur", QCP.equals, jsbb.getLong("id"));
		QFilter exctableFileter = new QFilter("exctable", QCP.equals, hlb.getLong("id"));
		QFilter effectdateFileter = new QFilter("effectdate", QCP.less_equals, hldate);
		DynamicObjectCollection objCollection = QueryServiceHelper.query("bd_exrate_tree",
				"excval,effectdate",
				new QFilter[] { orgcurFileter,curFileter,exctableFileter,effectdateFileter });
		if (objCollection.size() > 0) {
			// Newest effective date first. For example, with rates effective on day 1 and day 60
			// and a settlement on day 45, only the day-1 rate passes the filter and is used.
			objCollection.sort(Comparator.comparing((DynamicObject d) -> d.getDate("effectdate")).reversed());
			this.getView().getModel().setValue("hl", objCollection.get(0).getBigDecimal("excval"));
		}
	}
	
	private void visibleOrhide() {
		DynamicObject priceruleDynamicObject = (DynamicObject) this.getView().getModel().getValue("pricerule");
		if(priceruleDynamicObject == null) {
			// With no price rule the subject panel is shown and djtype is dropped, so
			// setSettleDetails falls back to the balance table.
			this.getView().setVisible(true,DataTableenum.SUBJECT.getVisbileid());
			this.getView().setVisible(false,"advconap3","advconap4","advconap5");
			this.getPageCache().remove("djtype");
		}else {
			//调整比例
			BigDecimal ratio = priceruleDynamicObject.getBigDecimal("ratio");
			this.getView().getModel().setValue("ratio", ratio);
			//获取单据类型
			String datatable = ((DynamicObject)priceruleDynamicObject.getDynamicObjectCollection("entryentity").get(0).get("table")).getString("entityname");
			this.getPageCache().put("djtype", datatable);
			this.getView().setVisible(true,DataTableenum.getVisbileidByCode(datatable));
			String[] hideidStrings = DataTableenum.getHideidByCode(datatable);
			// getHideidByCode must return at least three ids, and exactly the first three are
			// hidden.
			this.getView().setVisible(false,hideidStrings[0],hideidStrings[1],hideidStrings[2]);
		}
	}
	@Override
	public void afterAddRow(AfterAddRowEventArgs e) {
	}
	private void displayCorresInformation(DynamicObject dynamicObject,String name) {
		// The selected organization's id is used to find its tax-main record; without one the
		// fields are left as they are.
		QFilter orgFileter = new QFilter("orgid", QCP.equals, Long.parseLong(dynamicObject.getString("id")));
		DynamicObject obj =  QueryServiceHelper.queryOne("tctb_tax_main",
				"taxorg.unifiedsocialcode as unifiedsocialcode,"+
						"accountingstandards.id as accountingstandardsid,"+
						"taxoffice.id as taxofficeid,"+
						"registeraddress,registeraddrdetail",new QFilter[] { orgFileter });
		if (obj == null) {
			return;
		}
		//名称
		this.getView().getModel().setValue(IctmTaxpayerenum.getNameByCode(name), dynamicObject.getString("name"));
		//纳税人识别号/社会信用代码
		this.getView().getModel().setValue(IctmTaxpayerenum.getZcshByCode(name), obj.getString("unifiedsocialcode"));
		//适用会计制度
		this.getView().getModel().setValue(IctmTaxpayerenum.getSykjzcByCode(name), obj.getString("accountingstandardsid"));
		//主管税务机关
		this.getView().getModel().setValue(IctmTaxpayerenum.getZgswjgByCode(name), obj.getString("taxofficeid"));
		// registeraddress holds an admin-division id. That division's country name fills the
		// country field, or null is written when no division is found.
		DynamicObject fullNameDynamicObject = this.getAdmindivision(obj.getLong("registeraddress"));
		String provinceName = null;
		if(fullNameDynamicObject != null) {
			provinceName = fullNameDynamicObject.getString("fullname");
		}
		// 所属国家
		this.getView().getModel().setValue(IctmTaxpayerenum.getSsgjByCode(name), provinceName);
		//注册地址
		this.getView().getModel().setValue(IctmTaxpayerenum.getZcdzByCode(name), obj.getString("registeraddrdetail"));
		
	}
	
	private DynamicObject getAdmindivision(Long id) {
		// 获取：查询行政区划信息
		QFilter idFilter = new QFilter("id", QCP.equals, id);
		return QueryServiceHelper.queryOne("bd_admindivision", "id, parent, basedatafield, longnumber,country.name as fullname", new QFilter[] {idFilter});
	}
	
	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		if ((args.getSource() instanceof Save) || (args.getSource() instanceof Submit)) {
			if (args.getSource() instanceof Submit) {
			}
		}
		// 导入单据
	    else if (args.getSource() instanceof ImportData) {
	    	// Starting an ImportData operation first requests a save of the current bill.
	    	this.getView().invokeOperation("save");
	    }
	}
	
	//打开引入界面
	private void importData() {
		// Opens the platform import start form for the bill form ictm_connect_trans_settle, with
		// LaborServiceSettleListPlugin registered as an enabled import plugin. Closing it returns
		// with the action id closeimport.
		FormShowParameter showParameter = new FormShowParameter();
		showParameter.setFormId("bos_importstart");
		showParameter.setCustomParam("BillFormId", "ictm_connect_trans_settle");
		showParameter.getOpenStyle().setShowType(ShowType.Modal);
		List<Map<String, Object>> plugins = new ArrayList<>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("Enabled", Boolean.TRUE);
		map.put("ClassName", LaborServiceSettleListPlugin.class.getName());
		plugins.add(map);
		showParameter.setCustomParam("plugins", plugins);
		showParameter.setCloseCallBack(new CloseCallBack(this, "closeimport"));
		this.getView().showForm(showParameter);
	}
	
	@Override
	public void closedCallBack(ClosedCallBackEvent evt) {
		if ("closeimport".equals(evt.getActionId())) {
			// The refresh is caught in afterDoOperation, which rebuilds the settlement row from
			// the reloaded data.
			this.getView().invokeOperation("refresh");
		}else if("selectsettle".equals(evt.getActionId())) {
			ListSelectedRowCollection returnData = (ListSelectedRowCollection) evt.getReturnData();
			if(returnData != null) {
				// Duplicate primary keys in the selection are removed before the query. Results
				// are ordered by billno, so rows are added in bill-number order.
				List<Long> fids = returnData.stream().map(s -> (Long)s.getPrimaryKeyValue()).distinct().collect(Collectors.toList());
				QFilter qFilter = new QFilter("id", QCP.in, fids);
				List<QFilter> qFilters = new ArrayList<>(16);
				qFilters.add(qFilter);
				QFilter[] filters = new QFilter[qFilters.size()];
				qFilters.toArray(filters);
				DataSet mainDataSet = QueryServiceHelper.queryDataSet(this.getClass().getName(), "tdm_balance_new", QUERY_FIELDS, filters, "billno");
			    // Existing balance rows are cleared first, so each selection replaces the entry
			    // rather than appending to it.
			    this.getModel().deleteEntryData("entryentity2");
			    // Rows are read from a copy of the data set, and both data sets are closed after
			    // the loop.
			    DataSet rows = mainDataSet.copy();
			    for (Row row : rows) {
			    	String billNo = row.getString("billno");
			    	String orgId = row.getString("org.id");
			    	String accountbookstype = row.getString("accountbookstype");
			    	String balanceName = row.getString("subaccount19");
			    	String dataSource = row.getString("datasource");
			    	String sourceSys = row.getString("sourcesys");


			    	BigDecimal openingLocalCurrency = row.getBigDecimal("openinglocalcurrency");
			    	BigDecimal openingCurrency;
			    	// The balance sign picks the side. For example, 123.456 becomes debit 123.46
			    	// and credit 0. A balance of -50.005 rounds half-up to -50.01, so credit
			    	// becomes 50.01 and debit 0. Zero goes to the debit side.
			    	if (BigDecimal.ZERO.compareTo(openingLocalCurrency) <= 0) {
			    		openingCurrency = openingLocalCurrency.setScale(2, BigDecimal.ROUND_HALF_UP);
			    		openingLocalCurrency = BigDecimal.valueOf(0.0);
			    	} else {
			    		openingLocalCurrency = openingLocalCurrency.setScale(2, BigDecimal.ROUND_HALF_UP).abs();
			    		openingCurrency = BigDecimal.valueOf(0.0);
			    	}

			    	BigDecimal closingLocalCurrency = row.getBigDecimal("closinglocalcurrency");
			    	BigDecimal closingCurrency;
			    		// Closing balances use the same sign split as the opening balances.
			    		if (BigDecimal.ZERO.compareTo(closingLocalCurrency) <= 0) {
			    			closingCurrency = closingLocalCurrency.setScale(2, BigDecimal.ROUND_HALF_UP);
				    		closingLocalCurrency = BigDecimal.valueOf(0.0);
				    	} else {
				    		closingLocalCurrency = closingLocalCurrency.setScale(2, BigDecimal.ROUND_HALF_UP).abs();
				    		closingCurrency = BigDecimal.valueOf(0.0);
				    	}


			    	// Current-period debit and credit are only rounded to two places and keep
			    	// their sign.
			    	BigDecimal debitCurrentCurrency = row.getBigDecimal("debitlocalcurrency").setScale(2, BigDecimal.ROUND_HALF_UP);
			    	BigDecimal creditCurrentCurrency = row.getBigDecimal("creditlocalcurrency").setScale(2, BigDecimal.ROUND_HALF_UP);
			    	// 创建新行
			    	int index = this.getModel().createNewEntryRow("entryentity2");
			    	this.getModel().setValue("org", orgId, index);
			    	this.getModel().setValue("accounttype", accountbookstype, index);
			    	this.getModel().setValue("subbillno",billNo, index);
			    	this.getModel().setValue("subname",balanceName, index);
			    	this.getModel().setValue("qcdebitamount",openingCurrency, index); //期初借方
			    	this.getModel().setValue("qccreditamount",openingLocalCurrency, index); //期初贷方
			    	this.getModel().setValue("bqdebitamount",debitCurrentCurrency, index); //本期借方
			    	this.getModel().setValue("bqcreditamount",creditCurrentCurrency, index); //本期贷方
			    	this.getModel().setValue("qmdebitamount",closingCurrency, index); //期末借方
			    	this.getModel().setValue("qmcreditamount",closingLocalCurrency, index); //期末贷方
			    	this.getModel().setValue("datasource",dataSource, index); //数据源
			    	this.getModel().setValue("sourcesys",sourceSys, index); //来源系统

			    }
			    rows.close();
			    mainDataSet.close();
				

			}
			// This runs even when the dialog returns no rows, so closing it without a selection
			// still rebuilds the settlement row.
			this.setSettleDetails();
		}
	}
	
	// 重新生成结算明细
	private void setSettleDetails() {
		// The settlement entry is always reset to exactly one new row.
		this.getModel().deleteEntryData("entryentity");
		int row = this.getModel().createNewEntryRow("entryentity");
		//单据类型
		String djtype = this.getPageCache().get("djtype");
		// With no price rule chosen, the balance table and its basis fields are used.
		if(djtype == null) {
			djtype =  BALANCE_TABLE_NAME;
		}
		DynamicObjectCollection detailsEntity = this.getView().getModel().getEntryEntity(DataTableenum.getEntityByCode(djtype));
		String jsbase = DataTableenum.getTpjsbasisByCode(djtype);
		Boolean isLabor = false;
		String qian,hou ;
		// A basis with two comma-separated fields means the sum of the first minus the sum of the
		// second. A single field means its sum alone.
		String[] jsbases = jsbase.split(",");
		if(jsbases.length > 1) {
			qian = jsbases[0];
			hou = jsbases[1];
		}else {
			isLabor = true;
			qian = jsbases[0];
			hou = jsbases[0];
		}
		BigDecimal tptzqjssbb = BigDecimal.ZERO;
		BigDecimal qianBigDecimal = BigDecimal.ZERO;
		BigDecimal houBigDecimal = BigDecimal.ZERO;
		if(isLabor) {
			// For example, detail values 100 and 250 give 350.
			tptzqjssbb = detailsEntity.stream().map(s -> s.getBigDecimal(qian)).reduce(BigDecimal.ZERO, BigDecimal::add);
		}else {
			qianBigDecimal = detailsEntity.stream().map(s -> s.getBigDecimal(qian)).reduce(BigDecimal.ZERO, BigDecimal::add);
			houBigDecimal = detailsEntity.stream().map(s -> s.getBigDecimal(hou)).reduce(BigDecimal.ZERO, BigDecimal::add);
			// For example, first-field sums of 500 and 300 give 800. With a second-field sum of
			// 200, the price before adjustment is 600, at two decimals.
			tptzqjssbb = BigDecimalUtil.subtractObject(qianBigDecimal,houBigDecimal,2);
		}


		//调整前结算申报表价格
		this.getModel().setValue("tptzqjssbb",tptzqjssbb, row);
		//结算币别
		this.getModel().setValue("settlebb",this.getModel().getValue("jsbb"), row);
		//汇率
		this.getModel().setValue("rate",this.getModel().getValue("hl"), row);
		// Both totals are zeroed on every rebuild.
		this.getModel().setValue("totalysje",BigDecimal.ZERO, row);
		this.getModel().setValue("totalyfje",BigDecimal.ZERO, row);
		//结算申报表价格 计算得出
		BigDecimal jssbb =  PriceFormulaCalcHelper.calcRelatedFormulaValue(this.getView().getModel().getDataEntity());
		this.getModel().setValue("jssbb",jssbb, row);
		//结算申报表价格与调整前价格的差额
		this.getModel().setValue("tptzsbb",BigDecimalUtil.subtractObject(jssbb,this.getModel().getValue("tptzqjssbb",row)), row);
		//结算金额 = 结算申报表价格 * 汇率 / 100
		this.getModel().setValue("settleamount",
				BigDecimalUtil.divideObject(BigDecimalUtil.multiplyObject(jssbb,this.getModel().getValue("hl"),2),
						new BigDecimal(100),2), row);
		
	}
	
	@Override
	public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
		super.afterDoOperation(afterDoOperationEventArgs);
		// 刷新后重新计算结算明细
		if ("refresh".equals(afterDoOperationEventArgs.getOperateKey())) {
			// The refresh after an import reloads the detail entries, so the sums are redone on
			// the new data.
			this.setSettleDetails();
		}
	}
	
	private boolean validateDate(Date start, Date end) {
		if (null == start || null == end) {
			return true;
		}
		return !start.after(end);
	}
	
}
