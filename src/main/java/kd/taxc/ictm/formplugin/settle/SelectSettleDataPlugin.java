/*
 * List plugin for the balance-table selection dialog. It reformats the opening and closing balance
 * columns into debit-side and credit-side views, and on confirm hands the selected rows back to
 * the form that opened it. The column split mirrors the one RelatedTransactionSettlePlugin applies
 * when it writes the returned rows, so what is shown here matches what is copied.
 */
package kd.taxc.ictm.formplugin.settle;

import java.math.BigDecimal;
import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.BeforePackageDataEvent;
import kd.bos.entity.datamodel.events.BizDataEventArgs;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.form.control.Control;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.list.BillList;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.list.events.ListRowClickListener;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;

/**
 * 余额表选择
 */
public class SelectSettleDataPlugin extends AbstractListPlugin implements ListRowClickListener {

	private Log logger = LogFactory.getLog(SelectSettleDataPlugin.class);
	
	
	@Override
	public void initialize() {
		super.initialize();
		// Row clicks and the cancel and confirm buttons are wired here. Button presses are handled
		// in click.
		BillList billList = this.getControl("billlistap");
		billList.addListRowClickListener(this);
		this.addClickListeners("btncancel","returndata");
	}
	
	@Override
	public void beforeBindData(EventObject e) {
		
	}
	@Override
	public void beforePackageData(BeforePackageDataEvent e) {
		
	}
	
	
	@Override
	public void packageData(PackageDataEvent e) {
		
		// Called for each cell. Only four column keys are rewritten; every other column keeps its
		// default display.
		AbstractColumnDesc columnDesc = (AbstractColumnDesc)e.getSource();
		DynamicObject d = e.getRowData();
		if(columnDesc.getKey().equals("openinglocalcurrency")) {
			BigDecimal openingLocalCurrency = d.getBigDecimal("openinglocalcurrency");
			BigDecimal openingCurrency;
			// A non-negative balance shows rounded in the local column. For example, 80 shows
			// 80.00 here and 0 in the original column, while -80 shows 0 here and 80.00 there.
			if (BigDecimal.ZERO.compareTo(openingLocalCurrency) <= 0) {
				openingCurrency = openingLocalCurrency.setScale(2, BigDecimal.ROUND_HALF_UP);
			} else {
				openingCurrency = BigDecimal.valueOf(0.0);
			}
			e.setFormatValue(openingCurrency);
		}else if(columnDesc.getKey().equals("openingoriginalcurrency")) {
			BigDecimal openingLocalCurrency = d.getBigDecimal("openinglocalcurrency");
			// This is the reverse of the local column: a non-negative balance shows zero, and a
			// negative one shows its rounded magnitude.
			if (BigDecimal.ZERO.compareTo(openingLocalCurrency) <= 0) {
				openingLocalCurrency = BigDecimal.valueOf(0.0);
			} else {
				openingLocalCurrency = openingLocalCurrency.setScale(2, BigDecimal.ROUND_HALF_UP).abs();
			}
			e.setFormatValue(openingLocalCurrency);
		}else if(columnDesc.getKey().equals("closinglocalcurrency")) {
			BigDecimal closingLocalCurrency = d.getBigDecimal("closinglocalcurrency");
			BigDecimal closingCurrency;
			// Closing balances follow the same split as the opening balances.
			if (BigDecimal.ZERO.compareTo(closingLocalCurrency) <= 0) {
				closingCurrency = closingLocalCurrency.setScale(2, BigDecimal.ROUND_HALF_UP);
			} else {
				closingCurrency = BigDecimal.valueOf(0.0);
			}
			e.setFormatValue(closingCurrency);
		}else if(columnDesc.getKey().equals("closingoriginalcurrency")) {
			BigDecimal closingLocalCurrency = d.getBigDecimal("closinglocalcurrency");
			if (BigDecimal.ZERO.compareTo(closingLocalCurrency) <= 0) {
				closingLocalCurrency = BigDecimal.valueOf(0.0);
			} else {
				closingLocalCurrency = closingLocalCurrency.setScale(2, BigDecimal.ROUND_HALF_UP).abs();
			}
			e.setFormatValue(closingLocalCurrency);
		}

	}
	@Override
	public void createNewData(BizDataEventArgs e) {
		
	}
	
	@Override
	public void closedCallBack(ClosedCallBackEvent event) {
		super.closedCallBack(event);
	}
	
	public void listRowClick(ListRowClickEvent evt) {

	}
	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		
	}
	
	@Override
	public void click(EventObject evt) {
		super.click(evt);
		Control source = (Control) evt.getSource();
		String sourceKey = source.getKey();
		if("btncancel".equals(sourceKey)) { //取消
			this.getView().close();
		}else if("returndata".equals(sourceKey)) {
			BillList billlistap = this.getControl("billlistap");
			ListSelectedRowCollection selectedRows = billlistap.getSelectedRows();
			// An empty selection shows a message and keeps the dialog open.
			if(CollectionUtils.isEmpty(selectedRows)) {
				this.getView().showMessage(ResManager.loadKDString("没有选中行", "SelectSettleDataPlugin_0", "taxc-ictm", new Object[0]));
			}else {
				// The selected rows go to the opener's closedCallBack, which reads each row's
				// primary key as a Long.
				this.getView().returnDataToParent(selectedRows);
				this.getView().close();
			}
			
		}
	}
	
	@Override
	public void beforeClosed(BeforeClosedEvent e) {
		
	}
}
