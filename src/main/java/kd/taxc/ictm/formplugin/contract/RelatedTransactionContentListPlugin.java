/*
 * Handles the list page's toolbar and delete confirmation. A click on tbldel with no selected row
 * in billlistap shows a tip and stops there. After a confirm box with callback id "delete" closes
 * on Yes, the list's selection is cleared and its data reloaded.
 */
package kd.taxc.ictm.formplugin.contract;

import java.util.EventObject;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;

import org.apache.commons.lang.StringUtils;

public class RelatedTransactionContentListPlugin extends AbstractListPlugin {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addItemClickListeners("toolbarap");
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        BillList billlist = this.getControl("billlistap");
        // Only the tbldel item is checked; every other toolbar item passes through without any
        // action here.
        if ("tbldel".equals(evt.getItemKey())) {
            if (billlist != null) {
                ListSelectedRowCollection selectedRowCollection = billlist.getSelectedRows();
                // A null collection and an empty one are treated alike, so the user is told to
                // pick rows first.
                if (selectedRowCollection == null || selectedRowCollection.size() <= 0) {
                    this.getView().showTipNotification(ResManager.loadKDString("请选择要执行的数据。", "TempReportItemListPlugin_4", "taxc-tdm-formplugin", new Object[0]));
                    return;
                }
            }
        }
    }
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        // Both conditions must hold: the callback id "delete" and a Yes answer. Any other box or a
        // No answer leaves the list as it is.
        if (StringUtils.equals("delete", messageBoxClosedEvent.getCallBackId()) && MessageBoxResult.Yes.equals(messageBoxClosedEvent.getResult())) {
            BillList billlist=this.getControl("billlistap");
            billlist.clearSelection();
            billlist.refreshData();
        }
    }

}
