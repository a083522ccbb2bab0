/*
 * Sets up new ledger records and keeps them consistent as they are edited. On creation, it copies
 * the selected org's id into the tax organization field and defaults the year to the first day of
 * the previous year. Later org changes update the tax organization again. After binding, a form
 * opened in view mode from a parent view that lacks a specific permission has its save button
 * disabled.
 */
package kd.taxc.ictm.formplugin.associatedledger;

import java.util.Date;
import java.util.EventObject;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.ictm.common.util.PermissionUtils;
import kd.taxc.ictm.formplugin.common.TaxOrgCommonEditPlugin;

public class AssociatedLedgerCommonEditPlugin extends TaxOrgCommonEditPlugin {

  /**
   * 年度标识
   */
  protected static final String FIELD_YEAR_SIGN = "year";
  /**
   * 税务组织标识
   */
  protected static final String FIELD_TAX_ORG_SIGN = "taxorg";
  /**
   * 保存按钮标识
   */
  protected static final String BTN_SAVE_SIGN = "btnsave";

  @Override
  public void afterCreateNewData(EventObject e) {
    super.afterCreateNewData(e);

    setTaxOrgValue();

    // The first date of the current year Y, moved back one year, gives the first day of Y-1, so
    // new records default to the previous year.
    Date defaultYear = DateUtils.addYear(DateUtils.getFirstDateOfYear(new Date()), -1);
    getModel().setValue(FIELD_YEAR_SIGN, defaultYear);
  }

  protected void setTaxOrgValue() {
    // When org is empty, taxorg keeps whatever value it already had.
    DynamicObject org = (DynamicObject) getModel().getValue("org");
    if (org != null) {
      getModel().setValue(FIELD_TAX_ORG_SIGN, org.getLong("id"));
    }
  }

  @Override
  public void afterBindData(EventObject e) {
    OperationStatus status = getView().getFormShowParameter().getStatus();
    // A form without a parent view skips the permission check, so its save button stays enabled.
    if (getView().getParentView() == null) {
      return;
    }
    boolean hasSpecificPerm = PermissionUtils.hasSpecificPerm(getView().getParentView(),
        "4715a0df000000ac");
    if (OperationStatus.VIEW.equals(status) && !hasSpecificPerm) {
      getView().setEnable(Boolean.FALSE, BTN_SAVE_SIGN);
    }
  }

  @Override
  public void propertyChanged(PropertyChangedArgs e) {
    // Only changes to org refresh taxorg; other field changes are ignored here.
    if ("org".equals(e.getProperty().getName())) {
      setTaxOrgValue();
    }
  }
}
