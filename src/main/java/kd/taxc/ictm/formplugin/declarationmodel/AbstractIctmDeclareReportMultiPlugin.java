/*
 * Shared form logic for the related-party declaration templates. It restricts the tax org picker,
 * defaults the period to the previous calendar year, and keeps the bill number, the model values
 * and the page cache in step. initPeriod fills org, period and number in that order, because
 * createNumber reads org and start date from the model. propertyChanged regenerates the number
 * when org or start changes, forces periods to whole calendar years, and copies billno and dates
 * into the page cache, which getUniKey and viewDraft later read. viewDraft looks up an existing
 * draft for the cached org and period and either opens it or asks whether to create one.
 */
package kd.taxc.ictm.formplugin.declarationmodel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.enums.MultiTableEnum;
import kd.taxc.bdtaxr.common.enums.TemplateEnum;
import kd.taxc.bdtaxr.common.util.showpage.PageShowCommon;
import kd.taxc.bdtaxr.formplugin.taxdeclare.AbstractDeclareReportMultiPlugin;
import kd.taxc.ictm.business.taxorg.IctmTaxOrgCommonBusiness;
import kd.taxc.ictm.common.util.DateUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description 申报模板多选表插件
 */
public abstract class AbstractIctmDeclareReportMultiPlugin extends AbstractDeclareReportMultiPlugin implements BeforeF7SelectListener {

    private static Log logger = LogFactory.getLog(AbstractIctmDeclareReportMultiPlugin.class);
    protected static final String FIELD_ORG_SIGN = "org";
    protected static final String FIELD_BILL_NO_SIGN = "billno";
    /**
     * Subclasses can change these prefixes. createNumber puts them first and skips the second one
     * when it is empty.
     */
    protected String firstNumberPrefix = "RPTF";
    protected String secondNumberPrefix = "WP";


    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Only the org field gets this listener here, so beforeF7Select sees org unless a subclass
        // registers more fields.
        BasedataEdit org = this.getControl(FIELD_ORG_SIGN);
        org.addBeforeF7SelectListener(this);
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        String name = evt.getProperty().getName();
        ListShowParameter formShowParameter = (ListShowParameter) evt.getFormShowParameter();
        // For any field other than org, filter stays null, and the list filter is then set to
        // null.
        QFilter filter = null;
        if (FIELD_ORG_SIGN.equals(name)) {
            // The org picker's tree and list are both limited to the ids returned by
            // IctmTaxOrgCommonBusiness.
            List<Long> taxcMainOrgIdByIsTaxpayer = IctmTaxOrgCommonBusiness.getTaxcMainOrgIdByIsTaxpayerWithPerm();
            filter = new QFilter("id", "in", taxcMainOrgIdByIsTaxpayer);
            (formShowParameter.getTreeFilterParameter()).getQFilters().add(filter);
        }
        // 列表的过滤条件
        (formShowParameter.getListFilterParameter()).setFilter(filter);
    }

    @Override
    public String getTaxType() {
        // No tax type is given at this level.
        return null;
    }

    /**
     * 初始化默认的期间
     *
     * @param model
     * @param pageCache
     * @param orgId
     * @param customParams
     */
    @Override
    public void initPeriod(IDataModel model, IPageCache pageCache, String orgId, Map<String, Object> customParams) {
        // 默认上一年度
        model.setValue(FIELD_ORG_SIGN, Long.parseLong(pageCache.get("orgid")));// 纳税主体
        // One year back from today, so the default period is the whole previous calendar year.
        Date lastYearDate = DateUtils.addYear(new Date(), -1);
        model.setValue("skssqq", DateUtils.getFirstDateOfYear(lastYearDate));// 起始期间
        model.setValue("skssqz", DateUtils.getLastDateOfYear(lastYearDate));// 结束期间
        // Generated only after org and skssqq are set, so both appear in the number.
        String number = createNumber();
        model.setValue(FIELD_BILL_NO_SIGN, number);
        // The dates cached here carry a time part, while propertyChanged stores date-only strings.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 保存billno变量
        getPageCache().put("billno", model.getValue(FIELD_BILL_NO_SIGN).toString());
        pageCache.put("skssqq", format.format(model.getValue("skssqq")));
        pageCache.put("skssqz", format.format(model.getValue("skssqz")));
    }

    protected String createNumber() {
        // 单据编号规则：申报模板编码-纳税主体编码-计税年
        StringJoiner joiner = new StringJoiner("-");
        // With org number A01, the parts join as RPTF-WP-A01 followed by the four-digit year of
        // skssqq.
        joiner.add(firstNumberPrefix);
        if (StringUtils.isNotEmpty(secondNumberPrefix)) {
            joiner.add(secondNumberPrefix);
        }
        // The org and year segments are added only when set, so before they are chosen the number
        // is just the prefixes.
        if (this.getModel().getValue("org") != null) {
            joiner.add(((DynamicObject) this.getModel().getValue("org")).getString("number"));
        }
        if (this.getModel().getValue("skssqq") != null) {
            joiner.add(String.valueOf(DateUtils.getYear((Date) this.getModel().getValue("skssqq"))));
        }
        return joiner.toString();
    }

    /**
     * 纳税主体、税款所属期变更时联动单据编号与期间
     *
     * @param e
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String appId = this.getView().getFormShowParameter().getFormConfig().getAppId();
        ChangeData[] changeData = e.getChangeSet();
        // Nothing is linked when the form has no app id or the event carries no change.
        if (appId == null || changeData == null || changeData.length == 0) {
            return;
        }
        String name = e.getProperty().getName();
        // There is no else here: after the number is regenerated, an org change also falls through
        // to the final else and reaches super.propertyChanged.
        if (FIELD_ORG_SIGN.equals(name)) {
            // 纳税主体变更时单据编号联动
            setPropertyChangedBillNo();
        }
        if (FIELD_BILL_NO_SIGN.equals(name)) {
            // 保存billno变量
            this.getPageCache().put("billno", changeData[0].getNewValue().toString());
        } else if ("skssqq".equals(name)) {
            // 校验是否为公历整年
            Date startDate = (Date) changeData[0].getNewValue();
            // compareTo demands exact equality with the year's first day as DateUtils returns it,
            // so any other day, or a cleared value, is rejected.
            if (startDate == null || startDate.compareTo(DateUtils.getFirstDateOfYear(startDate)) != 0) {
                this.getView().showErrorNotification(ResManager.loadKDString("所属税期必须为公历整年。", "AbstractIctmDeclareReportMultiPlugin_0", "taxc-ictm-formplugin", new Object[0]));
                // Puts the previous value back, so the field does not keep a start that is not the
                // first day of a year.
                this.getModel().setValue("skssqq", changeData[0].getOldValue());
            } else {
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                this.getPageCache().put("skssqq", format.format(startDate));
                // Runs before skssqz is set; createNumber reads only skssqq, whose new value is
                // already in the model.
                setPropertyChangedBillNo();// 修改税期开始时单据编号联动
                // The start is paired with the last day of the same year. This branch itself does
                // not call super.propertyChanged.
                this.getModel().setValue("skssqz", DateUtils.getLastDateOfYear(startDate));// 结束期间为起始期间当年的最后一天
            }
        } else if ("skssqz".equals(name)) {
            // 校验是否为公历整年
            Date endDate = (Date) changeData[0].getNewValue();
            if (endDate == null || endDate.compareTo(DateUtils.getLastDateOfYear(endDate)) != 0) {
                this.getView().showErrorNotification(ResManager.loadKDString("所属税期必须为公历整年。", "AbstractIctmDeclareReportMultiPlugin_0", "taxc-ictm-formplugin", new Object[0]));
                this.getModel().setValue("skssqz", changeData[0].getOldValue());
            } else {
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                this.getPageCache().put("skssqz", format.format(endDate));
                // The start is snapped to the first day of the end's year before the parent
                // handling runs.
                this.getModel().setValue("skssqq", DateUtils.getFirstDateOfYear(endDate));// 起始日期为结束期间当年的第一天
                super.propertyChanged(e);
            }
        } else {
            super.propertyChanged(e);
        }
    }

    /**
     * 税期限制：按年
     *
     * @return
     */
    @Override
    protected String[] getTaxLimits() {
        // Limits period selection in the parent form to whole years.
        return new String[]{"year"};
    }

    /**
     * 单据编号联动
     */
    private void setPropertyChangedBillNo() {
        String number = createNumber();
        this.getModel().setValue(FIELD_BILL_NO_SIGN, number);
        this.getPageCache().put("billno", number);
    }

    @Override
    protected Boolean isValidDates(Date startDate, Date endDate, Boolean needMsg) {
        // Always true, so the parent's date check passes; the whole-year rule is enforced in
        // propertyChanged instead.
        return true;
    }

    /**
     * 获取申报模型编码
     */
    @Override
    protected String getModelNumber() {
        // Every subclass shares this one declaration model number unless it overrides the method.
        return MultiTableEnum.TSCOO1.getModel();
    }

    /**
     * 唯一键
     *
     * @return
     */
    @Override
    protected String getUniKey() {
        logger.info("getUniKey");
        String orgId = getPageCache().get("orgid");
        String skssq = DateUtils.format((Date) this.getModel().getValue("skssqq"));
        String skssz = DateUtils.format((Date) this.getModel().getValue("skssqz"));
        // Org 100 with template type T gives 100_<start>_<end>_T. The org comes from the cache,
        // while the dates come from the model.
        return String.format("%s_%s_%s_%s", orgId, skssq, skssz, getTemplateType());
    }

    /**
     * 自定义参数获取
     *
     * @param customParams
     */
    @Override
    protected Map<String, Object> paraCustomParams(Map<String, Object> customParams) {
        // 判断参数的单据编号
        if (customParams.get("billno") != null) {
            // A billno passed in replaces the generated one in both the model and the cache.
            this.getModel().setValue("billno", customParams.get("billno"));
            this.getPageCache().put("billno", customParams.get("billno").toString());
        }
        return customParams;
    }

    /**
     * 获取通用的参数信息
     *
     * @return
     */
    @Override
    protected Map<String, String> getBizParams() {
        Map<String, String> bizParam = new HashMap<String, String>(1);
        // The only business parameter is draftpurpose with the value nssb.
        bizParam.put("draftpurpose", "nssb");
        return bizParam;
    }

    /**
     * 申报主表的查询过滤条件，此处返回null
     *
     * @return
     */
    @Override
    protected QFilter getDeclareMainQueryParams() {
        // No extra condition is added to the parent's main-table query.
        return null;
    }

    /**
     * 查看底稿
     */
    @Override
    protected void viewDraft() {
        // 主页面传递orgid、skssq等参数
        String orgId = getPageCache().get("orgid");
        // Long.valueOf fails if no orgid was cached.
        QFilter orgFilter = new QFilter("org", "=", Long.valueOf(orgId));
        String startDate = getPageCache().get("skssqq");
        QFilter startDateFilter = new QFilter("skssqq", "=", DateUtils.stringToDate(startDate));
        String endDate = getPageCache().get("skssqz");
        QFilter endDteFilter = new QFilter("skssqz", "=", DateUtils.stringToDate(endDate));
        // 获取模板类型
        String templateType = getTemplateType();
        TemplateEnum templateEnum = TemplateEnum.getEnumByDeclareType(templateType);
        QFilter templateFilter = new QFilter("templatetype", "=", templateEnum.getDraftType());
        // A draft matches only when org, draft template type and both period bounds are all equal.
        DynamicObject dynamicObject = QueryServiceHelper.queryOne(getMainTable(), "templatetype", new QFilter[]{orgFilter, templateFilter, startDateFilter, endDteFilter});
        // 当前年度尚未编制底稿，提示用户
        if (dynamicObject == null) {
            // The user's answer comes back to this plugin's confirm callback under the key
            // "viewdraft".
            ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener("viewdraft", this);
            final Map<Integer, String> btnNameMaps = new HashMap<>(2);
            // 取消
            btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("取消", "AbstractIctmDeclareReportMultiPlugin_0", "taxc-ictm", new Object[0]));
            // 确认
            btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("确认", "AbstractIctmDeclareReportMultiPlugin_1", "taxc-ictm", new Object[0]));
            MessageBoxOptions options = MessageBoxOptions.OKCancel;
            DynamicObject org = (DynamicObject) this.getModel().getValue("org");
            String orgName = org != null ? org.getString("name") : "";
            // The message joins the org name, or an empty string when no org is set, with the
            // start year.
            String msg = String.format(ResManager.loadKDString("%s年度尚未编制关联申报底稿，是否前往编制？", "AbstractIctmDeclareReportMultiPlugin_3", "taxc-ictm", new Object[0]), orgName + DateUtils.getYear(DateUtils.stringToDate(startDate)));
            getView().showConfirm(msg, "", options, ConfirmTypes.Save, confirmCallBacks, btnNameMaps);
        } else {
            // 拼接参数，打开底稿页面
            Map<String, Object> customParams = new HashMap<>(5);
            customParams.put("orgid", orgId);
            customParams.put("skssqq", startDate);
            customParams.put("skssqz", endDate);
            customParams.put("templatetype", templateEnum.getDraftType());
            // Opens the draft page in a new main tab, passing the cached org and period strings
            // unchanged.
            PageShowCommon.showForm(ShowType.MainNewTabPage, templateEnum.getDraftPage(), this.getView(), customParams, this);
        }
    }
}
