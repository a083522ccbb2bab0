// Stand-in for the tax apps' base module: base of the declaration report and draft forms: a report of an org, period and template type, its cell values, refresh and save.
package kd.taxc.bdtaxr.formplugin.taxdeclare;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.AbstractFormView;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.standin.Metadata;
import kd.bos.standin.Plugins;
import kd.bos.standin.TemplateEngine;
import kd.taxc.bdtaxr.common.declare.initparam.InitParams;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.enums.MultiTableEnum;
import kd.taxc.bdtaxr.common.enums.TemplateEnum;
import kd.taxc.bdtaxr.common.taxdeclare.extensionpoint.declarereport.service.DeclareReportService;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.showpage.PageShowCommon;

/**
 * Open (afterCreateNewData): org from the custom param "orgid" (else the login org) into the page cache, init(),
 * initPeriod, then the sheet view (MultiDeclarePlugin, child of this view) with the stored report's cell values;
 * "cache_sbbid" and the bill number of the stored report. Then (afterBindData) the period of the custom params
 * "skssqq"/"skssqz" if given, and paraCustomParams. A changed org or period caches "orgid" and shows that org's and
 * period's report. Operations: "recalc" asks (confirm "recalc") and on Yes refreshes; "save" stores the report;
 * "viewdraft" calls viewDraft, whose confirm "viewdraft" opens the draft page on Yes. Extension services: the form's
 * metadata "declareServices" maps an interface's simple name to a class.
 */
public abstract class AbstractDeclareReportMultiPlugin extends AbstractBillPlugIn {

    /** Page cache: the report's cell values, JSON of cell key to value. */
    public static final String SHOW_DATA = "showData";
    /** Page cache: the id of the report's main record once stored. */
    public static final String CACHE_SBBID = "cache_sbbid";

    private static final String RECALC = "recalc";
    private static final String VIEW_DRAFT = "viewdraft";
    private static final String SHEET_FORM = "bdtaxr_multideclare";

    private MultiDeclarePlugin sheet;

    public abstract String getTemplateType();

    public String getTaxType() {
        return null;
    }

    /** Called first when a report opens. */
    public void init() {
    }

    /** Cell values a sheet of the client hands back. */
    public void clientCallBackMethod(Map<String, String> dataMap, String sheetid) {
    }

    /** Fills a refresh's request (its business map, by cell key); returns the request to use. */
    protected DeclareRequestModel setRequestModel(DeclareRequestModel requestModel) {
        return requestModel;
    }

    /** Sets org and default period of a new report; the page cache holds "orgid". */
    public void initPeriod(IDataModel model, IPageCache pageCache, String orgId, Map<String, Object> customParams) {
    }

    protected String[] getTaxLimits() {
        return new String[0];
    }

    protected Boolean isValidDates(Date startDate, Date endDate, Boolean needMsg) {
        return Boolean.TRUE;
    }

    /** The declaration model (MultiTableEnum) whose tables hold the reports. */
    protected abstract String getModelNumber();

    protected String getUniKey() {
        return null;
    }

    protected Map<String, Object> paraCustomParams(Map<String, Object> customParams) {
        return customParams;
    }

    /** Business params of the report; "datatype" is stored with it. */
    protected Map<String, String> getBizParams() {
        return new HashMap<>();
    }

    /** An extra filter on the main table when the report is looked up (null: none). */
    protected QFilter getDeclareMainQueryParams() {
        return null;
    }

    protected void viewDraft() {
    }

    protected String getMainTable() {
        return MultiTableEnum.getMultiTableByModelNumber(getModelNumber()).getDeclareMainTable();
    }

    protected String getDetailTable() {
        return MultiTableEnum.getMultiTableByModelNumber(getModelNumber()).getDeclareDetailTabled();
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        Map<String, Object> customParams = getView().getFormShowParameter().getCustomParams();
        Object orgId = customParams.get("orgid");
        getPageCache().put("orgid", String.valueOf(orgId != null ? orgId : RequestContext.get().getOrgId()));
        init();
        initPeriod(getModel(), getPageCache(), getPageCache().get("orgid"), customParams);
        FormShowParameter sheetParam = new FormShowParameter();
        sheetParam.setFormId(SHEET_FORM);
        sheetParam.getOpenStyle().setShowType(ShowType.InContainer);
        getView().showForm(sheetParam);
        sheet = (MultiDeclarePlugin) ((AbstractFormView) getView()).lastShown().plugins().get(0);
        loadReport();
        sheet.show();
    }

    /** Once the report is shown: the period of the custom params "skssqq"/"skssqz" if given, as a user enters it; then paraCustomParams. */
    @Override
    public void afterBindData(EventObject e) {
        Map<String, Object> customParams = getView().getFormShowParameter().getCustomParams();
        if (customParams.get("skssqq") != null && customParams.get("skssqz") != null) {
            getModel().setValue("skssqq", toDate(customParams.get("skssqq")));
            getModel().setValue("skssqz", toDate(customParams.get("skssqz")));
        }
        paraCustomParams(customParams);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String name = e.getProperty().getName();
        if (sheet == null || !("org".equals(name) || "skssqq".equals(name) || "skssqz".equals(name))) {
            return;
        }
        if (getOrgId() != null) {
            getPageCache().put("orgid", String.valueOf(getOrgId()));
        }
        loadReport();
        sheet.show();
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        if (!args.getOperationResult().isSuccess()) {
            return;
        }
        switch (args.getOperateKey()) {
            case RECALC:
                getView().showConfirm(ResManager.loadKDString("重新取数将覆盖当前数据，是否继续？", "AbstractDeclareReportMultiPlugin_0", "taxc-bdtaxr"),
                        MessageBoxOptions.YesNo, new ConfirmCallBackListener(RECALC, this));
                break;
            case "save":
                saveReport();
                break;
            case VIEW_DRAFT:
                viewDraft();
                break;
            default:
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent e) {
        if (e.getResult() != MessageBoxResult.Yes) {
            return;
        }
        if (RECALC.equals(e.getCallBackId())) {
            refresh(null);
        } else if (VIEW_DRAFT.equals(e.getCallBackId())) {
            TemplateEnum template = TemplateEnum.getEnumByDeclareType(getTemplateType());
            Map<String, Object> customParams = new HashMap<>();
            customParams.put("orgid", String.valueOf(getOrgId()));
            customParams.put("skssqq", DateUtils.format((Date) getModel().getValue("skssqq")));
            customParams.put("skssqz", DateUtils.format((Date) getModel().getValue("skssqz")));
            customParams.put("templatetype", template.getDraftType());
            PageShowCommon.showForm(ShowType.MainNewTabPage, template.getDraftPage(), getView(), customParams, this);
        }
    }

    /** The sheet view's plug-in, which holds the cell values. */
    public MultiDeclarePlugin getSheet() {
        return sheet;
    }

    /** The report's cell values (a copy), held in the sheet view's page cache. */
    public Map<String, String> getShowData() {
        String json = sheet.getPageCache().get(SHOW_DATA);
        return json == null ? new HashMap<>() : JSON.parseObject(json, new TypeReference<HashMap<String, String>>() {
        });
    }

    public void setShowData(Map<String, String> showData) {
        sheet.getPageCache().put(SHOW_DATA, JSON.toJSONString(showData));
    }

    /** A request for the report: template type, org and period ("yyyy-MM-dd"). */
    public DeclareRequestModel newRequestModel() {
        DeclareRequestModel requestModel = new DeclareRequestModel();
        requestModel.setTemplateType(getTemplateType());
        requestModel.setOrgId(getOrgId());
        requestModel.setSkssqq(DateUtils.format((Date) getModel().getValue("skssqq")));
        requestModel.setSkssqz(DateUtils.format((Date) getModel().getValue("skssqz")));
        return requestModel;
    }

    /** The stored report (by the custom param "entryid", else by org, period and template type): its id, bill number and cell values. */
    protected void loadReport() {
        DynamicObject main = findMainRecord();
        Map<String, String> showData = new HashMap<>();
        if (main != null) {
            getPageCache().put(CACHE_SBBID, String.valueOf(main.getPkValue()));
            getModel().setValue("billno", main.getString("billno"));
            for (DynamicObject cell : QueryServiceHelper.query(getDetailTable(), "cellnumber, value",
                    new QFilter[]{new QFilter("entryid", "=", main.getPkValue())})) {
                showData.put(cell.getString("cellnumber"), cell.getString("value"));
            }
        }
        setShowData(showData);
    }

    /**
     * Refetches: a request for the report (refresh, customEvent, the values before as preData), filled by
     * setRequestModel and then the registered InitParams; the sheet calculates the values with the cells ("row#col")
     * of its business map (an init parameter that is no cell only feeds the formulas).
     */
    protected void refresh(String customEvent) {
        Map<String, String> showData = getShowData();
        DeclareRequestModel requestModel = newRequestModel();
        requestModel.setRefresh(Boolean.TRUE);
        requestModel.setCustomEvent(customEvent);
        requestModel.setPreData(new HashMap<>(showData));
        requestModel = setRequestModel(requestModel);
        TemplateEngine.fill(getView().getEntityId(), getTemplateType(), getOrgId(), (Date) getModel().getValue("skssqq"),
                (Date) getModel().getValue("skssqz"), showData);
        InitParams initParams = createService(InitParams.class);
        if (initParams != null) {
            requestModel.getBusinessMap().putAll(initParams.buildBizParam(requestModel));
        }
        requestModel.getBusinessMap().forEach((key, value) -> {
            if (key.contains("#")) {
                showData.put(key, value);
            }
        });
        sheet.calculate(requestModel, showData);
    }

    /**
     * Stores the main record (the one found, else a new one numbered by the registered DeclareReportService) and one
     * detail row per cell value; its id goes to "cache_sbbid".
     */
    protected void saveReport() {
        DynamicObject main = findMainRecord();
        if (main == null) {
            main = BusinessDataServiceHelper.newDynamicObject(getMainTable());
            DeclareReportService numbers = createService(DeclareReportService.class);
            if (numbers != null) {
                getModel().setValue("billno", numbers.getBillNumber((Date) getModel().getValue("skssqq"), (Date) getModel().getValue("skssqz"),
                        String.valueOf(getOrgId()), getBizParams()));
            }
        }
        main.set("billno", getModel().getValue("billno"));
        main.set("org", getOrgId());
        main.set("skssqq", getModel().getValue("skssqq"));
        main.set("skssqz", getModel().getValue("skssqz"));
        main.set("templatetype", getTemplateType());
        main.set("datatype", getBizParams().get("datatype"));
        main.set("modifytime", new Date());
        SaveServiceHelper.save(new DynamicObject[]{main});
        DeleteServiceHelper.delete(getDetailTable(), new QFilter[]{new QFilter("entryid", "=", main.getPkValue())});
        List<DynamicObject> cells = new ArrayList<>();
        for (Map.Entry<String, String> value : getShowData().entrySet()) {
            DynamicObject cell = BusinessDataServiceHelper.newDynamicObject(getDetailTable());
            cell.set("entryid", main.getPkValue());
            cell.set("cellnumber", value.getKey());
            cell.set("value", value.getValue());
            cells.add(cell);
        }
        SaveServiceHelper.save(cells.toArray(new DynamicObject[0]));
        getPageCache().put(CACHE_SBBID, String.valueOf(main.getPkValue()));
    }

    /** The extension service of that interface the form's metadata registers, or null. */
    public <T> T createService(Class<T> type) {
        JSONObject services = Metadata.form(getView().getEntityId()).json.getJSONObject("declareServices");
        String className = services == null ? null : services.getString(type.getSimpleName());
        return className == null ? null : Plugins.create(className);
    }

    private DynamicObject findMainRecord() {
        Object entryId = getView().getFormShowParameter().getCustomParam("entryid");
        QFilter filter = entryId != null ? new QFilter("id", "=", Long.valueOf(entryId.toString()))
                : new QFilter("org", "=", getOrgId()).and("skssqq", "=", getModel().getValue("skssqq"))
                        .and("skssqz", "=", getModel().getValue("skssqz")).and("templatetype", "=", getTemplateType());
        return BusinessDataServiceHelper.loadSingle(getMainTable(), new QFilter[]{filter, getDeclareMainQueryParams()});
    }

    private Long getOrgId() {
        DynamicObject org = (DynamicObject) getModel().getValue("org");
        return org == null ? null : org.getLong("id");
    }

    private static Date toDate(Object value) {
        if (value instanceof Date) {
            return (Date) value;
        }
        try {
            return org.apache.commons.lang3.time.DateUtils.parseDate(value.toString(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date: " + value, e);
        }
    }
}
