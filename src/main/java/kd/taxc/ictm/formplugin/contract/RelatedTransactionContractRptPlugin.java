/*
 * Runs the related-transaction contract report. Purchaser and seller filters accept only permitted
 * taxpayer organizations with a unified social code. A query with no seller chosen is limited to
 * those organizations. The report's id column is hidden but still read when a row's hyperlink is
 * clicked, which opens the contract form chosen by the row's contype. The default period filters
 * are added before the first query.
 */
package kd.taxc.ictm.formplugin.contract;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.FilterItemInfo;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.ShowType;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.report.ReportList;
import kd.bos.report.events.CreateColumnEvent;
import kd.bos.report.plugin.AbstractReportFormPlugin;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.ictm.common.constant.OrgConstant;
import kd.taxc.ictm.common.util.DateUtils;
import kd.taxc.ictm.common.util.PermissionUtils;
import kd.taxc.ictm.common.util.TreeUtils;

/** 关联交易-合同报表插件
 *
 */
public class RelatedTransactionContractRptPlugin extends AbstractReportFormPlugin
		implements HyperLinkClickListener, BeforeF7SelectListener {
    private static Log logger = LogFactory.getLog(RelatedTransactionContractRptPlugin.class);
    /**
     * Maps each contype value a report row can carry ("1", "2" or "3") to the form id opened for
     * that row.
     */
    private static final Map<String,String> contractMapping = new HashMap();

    static {
        contractMapping.put("1","ictm_connect_party_transa");
        contractMapping.put("2","ictm_connect_transa_sup");
        contractMapping.put("3","ictm_connect_transa_stop");
    }
    @Override
    public void registerListener(EventObject e) {
        BasedataEdit purchasername = this.getControl("purchaser");
        purchasername.addBeforeF7SelectListener(this);
        BasedataEdit sellername = this.getControl("seller");
        sellername.addBeforeF7SelectListener(this);
    	ReportList reportlist = this.getView().getControl("reportlistap");
    	reportlist.addHyperClickListener(this);
    }

	public void hyperLinkClick(HyperLinkClickEvent hyperLinkClickEvent) {
		// The row's id is still present because afterCreateColumn only hides that column. The id
		// also serves as the page id and, parsed to a long, as the primary key, so it must be
		// numeric.
		String id = hyperLinkClickEvent.getRowData().getString("id");
		String contype = hyperLinkClickEvent.getRowData().getString("contype");
		BillShowParameter param = new BillShowParameter();
		// The form id is looked up with the row's contype, so the contract opens in the form that
		// matches its type.
		param.setFormId(contractMapping.get(contype));
		param.setPageId(id);
		param.setPkId(Long.parseLong(id));
		param.getOpenStyle().setShowType(ShowType.MainNewTabPage);
		this.getView().showForm(param);
	}

	/**
	 * 隐藏id列
	 */
    public void afterCreateColumn(CreateColumnEvent event){
		// Only top-level columns are visited, and only ReportColumn instances whose field key is
		// "id" are hidden. Hiding keeps the value in the row data.
		List<AbstractReportColumn> list = event.getColumns();
		Iterator<AbstractReportColumn> abstractReportColumnIterator = list.iterator();
		while(abstractReportColumnIterator.hasNext()){
			AbstractReportColumn abstractReportColumn = abstractReportColumnIterator.next();
			if (abstractReportColumn instanceof ReportColumn){
				ReportColumn reportColumn = (ReportColumn)abstractReportColumn;
				String field = reportColumn.getFieldKey();
				if("id".equals(field)){
					reportColumn.setHide(true);
				}
			}
		}

	}

	/**初始化默认查询参数
	 * 开始日期-默认取当年第一个月的第一天
	 * 截止日期-默认取当月的最后一天
	 */
	public void initDefaultQueryParam(ReportQueryParam queryParam) {
        // The two period items are appended to the existing filter items, and their values are
        // computed from the current time through DateUtils.
        List<FilterItemInfo> infos = queryParam.getFilter().getFilterItems();
        FilterItemInfo timeStart = new FilterItemInfo();
        timeStart.setPropName("skssq_startdate");
        timeStart.setValue(DateUtils.getFirstDateOfYear(new Date()));
        infos.add(timeStart);
        FilterItemInfo timeEnd = new FilterItemInfo();
        timeEnd.setPropName("skssq_enddate");
        timeEnd.setValue(DateUtils.getLastDateOfMonth(new Date()));
        infos.add(timeEnd);
	}
    
    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        
        // Purchaser and seller use the same picker restriction as the contract form. The picker
        // lists single tax organizations filtered by id.
        ListShowParameter formShowParameter = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
        formShowParameter.setCustomParam("orgViewSchemeNumber", OrgConstant.ORG_VIEWTYPE_TAXC_OLD);
        formShowParameter.getCustomParams().put("orgFuncId", "947076820862300160");
        formShowParameter.setCaption(ResManager.loadKDString("税务组织", "TaxKanbanPlugin_17", "taxc-tctsa-formplugin"));
        // Permitted organizations are narrowed by tctb_tax_main to those that are taxpayers and
        // have a unified social code.
        List<Long> orgIds = getOrgListHasPermission();
        
        List<Long> newOrgIds = getNewOrgIdsByhanler(orgIds);
        QFilter orgIdsFilter = new QFilter("id", "in", newOrgIds);
        formShowParameter.getListFilterParameter().getQFilters().add(orgIdsFilter);
        formShowParameter.setMultiSelect(false);
    }
    
    
    private List<Long> getNewOrgIdsByhanler(List<Long> orgIds) {
        // All three filters must match, and only orgid is taken from the result.
        QFilter orgFileter = new QFilter("orgid", "in", orgIds);
        QFilter istaxpayerFileter = new QFilter("taxorg.istaxpayer", "=", true);
        //过滤统一信用代码不为空
        QFilter unifiedsocialcodeFileter = new QFilter("taxorg.unifiedsocialcode", "is not null", null);
        DynamicObjectCollection objCollection = QueryServiceHelper.query("tctb_tax_main",
                "orgid,taxorg.unifiedsocialcode as unifiedsocialcode,accountingstandards.id as accountingstandardsid,taxoffice.id as taxofficeid,registeraddress,registeraddrdetail,taxorg.istaxpayer",
                new QFilter[] {orgFileter, unifiedsocialcodeFileter, istaxpayerFileter});
        return objCollection.stream().map(o -> o.getLong("orgid")).collect(Collectors.toList());
        
    }
    
    /**
     * Returns the ids from the user's permitted-organization tree, or an empty list when that
     * collection is null or empty.
     */
    private List<Long> getOrgListHasPermission() {
        List<Long> orgIds = new ArrayList<Long>();
        HasPermOrgResult hasPermOrgs = PermissionUtils.getAllPermOrgs(this.getView());
        DynamicObjectCollection col = TreeUtils.queryOrgListHasPermission(hasPermOrgs, true);
        if (!CollectionUtils.isEmpty(col)) {
            for (DynamicObject obj : col) {
                orgIds.add(obj.getLong("id"));
            }
        }
        return orgIds;
    }
    
    /**
     * 未选卖方时默认按有权限的纳税组织过滤
     */
    @Override
    public void beforeQuery(ReportQueryParam queryParam) {
        List<FilterItemInfo> itemInfos = queryParam.getFilter().getFilterItems();
        
        // The permitted organizations are looked up again on every query, so a change in the
        // user's permissions takes effect without reopening the report.
        List<Long> orgIds = getOrgListHasPermission();
        
        // With no permitted organizations a log line is written and the seller filter gets an
        // empty list, so no contract is shown.
        if (CollectionUtils.isEmpty(orgIds)) {
            logger.info("meiyouzuzhi");
        }
        List<Long> newOrgIds = getNewOrgIdsByhanler(orgIds);
        for (FilterItemInfo items : itemInfos) {
            // Only a seller filter left empty is replaced. A seller picked by the user is kept,
            // and the purchaser filter is never changed here.
            if("seller".equals(items.getPropName())&&(items.getValue()==null)) {
                items.setValue(newOrgIds);
            }
        }
        
    }
}
