/*
 * Limits a popup bill list to tax organizations returned by IctmTaxOrgCommonBusiness, minus any
 * ids the caller passed as a JSON list in the "existorgidList" custom parameter, and hands the
 * chosen rows' primary keys back to the opening form. filterOrg runs from initialize,
 * afterCreateNewData and beforeBindData, and each run adds another "id in" filter to the list's
 * filter parameters. The OK button needs at least one selected row before it returns data and
 * closes the window.
 */
package kd.taxc.ictm.formplugin.settle;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.orm.query.QFilter;
import kd.taxc.ictm.business.taxorg.IctmTaxOrgCommonBusiness;

import org.apache.commons.lang3.StringUtils;

public class TaxOrgSettleWindowPlugin extends AbstractFormPlugin {


    private static final String BTN_OK = "btnok";
    private static final String BILLLISTAP = "billlistap";

    @Override
    public void registerListener(EventObject e){
        this.addClickListeners(BTN_OK);
    }

    @Override
    public void initialize() {
        super.initialize();
        filterOrg();
    }

    @Override 
    public void afterCreateNewData(EventObject e) {
        filterOrg();
    }

    /**
     * Builds the allowed id set by subtraction, for example a query result of [1, 2, 3] with
     * "existorgidList" "[2]" gives a filter of id in [1, 3]. A null or empty parameter skips the
     * subtraction, and removeAll works on the list the query returned.
     */
    private void filterOrg() {
        BillList billList = this.getView().getControl(BILLLISTAP);
        List<Long> taxjurisdictionList = IctmTaxOrgCommonBusiness.getOrgIdListByIsTaxpayerWithPermAndZcdWithSsxq();
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        String existorgid = (String) customParams.get("existorgidList");
        if (StringUtils.isNotEmpty(existorgid)) {
            List<Long> existorgidList = SerializationUtils.fromJsonStringToList(existorgid, Long.class);
            taxjurisdictionList.removeAll(existorgidList);
        }
        QFilter orgIdsFilter = new QFilter("id", "in", taxjurisdictionList);
        billList.getFilterParameter().getQFilters().add(orgIdsFilter);
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        filterOrg();
    }

    @Override
    public void click(EventObject evt) {
        Control control = (Control)evt.getSource(); 
        String key = control.getKey();
        if (BTN_OK.equals(key)){
            BillList billList = this.getControl(BILLLISTAP);
            ListSelectedRowCollection collection = billList.getSelectedRows();
            // An empty selection shows an error and leaves the window open, while a null
            // collection neither shows an error nor returns anything.
            if( collection != null && collection.size() == 0){
                this.getView().showErrorNotification(ResManager.loadKDString("请选择对应的组织","TaxOrgSettleWindowPlugin_0","taxc-ictm",new Object[0]));
                return;
            }
            if( collection != null ){
                this.getView().returnDataToParent(collection.getPrimaryKeyValues());
                this.getView().close();
            }
         }
    }
}
