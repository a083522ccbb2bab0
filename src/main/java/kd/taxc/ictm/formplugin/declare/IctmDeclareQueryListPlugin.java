/*
 * Serves as the list for "gljysb" declare records, handling operations through the shared
 * multi-table query list base. After a delete, it clears the sbbid link on every "ictm_draft_list"
 * row that pointed to a deleted record, so drafts do not keep references to declare records that
 * are gone.
 */
package kd.taxc.ictm.formplugin.declare;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.common.enums.MultiTableEnum;
import kd.taxc.bdtaxr.formplugin.taxdeclare.AbstractDeclareReportMultiQueryListPlugin;

public class IctmDeclareQueryListPlugin extends AbstractDeclareReportMultiQueryListPlugin {

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs evt) {
        // The query type is set before super runs, so the base handler sees "gljysb".
        this.getView().getFormShowParameter().setCustomParam("querytype","gljysb");
        super.afterDoOperation(evt);
        if (evt.getOperateKey().equals("delete")){
            // 破坏关联
            Set<Object> ids = evt.getOperationResult().getBillNos().keySet();
            DynamicObject[] objects = BusinessDataServiceHelper.load("ictm_draft_list",
                    "sbbid", new QFilter[]{new QFilter("sbbid","in", ids.stream().map(p->Long.parseLong(p.toString())).collect(Collectors.toList()))});
            for (DynamicObject object : objects) {
                object.set("sbbid",null);
            }
            // All the unlinked drafts are saved in one batch.
            SaveServiceHelper.save(objects);
        }
    }

    protected void setExtendCustomParams(Map<String, Object> customParams, DynamicObject object) {

    }

    public String getModelNumber() {
        return MultiTableEnum.TSCOO1.getModel();
    }

    protected List<String> getTemplateTypeList() {
        return Stream.of("gljysb").collect(Collectors.toList());
    }


}
