/*
 * Parent form that holds a calendar-year range and a currency and embeds the ictm_member_settle
 * list in its listcontent container. New data takes the range from custom params or defaults to
 * last year, then opens the list. Date edits are kept to whole calendar years and reopen the list
 * with the new parameters. A close callback from the embedded list closes this form as well.
 */
package kd.taxc.ictm.formplugin.settle;

import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.taxc.bdtaxr.common.util.date.DateUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description 集团会计派费-上一级,相当于父页面
 */
public class MemberEntitySettlePlugin extends AbstractFormPlugin {

    private static final String KEY_TOOLBAR = "toolbarap";//工具栏标识

    /**
     * Used both as the container key the list is shown in and as the page-cache key holding the
     * child page id.
     */
    private static final String LIST_CONTENT = "listcontent";

    /**
     * Action id of the embedded list's close callback; closedCallBack compares against it to close
     * this form.
     */
    private static final String CLOSE = "close";

    @Override
    public void initialize() {
        this.addItemClickListeners(KEY_TOOLBAR);
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
    }

    @Override
    public void afterCreateNewData(EventObject e) {

        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        // Both params must be present to be used, otherwise they are ignored. If they are missing,
        // the range goes back one year from today, and the helpers' year bounds give, say,
        // 2023-01-01 to 2023-12-31 when run in 2024.
        if (customParams.containsKey("startdate") && customParams.containsKey("enddate")) {
            this.getView().getModel().setValue("startdate", customParams.get("startdate"));
            this.getView().getModel().setValue("enddate", customParams.get("enddate"));
        } else {
            // 上一个纳税年度的最后一天
            Date endDate = DateUtils.getLastDateOfYear(DateUtils.addYear(new Date(), -1));
            this.getView().getModel().setValue("startdate", DateUtils.getFirstDateOfYear(DateUtils.addYear(new Date(), -1)));
            this.getView().getModel().setValue("enddate", endDate);
        }
        openChildPage();
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        String name = args.getProperty().getName();
        ChangeData[] changeSet = args.getChangeSet();
        Object newValue = changeSet[0].getNewValue();
        // Clearing a field that had a value puts the old value back and returns, so the list is
        // not reopened for that edit.
        if (newValue == null &&
                null != changeSet[0].getOldValue()) {
            this.getModel().getDataEntity().set(name, changeSet[0].getOldValue());
            this.getView().updateView(name);
            return;
        }
        if ("startdate".equals(name)) {
            if (newValue == null) {
                return;
            }
            int  startMonth = DateUtils.getMonthOfDate((Date) newValue);
            int  startDay = DateUtils.getDayOfDate((Date) newValue);
            // A start of January 1 snaps the end date to December 31 of the same year. Any other
            // start keeps the existing end and is then checked.
            if (startMonth == 1 && startDay == 1) {
                this.getModel().getDataEntity().set("enddate", DateUtils.getLastDateOfYear((Date) newValue));
                this.getView().updateView("enddate");
            }
            // For example, a start of 2023-03-01 with an end of 2023-12-31 fails. The error is
            // shown and the list is not reopened, but the typed start stays in the model.
            Boolean yearDate = isYearDate((Date)newValue, this.getModel().getDataEntity().getDate("enddate"));
            if (!yearDate) {
                this.getView().showErrorNotification(ResManager.loadKDString("会计年度必须为公历整年。", "MemberEntitySettlePlugin_14", "taxc-ictm", new Object[0]));
                return;
            }
        } else if ("enddate".equals(name)) {
            if (newValue == null) {
                return;
            }
            int  endMonth = DateUtils.getMonthOfDate((Date) newValue);
            int  endDay = DateUtils.getDayOfDate((Date) newValue);
            // Mirrors the start-date case: an end of December 31 moves the start to January 1 of
            // that year.
            if (endMonth == 12 && endDay == 31) {
                this.getModel().getDataEntity().set("startdate", DateUtils.getFirstDateOfYear((Date) newValue));
                this.getView().updateView("startdate");
            }
            Boolean yearDate = isYearDate(this.getModel().getDataEntity().getDate("startdate"),(Date)newValue);
            if (!yearDate) {
                this.getView().showErrorNotification(ResManager.loadKDString("会计年度必须为公历整年。", "MemberEntitySettlePlugin_14", "taxc-ictm", new Object[0]));
                return;
            }
        }
        // Reached by valid date edits and by any other property change, such as currency, so the
        // list is reloaded with the current values.
        openChildPage();
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        if (StringUtils.equals(closedCallBackEvent.getActionId(), CLOSE)) {
            this.getView().close();
        }
    }

    /**
     * 判断是否是会计年度
     * */
    private Boolean isYearDate(Date startDate, Date endDate) {
        int startYear = DateUtils.getYearOfDate(startDate);
        int startMonth = DateUtils.getMonthOfDate(startDate);
        int startDay = DateUtils.getDayOfDate(startDate);
        int endYear = DateUtils.getYearOfDate(endDate);
        int endMonth = DateUtils.getMonthOfDate(endDate);
        int endDay = DateUtils.getDayOfDate(endDate);
        return startYear == endYear
                && startMonth == 1
                && startDay == 1
                && endMonth == 12
                && endDay == 31;
    }


    private void openChildPage() {
        Map<String, Object> customParams = new HashMap<>(8);
        Date startDate = (Date)this.getView().getModel().getValue("startdate");
        Date endDate = (Date)this.getView().getModel().getValue("enddate");
        String currency = (String)this.getView().getModel().getValue("currency");
        // An empty currency falls back to the code "bwb" before it is passed to the list.
        if (StringUtils.isEmpty(currency)) {
            currency = "bwb";
        }
        // Dates are passed to the child as formatted strings, not Date objects.
        customParams.put("startdate", DateUtils.format(startDate));
        customParams.put("enddate", DateUtils.format(endDate));
        customParams.put("currency", currency);
        String childPageId = this.showBillList(LIST_CONTENT, "ictm_member_settle", this.getView(), customParams);
        // Each call shows a new list page in the container and overwrites the cached id with the
        // latest one.
        this.getPageCache().put(LIST_CONTENT, childPageId);
    }

    public String showBillList(String targetKey, String pageName, IFormView view, Map<String, Object> customParams) {
        ListShowParameter listShowParameter = new ListShowParameter();
        listShowParameter.setBillFormId(pageName);
        listShowParameter.setFormId("bos_list");
        // The close callback ties the embedded list to closedCallBack through the CLOSE action id.
        listShowParameter.setCloseCallBack(new CloseCallBack(this, CLOSE));
        // A null map is swapped for an empty one, so the list always gets a params map.
        if (customParams == null) {
            listShowParameter.setCustomParams(new HashMap<>());
        }else{
            listShowParameter.setCustomParams(customParams);
        }

        listShowParameter.getOpenStyle().setTargetKey(targetKey);
        listShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
        view.showForm(listShowParameter);
        // Returns the page id assigned to the new list page, which openChildPage caches.
        return listShowParameter.getPageId();
    }

}
