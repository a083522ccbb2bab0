/*
 * Guards saving of related-financing ledger records. Before a save, it checks the in-year
 * occupancy start and end dates against the ledger year and against each other. It then looks up
 * existing records to detect a possible duplicate. When a duplicate is found, the save is
 * cancelled and a confirm dialog is shown; confirming sets a page-cache flag, reruns the save
 * without any checks, and then clears the flag. A successful save shows a message on the parent
 * view and closes this form.
 */
package kd.taxc.ictm.formplugin.associatedledger.relatedfinancing;

import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.operate.Save;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.ictm.common.util.DateUtils;
import kd.taxc.ictm.formplugin.associatedledger.AssociatedLedgerCommonEditPlugin;

/**
 * 关联融资台帐编辑界面插件
 */
public class RelatedFinancingEditPlugin extends AssociatedLedgerCommonEditPlugin {

  /**
   * 关联方标识
   */
  private static final String FIELD_RELATED_PARTY_SIGN = "relatedparty";
  /**
   * 利息金额标识
   */
  private static final String FIELD_INTEREST_AMOUNT_SIGN = "interestamount";
  /**
   * 开始日期标识
   */
  private static final String FIELD_YEAR_START_DATE = "yearstartdate";
  /**
   * 截止标识
   */
  private static final String FIELD_YEAR_END_DATE = "yearenddate";
  /**
   * 交易内容标识
   */
  private static final String FIELD_TRANSACTION_DESC = "transactiondesc";
  /**
   * 确定保存缓存key
   */
  private static final String CACHE_ENSURE_SAVE_KEY = "ensureSave";
  /**
   * 保存按钮操作码
   */
  private static final String BTN_SAVE_OPERATE_CODE = "save";
  /**
   * 确定保存回调Id
   */
  private static final String SAVE_CONFIRM_CALLBACK_ID = "ensureSave";
  /**
   * 系统类型
   */
  private static final String SYSTEM_TYPE = "taxc_ictm_formplugin";

  /**
   * Only delegates to the parent, which sets the tax organization and the default previous year.
   */
  @Override
  public void afterCreateNewData(EventObject e) {
    super.afterCreateNewData(e);
  }

  @Override
  public void beforeDoOperation(BeforeDoOperationEventArgs args) {
    // While the confirm dialog's "true" is stored under the cache key, the confirmed save skips
    // every check, including the date checks.
    if (args.getSource() instanceof Save && !Boolean.TRUE.toString()
        .equals(getPageCache().get(CACHE_ENSURE_SAVE_KEY))) {
      // beforeSaveCheck returns false after showing either an error or the duplicate confirm
      // dialog. Either way, this save attempt is cancelled.
      if (!beforeSaveCheck()) {
        args.setCancel(true);
        return;
      }
    }
  }

  /**
   * 保存前校验
   */
  private boolean beforeSaveCheck() {
    // Date checks run only when at least one of the two dates is filled. When both are empty, the
    // method goes straight to the duplicate lookup.
    if (!ObjectUtils.isEmpty(getModel().getValue(FIELD_YEAR_START_DATE)) || !ObjectUtils
        .isEmpty(getModel().getValue(FIELD_YEAR_END_DATE))) {
      if (ObjectUtils.isEmpty(getModel().getValue(FIELD_YEAR_START_DATE)) && !ObjectUtils
          .isEmpty(getModel().getValue(FIELD_YEAR_END_DATE))) {
        getView().showErrorNotification(ResManager.loadKDString("年内占用起始日为空。", "RelatedFinancingEditPlugin_0", SYSTEM_TYPE));
        return false;
      }

      if (!ObjectUtils.isEmpty(getModel().getValue(FIELD_YEAR_START_DATE)) && ObjectUtils
          .isEmpty(getModel().getValue(FIELD_YEAR_END_DATE))) {
        getView().showErrorNotification(ResManager.loadKDString("年内占用截止日为空。", "RelatedFinancingEditPlugin_1", SYSTEM_TYPE));
        return false;
      }

      // Dates are compared with the ledger year by calendar year alone. For example, with the year
      // field in Y, a start date in Y+1 fails as being after the year end. Start and end dates
      // that both fall in Y move on to the order check.
      int year = DateUtils.getYear((Date) getModel().getValue(FIELD_YEAR_SIGN));
      Date yearStartDate = (Date) getModel().getValue(FIELD_YEAR_START_DATE);
      Date yearEndDate = (Date) getModel().getValue(FIELD_YEAR_END_DATE);

      if (DateUtils.getYear(yearStartDate) < year) {
        getView().showErrorNotification(ResManager.loadKDString("年内占用起始日位于年度开始前。", "RelatedFinancingEditPlugin_2", SYSTEM_TYPE));
        return false;
      } else if (DateUtils.getYear(yearStartDate) > year) {
        getView().showErrorNotification(ResManager.loadKDString("年内占用起始日位于年度结束后。", "RelatedFinancingEditPlugin_3", SYSTEM_TYPE));
        return false;
      } else if (DateUtils.getYear(yearEndDate) < year) {
        getView().showErrorNotification(ResManager.loadKDString("年内占用截止日位于年度开始前。", "RelatedFinancingEditPlugin_4", SYSTEM_TYPE));
        return false;
      } else if (DateUtils.getYear(yearEndDate) > year) {
        getView().showErrorNotification(ResManager.loadKDString("年内占用截止日位于年度结束后。", "RelatedFinancingEditPlugin_5", SYSTEM_TYPE));
        return false;
      } else {
        // A start and end on the same day pass; only an end date earlier than the start date
        // fails.
        if (yearEndDate.compareTo(yearStartDate) < 0) {
          getView().showErrorNotification(ResManager.loadKDString("年内占用截止日位于年内占用起始日前。", "RelatedFinancingEditPlugin_6", SYSTEM_TYPE));
          return false;
        }
      }
    }

    // An empty org, related party or transaction description matches no record.
    DynamicObject org = (DynamicObject) this.getModel().getValue("org");
    Object yearDate = getModel().getValue(FIELD_YEAR_SIGN);
    DynamicObject relatedParty = (DynamicObject) this.getModel()
        .getValue(FIELD_RELATED_PARTY_SIGN);
    Object interestAmount = getModel().getValue(FIELD_INTEREST_AMOUNT_SIGN);
    // A duplicate is an existing record whose org, year, related party, interest amount and
    // transaction description all match exactly. The masterid inequality keeps the record being
    // edited from matching itself.
    QFilter filter = new QFilter("org.id", "=", org == null ? null : org.getLong("id")).and(FIELD_YEAR_SIGN, "=",
            yearDate)
        .and("relatedparty.id", "=", relatedParty == null ? null : relatedParty.getLong("id"))
        .and("interestamount", "=", interestAmount)
        .and("transactiondesc", "=", getModel().getValue(FIELD_TRANSACTION_DESC))
        .and("masterid", "!=", getModel().getValue("masterid"));
    // This save is cancelled while the dialog is open; the user's answer arrives later in
    // confirmCallBack.
    if (QueryServiceHelper.exists("ictm_related_financing", new QFilter[] {filter})) {
      ConfirmCallBackListener confirmCallBackListener = new ConfirmCallBackListener(
          SAVE_CONFIRM_CALLBACK_ID, this);
      // Button captions are keyed by MessageBoxResult values, and confirmCallBack acts only on
      // Yes.
      Map<Integer, String> btnNameMap = new HashMap<>(2);
      btnNameMap.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("返回编辑", "RelatedFinancingEditPlugin_7", SYSTEM_TYPE));
      btnNameMap.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("确认保存", "RelatedFinancingEditPlugin_8", SYSTEM_TYPE));
      MessageBoxOptions options = MessageBoxOptions.OKCancel;
      String tipMsg = ResManager.loadKDString("检测到交易疑似重复，请确认是否保存", "RelatedFinancingEditPlugin_9",
              SYSTEM_TYPE);
      getView().showConfirm(tipMsg, "", options, ConfirmTypes.Save, confirmCallBackListener,
          btnNameMap);
      return false;
    }
    return true;
  }

  @Override
  public void afterDoOperation(AfterDoOperationEventArgs eventArgs) {
    // Only a successful save operation notifies the parent, when there is one, and closes this
    // form. A failed save leaves the form open for further editing.
    if (eventArgs.getOperateKey().equals(BTN_SAVE_OPERATE_CODE)
        && eventArgs.getOperationResult().isSuccess()) {
      if (getView().getParentView() != null) {
        getView().getParentView().showSuccessNotification(ResManager.loadKDString("保存成功。", "RelatedFinancingEditPlugin_10", SYSTEM_TYPE));
      }
      getView().close();
    }
  }

  @Override
  public void confirmCallBack(MessageBoxClosedEvent event) {
    // Any other answer or callback id does nothing, so the form stays open with the earlier save
    // cancelled.
    if (SAVE_CONFIRM_CALLBACK_ID.equals(event.getCallBackId()) && event.getResult()
        .equals(MessageBoxResult.Yes)) {
      // The flag must be set before invokeOperation so that beforeDoOperation skips every check on
      // this rerun. It is removed right afterwards so that any later save is checked again.
      getPageCache().put(CACHE_ENSURE_SAVE_KEY, Boolean.TRUE.toString());
      getView().invokeOperation(BTN_SAVE_OPERATE_CODE);
      getPageCache().remove(CACHE_ENSURE_SAVE_KEY);
    }
  }
}
