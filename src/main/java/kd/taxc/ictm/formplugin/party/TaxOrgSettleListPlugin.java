/*
 * Handles an org selection form: the list shows only org ids from
 * queryOrgIdListByIsRegistedAddress, minus any ids passed in the existorgidList custom parameter.
 * Clicking OK returns the selected rows' primary keys to the parent view and closes the form; with
 * no selection it shows an error notification instead.
 */
package kd.taxc.ictm.formplugin.party;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.control.Control;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.orm.query.QFilter;
import kd.taxc.ictm.business.taxorg.IctmTaxOrgCommonBusiness;

import org.apache.commons.lang3.StringUtils;

public class TaxOrgSettleListPlugin extends AbstractFormPlugin {
	private static final String BTN_OK = "btnok";
	private static final String BILLLISTAP = "billlistap";

	@Override
	public void registerListener(EventObject e) {
		this.addClickListeners(new String[] { BTN_OK });
		BillList billList = this.getView().getControl(BILLLISTAP);
		billList.addSetFilterListener(this::setBillListFilter);
	}

	@Override
	public void afterCreateNewData(EventObject e) {
		BillList billList = this.getView().getControl(BILLLISTAP);
		billList.addSetFilterListener(this::setBillListFilter);
	}

	@Override
	public void click(EventObject evt) {
		Control control = (Control) evt.getSource();
		String key = control.getKey();
		if (BTN_OK.equals(key)) {
			BillList billList = this.getControl(BILLLISTAP);
			ListSelectedRowCollection collection = billList.getSelectedRows();
			// A null collection skips both branches, so nothing is returned and the form stays
			// open; only an empty one triggers the notification.
			if (collection != null && collection.size() == 0) {
				this.getView()
						.showErrorNotification(ResManager.loadKDString("请选择对应的组织。", "TaxOrgSettleWindowPlugin_0",
								"taxc-ictm", new Object[0]));
				return;
			}
			if (collection != null) {
				this.getView().returnDataToParent(collection.getPrimaryKeyValues());
				this.getView().close();
			}
		}
	}

	public void setBillListFilter(SetFilterEvent setFilterEvent) {
		BillList billList = this.getView().getControl(BILLLISTAP);
		List<Long> orgIds = IctmTaxOrgCommonBusiness
				.queryOrgIdListByIsRegistedAddress();
		Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
		// existorgidList is expected as a JSON array of longs, the format the opening form
		// serializes.
		String existorgid = (String) customParams.get("existorgidList");
		if (StringUtils.isNotEmpty(existorgid)) {
			List<Long> existorgidList = SerializationUtils.fromJsonStringToList(existorgid, Long.class);
			// removeAll changes the list returned by the query helper in place.
			orgIds.removeAll(existorgidList);
		}
		// The same id filter is added both to the list's filter parameter and to the event's
		// custom filters.
		QFilter orgIdsFilter = new QFilter("id", "in", orgIds);
		billList.getFilterParameter().getQFilters().add(orgIdsFilter);
		setFilterEvent.addCustomQFilter(orgIdsFilter);
	}

}
