/*
 * Changes a bill list's hyperlink behaviour. Clicking a link loads the full record of the clicked
 * row, reads its "sbbid" value and opens that id as an ictm_connect_trans_settle bill in a new
 * main tab. It also registers an item click listener on the toolbar, and its initialize and
 * packageData overrides do nothing.
 */
package kd.taxc.ictm.formplugin.standingbook;

import java.util.EventObject;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.form.ShowType;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class CommonserviceQueryListPlugin extends AbstractListPlugin {

    private static Log LOGGER = LogFactory.getLog(CommonserviceQueryListPlugin.class);

    @Override
    public void registerListener(EventObject e) {
        this.addItemClickListeners(new String[]{"toolbarap"});
    }
    
    @Override
    public void initialize() {

    }
    
    @Override
    public void packageData(PackageDataEvent args) {

    }

    

    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        // Cancelling the event suppresses the list's default opening of the clicked row's own
        // bill, so only the settle bill opens.
        args.setCancel(true);
        BillList list = (BillList) args.getHyperLinkClickEvent().getSource();
        //当前点击行
        ListSelectedRow currentSelectedRowInfo = list.getCurrentSelectedRowInfo();
        //当前点击的行数据
        DynamicObject object = BusinessDataServiceHelper.loadSingle(currentSelectedRowInfo.getPrimaryKeyValue(), list.getEntityId());
        Long id = object.getLong("sbbid");
        BillShowParameter param = new BillShowParameter();
        //打开关联交易结算单据
        param.setFormId("ictm_connect_trans_settle");
        // The "sbbid" value serves as both the page id and the primary key of the opened bill.
        param.setPageId(id+"");
        param.setPkId(id);
        param.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        getView().showForm(param);
    }
}
