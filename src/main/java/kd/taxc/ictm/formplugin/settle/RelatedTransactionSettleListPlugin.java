/*
 * Adds two toolbar actions to the list of related-transaction settlement bills. The check action
 * reloads each selected bill and, for bills with status "C", copies every row of the collection
 * chosen by the bill's price rule into a new record of the labor, royalty or software settlement
 * entity, stamped with the bill's number, settlement range, date and id, then saves them. The
 * unaudit action reloads the selection and deletes, from those three entities, every record whose
 * sbbid matches a selected bill in status "A". The sbbid field is the only link between the two
 * actions, so both must keep writing and filtering on the settlement bill's id.
 */
package kd.taxc.ictm.formplugin.settle;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.ictm.formplugin.ictmenum.DataTableenum;

import org.apache.commons.collections.CollectionUtils;

/**
 * @类名: RelatedTransactionSettleListPlugin
 * @描述: 关联交易结算界面
 */
public class RelatedTransactionSettleListPlugin extends AbstractListPlugin {
    private static Log logger = LogFactory.getLog(RelatedTransactionSettlePlugin.class);
    /**
     * Entity of the settlement bill shown in this list; both actions load the selected rows as
     * this type, so the list's primary keys must be ids of this entity.
     */
    private static final String ICTM_CONNECT_TRANS_SETTLE="ictm_connect_trans_settle";


    @Override
    public void registerListener(EventObject e) {
        // Without this registration itemClick is never called for the toolbar buttons, so neither
        // action would run.
        this.addItemClickListeners("toolbarap");
    }


    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        // Check action. If the list control is missing nothing happens; if no rows are selected a
        // tip is shown instead.
        if("tblcheck".equals(evt.getItemKey())){
            BillList billlist = this.getControl("billlistap");
            if(billlist != null){
                if(billlist.getSelectedRows() != null && billlist.getSelectedRows().size()>0){
                    // Each primary key goes through toString and Long.valueOf, so a key that is
                    // not a decimal long throws NumberFormatException before anything is loaded.
                    List<Long> longids = billlist.getSelectedRows().stream().map(s -> Long.valueOf(s.getPrimaryKeyValue().toString())).collect(Collectors.toList());
                    List<String> billSList = billlist.getSelectedRows().stream().map(s -> s.getBillStatus()).collect(Collectors.toList());
                    //集合类转化成dynamic,并查出数据库的关联表数据
                    DynamicObject[] loads = BusinessDataServiceHelper.load(longids.toArray(), EntityMetadataCache.getDataEntityType(ICTM_CONNECT_TRANS_SETTLE));
                    List<DynamicObject> dynamicObjects = new ArrayList<>();
                    CollectionUtils.addAll(dynamicObjects, loads);
                    //存储各个收付单类的集合
                    DynamicObjectCollection laborsum= new DynamicObjectCollection();
                    DynamicObjectCollection royaltysum= new DynamicObjectCollection();
                    DynamicObjectCollection softwesum= new DynamicObjectCollection();
                    for (DynamicObject dynamic : dynamicObjects) {
                        String billstatus = dynamic.getString("billstatus");
                        // Bills in any other status are skipped, but the save block below still
                        // runs for them.
                        if("C".equals(billstatus)){
                            //字段实体code
                            String datatable=dynamic.getDynamicObject("pricerule").getDynamicObjectCollection("entryentity").get(0).getDynamicObject("table").getString("entityname");
                            //获取定价规则实体单据
                            DynamicObjectCollection coll = dynamic.getDynamicObjectCollection(DataTableenum.getEntityByCode(datatable));
                            for (DynamicObject dy : coll) {
                                //生成收付单
                                if("ictm_labor_service_settle".equals(datatable)){
                                    DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(datatable);
                                    // The task number becomes the bill number of the generated
                                    // record; it is read as a string, while the other fields are
                                    // copied as raw values.
                                    dynamicObject.set("billno",dy.getString("taskno"));
                                    dynamicObject.set("taskname",dy.get("taskname"));
                                    dynamicObject.set("tasktype",dy.get("tasktype"));
                                    dynamicObject.set("state",dy.get("state"));
                                    dynamicObject.set("product",dy.get("product"));
                                    dynamicObject.set("modulepath",dy.get("modulepath"));
                                    dynamicObject.set("project",dy.get("project"));
                                    dynamicObject.set("projectorg",dy.get("projectorg"));
                                    dynamicObject.set("version",dy.get("version"));
                                    dynamicObject.set("iterationphase",dy.get("iterationphase"));
                                    dynamicObject.set("team",dy.get("team"));
                                    dynamicObject.set("leader",dy.get("leader"));
                                    dynamicObject.set("peopleorg",dy.get("peopleorg"));
                                    dynamicObject.set("level",dy.get("level"));
                                    dynamicObject.set("hourrate",dy.get("hourrate"));
                                    dynamicObject.set("startdate",dy.get("startdate"));
                                    dynamicObject.set("compledate",dy.get("compledate"));
                                    dynamicObject.set("intodate",dy.get("intodate"));
                                    dynamicObject.set("laborcost",dy.get("laborcost"));
                                    // These five header fields repeat on every generated record;
                                    // sbbid holds the settlement bill's id and is what the unaudit
                                    // action filters on.
                                    dynamicObject.set("settlebillno",dynamic.get("billno"));
                                    dynamicObject.set("settleregion_start",dynamic.get("settleregion_start"));
                                    dynamicObject.set("settleregion_end",dynamic.get("settleregion_end"));
                                    dynamicObject.set("settledate",dynamic.get("settledate"));
                                    dynamicObject.set("sbbid",dynamic.get("id"));
                                    laborsum.add(dynamicObject);
                                }else if("ictm_royalty_settle".equals(datatable)){
                                    DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(datatable);
                                    // Royalty source rows use royal-prefixed field names, mapped
                                    // here to the unprefixed names of the target entity; dimension
                                    // is the only field copied under the same name.
                                    dynamicObject.set("org",dy.get("royalorg"));
                                    dynamicObject.set("billno",dy.get("royalsubbillno"));
                                    dynamicObject.set("subname",dy.get("royalsubname"));
                                    dynamicObject.set("accountingperiod",dy.get("royalperiod"));
                                    dynamicObject.set("bookdate",dy.get("royalbookdate"));
                                    dynamicObject.set("businessdate",dy.get("royalbusinessdate"));
                                    dynamicObject.set("certificateno",dy.get("royalcertificateno"));
                                    dynamicObject.set("certificatetype",dy.get("royalcertificatetype"));
                                    dynamicObject.set("producer",dy.get("royalproducer"));
                                    dynamicObject.set("sourcesys",dy.get("royalsourcesys"));
                                    dynamicObject.set("abstract",dy.get("royalabstrac"));
                                    dynamicObject.set("dimension",dy.get("dimension"));
                                    dynamicObject.set("debit",dy.get("royaldebit"));
                                    dynamicObject.set("credit",dy.get("royalcredit"));
                                    dynamicObject.set("balancedirection",dy.get("royaldirection"));
                                    dynamicObject.set("balanceje",dy.get("royalbalanceje"));
                                    dynamicObject.set("settlebillno",dynamic.get("billno"));
                                    dynamicObject.set("settleregion_start",dynamic.get("settleregion_start"));
                                    dynamicObject.set("settleregion_end",dynamic.get("settleregion_end"));
                                    dynamicObject.set("settledate",dynamic.get("settledate"));
                                    dynamicObject.set("sbbid",dynamic.get("id"));
                                    royaltysum.add(dynamicObject);
                                }else if("ictm_softwe_settle".equals(datatable)){
                                    DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(datatable);
                                    // Software source rows mix soft-prefixed fields (org, bill
                                    // number, subject name, source system) with fields that keep
                                    // their names on the target entity.
                                    dynamicObject.set("org",dy.get("softorg"));
                                    dynamicObject.set("billno",dy.get("softsubbillno"));
                                    dynamicObject.set("subname",dy.get("softsubname"));
                                    dynamicObject.set("accountingperiod",dy.get("accountingperiod"));
                                    dynamicObject.set("bookdate",dy.get("bookdate"));
                                    dynamicObject.set("businessdate",dy.get("businessdate"));
                                    dynamicObject.set("certificateno",dy.get("certificateno"));
                                    dynamicObject.set("certificatetype",dy.get("certificatetype"));
                                    dynamicObject.set("producer",dy.get("producer"));
                                    dynamicObject.set("sourcesys",dy.get("softsourcesys"));
                                    dynamicObject.set("abstract",dy.get("abstract"));
                                    dynamicObject.set("sellerorg",dy.get("sellerorg"));
                                    dynamicObject.set("purchaserorg",dy.get("purchaserorg"));
                                    dynamicObject.set("softwareno",dy.get("softwareno"));
                                    dynamicObject.set("count",dy.get("count"));
                                    dynamicObject.set("debit",dy.get("debit"));
                                    dynamicObject.set("credit",dy.get("credit"));
                                    dynamicObject.set("balancedirection",dy.get("balancedirection"));
                                    dynamicObject.set("balanceje",dy.get("balanceje"));
                                    dynamicObject.set("settlebillno",dynamic.get("billno"));
                                    dynamicObject.set("settleregion_start",dynamic.get("settleregion_start"));
                                    dynamicObject.set("settleregion_end",dynamic.get("settleregion_end"));
                                    dynamicObject.set("settledate",dynamic.get("settledate"));
                                    dynamicObject.set("sbbid",dynamic.get("id"));
                                    softwesum.add(dynamicObject);
                                }else if("tdm_balance_new".equals(datatable)){

                                }
                            }
                        }
                        // This block sits inside the loop over loaded bills, so it runs once per
                        // bill and saves whatever each collection holds at that point; an empty
                        // collection skips the save call.
                        if(laborsum.size()>0){
                            SaveServiceHelper.save(laborsum.toArray(new DynamicObject[0]));
                        }
                        if(royaltysum.size()>0){
                            SaveServiceHelper.save(royaltysum.toArray(new DynamicObject[0]));
                        }
                        if(softwesum.size()>0){
                            SaveServiceHelper.save(softwesum.toArray(new DynamicObject[0]));
                        }
                    }
                }else{
                    // Shown when the selection is null or empty; the text means "Please select the
                    // data to process." and is loaded by key from the taxc-ictm resources.
                    this.getView().showTipNotification ( ResManager.loadKDString ( "请选择要执行的数据。",
                            "RelatedTransactionSettleListPlugin_0", "taxc-ictm",new Object[0]) );
                }
            }
        }else if("tblunaudit".equals(evt.getItemKey())){
            BillList billlist = this.getControl("billlistap");
            if(billlist != null){
                if(billlist.getSelectedRows() != null && billlist.getSelectedRows().size()>0){
                    List<Long> longids = billlist.getSelectedRows().stream().map(s -> Long.valueOf(s.getPrimaryKeyValue().toString())).collect(Collectors.toList());
                    // The bills are reloaded because billstatus is checked on the stored bill, not
                    // on the list row.
                    DynamicObject[] loads = BusinessDataServiceHelper.load(longids.toArray(), EntityMetadataCache.getDataEntityType(ICTM_CONNECT_TRANS_SETTLE));
                    List<DynamicObject> dynamicObjects = new ArrayList<>();
                    CollectionUtils.addAll(dynamicObjects, loads);
                    // Collects ids of selected bills whose status is "A"; bills in any other
                    // status keep their generated records.
                    List<Long> deleteids = new ArrayList<>(16);
                    //找出单据状态为暂存的id，然后判断单据状态为暂存则删除
                    for (DynamicObject dynamic : dynamicObjects) {
                        String billstatus = dynamic.getString("billstatus");
                        if("A".equals(billstatus)){
                           deleteids.add(dynamic.getLong("id"));
                        }
                    }
                    //如果单据id不为空，删除收付单
                    if(deleteids.size() > 0){
                        // One filter is shared by the three deletes: records whose sbbid is any of
                        // the collected bill ids.
                        QFilter sbbidFilter = new QFilter("sbbid", "in", deleteids);
                        // All three entities are cleared whatever entity the bill's price rule
                        // named, so a bill's records go away wherever the check action put them.
                        DeleteServiceHelper.delete("ictm_labor_service_settle", new QFilter[] {sbbidFilter});
                        DeleteServiceHelper.delete("ictm_royalty_settle", new QFilter[] {sbbidFilter});
                        DeleteServiceHelper.delete("ictm_softwe_settle", new QFilter[] {sbbidFilter});
                    }
                }else{
                    this.getView().showTipNotification ( ResManager.loadKDString ( "请选择要执行的数据。",
                            "RelatedTransactionSettleListPlugin_0", "taxc-ictm",new Object[0]) );
                }
            }
        }
    }

}
