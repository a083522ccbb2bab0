/*
 * Serves as the list for "gljydg" drafts. Its createdeclare operation opens a new declare page for
 * a single selected draft, and it is blocked when a "gljysb" record already exists for the draft's
 * org and period. Clicking the sbbid_billno link opens the declare record linked to the draft,
 * read-only and in history mode. Every other operation and link goes to the base list plugin.
 * getMultiTable resolves the table set from getModelNumber, which both handlers need, and throws
 * if none is configured.
 */
package kd.taxc.ictm.formplugin.draft;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.operate.Donothing;
import kd.bos.exception.KDBizException;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.list.BillList;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.enums.MultiTableEnum;
import kd.taxc.bdtaxr.common.enums.TemplateEnum;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.showpage.PageShowCommon;
import kd.taxc.bdtaxr.formplugin.taxdeclare.AbstractDeclareReportMultiQueryListPlugin;

public class IctmDraftListPlugin extends AbstractDeclareReportMultiQueryListPlugin {

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs evt) {
        // The query type is set before super runs, so the base handler sees "gljydg".
        this.getView().getFormShowParameter().setCustomParam("querytype","gljydg");
        super.afterDoOperation(evt);
    }

    protected void setExtendCustomParams(Map<String, Object> customParams, DynamicObject object) {

    }

    public String getModelNumber() {
        return MultiTableEnum.TSCOO1.getModel();
    }

    protected List<String> getTemplateTypeList() {
        return Stream.of("gljydg").collect(Collectors.toList());
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        // Only the Donothing operation "createdeclare" is handled here. Everything else falls
        // through to super.beforeDoOperation.
        if(args.getSource() instanceof Donothing){
            String operateKey = ((Donothing) args.getSource()).getOperateKey();
            if(operateKey.equals("createdeclare")){
                // 生成申报表
                if (args.getListSelectedData().size() > 1){
                    getView().showErrorNotification(ResManager.loadKDString("不支持批量生成申报表，请重新选择。","IctmDraftListPlugin_0", "taxc-ictm", new Object[0]));
                    args.setCancel(true);
                    return;
                }
                Object primaryKeyValue = args.getListSelectedData().get(0).getPrimaryKeyValue();
                MultiTableEnum tableEnum = getMultiTable();
                // The draft is loaded from the main declare table, and its org and period are used
                // for the duplicate check.
                DynamicObject data = BusinessDataServiceHelper.loadSingle(primaryKeyValue, tableEnum.getDeclareMainTable());
                // 校验是否生成过
                QFilter filter = new QFilter("skssqq", "=", data.get("skssqq"))
                        .and("skssqz", "=", data.get("skssqz"))
                        .and("templatetype", "=", "gljysb")
                        .and("org", "=", data.getLong("org.id"));
                // If any "gljysb" record matches the draft's period and org, its billno is
                // returned and shown in the error, and the operation is cancelled.
                DynamicObject object = QueryServiceHelper.queryOne(tableEnum.getDeclareMainTable(), "billno", new QFilter[]{filter});
                if (object != null){
                    getView().showErrorNotification(String.format(ResManager.loadKDString("当前组织所属税期已编制申报表：%s，禁止重复生成。","IctmDraftListPlugin_1", "taxc-ictm", new Object[0]),object.getString("billno")));
                    args.setCancel(true);
                }else {
                    // 1.组织
                    // 2.税期
                    // 3.模板类型
                    TemplateEnum templateEnum = TemplateEnum.getEnumByDraftType("gljydg");
                    // The declare page receives org, period and declare type. The dates are passed
                    // as "yyyy-MM-dd" strings of the draft's dates.
                    Map<String, Object> customParams = new HashMap<>(4);
                    customParams.put("orgid", data.get("org.id"));
                    customParams.put("skssqq", DateUtils.format(data.getDate("skssqq"), "yyyy-MM-dd"));
                    customParams.put("skssqz", DateUtils.format(data.getDate("skssqz"), "yyyy-MM-dd"));
                    customParams.put("templatetype", templateEnum.getDeclareType());
                    PageShowCommon.showForm(ShowType.MainNewTabPage,templateEnum.getDeclarePage() , this.getView(),customParams,this);
                }
                // createdeclare returns here whether it was cancelled or opened a page, so the
                // base handler never runs for it.
                return;
            }
        }
        super.beforeDoOperation(args);
    }

    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        // Default handling of the click is cancelled first. Other fields then still go to super
        // with the cancelled args.
        args.setCancel(true);
        final BillList list = (BillList) args.getHyperLinkClickEvent().getSource();
        final ListSelectedRow currentSelectedRowInfo = list.getCurrentSelectedRowInfo();
        String fieldName = args.getFieldName();
        // 申报表编号，打开申报表详情
        if (fieldName.equals("sbbid_billno")){
            // The draft row is reloaded from "ictm_draft_list" to get the id of its linked declare
            // record through sbbid.
            Object primaryKey = BusinessDataServiceHelper.loadSingle(currentSelectedRowInfo.getPrimaryKeyValue(), "ictm_draft_list").getLong("sbbid.id");
            MultiTableEnum tableEnum = getMultiTable();
            // The linked declare record supplies the id, billno, org, period, modify time, data
            // type and template type passed to the page.
            DynamicObject data = BusinessDataServiceHelper.loadSingle(primaryKey, tableEnum.getDeclareMainTable());
            Map<String, Object> customParams = new HashMap<>(4);
            customParams.put("entryid", data.getString("id"));
            customParams.put("billno",data.getString("billno"));
            customParams.put("orgid", data.getDynamicObject("org").getString("id"));
            customParams.put("orgname", data.getDynamicObject("org").getString("name"));
            Date skssqq = data.getDate("skssqq");
            Date skssqz = data.getDate("skssqz");
            String startDate = DateUtils.format(skssqq, "yyyy-MM-dd");
            customParams.put("skssqq",startDate);
            customParams.put("skssqz",DateUtils.format(skssqz, "yyyy-MM-dd"));
            // readonly and from "history" open the declare record for viewing only.
            customParams.put("readonly", Boolean.TRUE);
            customParams.put("from", "history");
            customParams.put("modifytime",data.getDate("modifytime"));
            String dataType = data.getString("datatype");
            customParams.put("datatype",dataType);
            String type = data.getString("templatetype");
            // declarestatus is read only when the resolved table set is TSCOO1. Otherwise null is
            // passed.
            String declarestatus = MultiTableEnum.TSCOO1 == tableEnum ? data.getString("declarestatus") :null;
            // trimToEmpty turns a null template type into an empty string.
            showDeclarePage(StringUtils.trimToEmpty(type), customParams,declarestatus,data);
        } else {
            super.billListHyperLinkClick(args);
        }

    }

    /**
     * Maps getModelNumber to a MultiTableEnum. If no entry matches, it throws KDBizException,
     * which aborts both createdeclare and the link click.
     */
    private MultiTableEnum getMultiTable() {
        MultiTableEnum tableEnum = MultiTableEnum.getMultiTableByModelNumber(getModelNumber());
        if (tableEnum == null) {
            throw new KDBizException(ResManager.loadKDString("找不到对应的体系配置数据表。", "AbstractDeclareReportMultiQueryListPlugin_36", "taxc-ictm", new Object[0]));
        } else {
            return tableEnum;
        }
    }

}
