// Stand-in for the tax apps' base module: base of the lists of declaration reports and drafts: records of the template types, the report page of a record.
package kd.taxc.bdtaxr.formplugin.taxdeclare;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.taxc.bdtaxr.common.enums.MultiTableEnum;
import kd.taxc.bdtaxr.common.enums.TemplateEnum;
import kd.taxc.bdtaxr.common.util.showpage.PageShowCommon;

public abstract class AbstractDeclareReportMultiQueryListPlugin extends AbstractListPlugin {

    /** The declaration model (MultiTableEnum) whose tables hold the reports. */
    public abstract String getModelNumber();

    /** The template types the list shows. */
    protected abstract List<String> getTemplateTypeList();

    /** Adds params of the record to those its report page opens with. */
    protected void setExtendCustomParams(Map<String, Object> customParams, DynamicObject object) {
    }

    @Override
    public void setFilter(SetFilterEvent e) {
        e.getQFilters().add(new QFilter("templatetype", "in", getTemplateTypeList()));
    }

    /** After a delete, the cell values of the deleted reports go too. */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        if ("delete".equals(args.getOperateKey()) && !args.getOperationResult().getSuccessPkIds().isEmpty()) {
            DeleteServiceHelper.delete(MultiTableEnum.getMultiTableByModelNumber(getModelNumber()).getDeclareDetailTabled(),
                    new QFilter[]{new QFilter("entryid", "in", args.getOperationResult().getSuccessPkIds())});
        }
    }

    /** Opens the declare or draft page of the template type in a new tab with the params and the declare status. */
    protected void showDeclarePage(String templateType, Map<String, Object> customParams, String declareStatus, DynamicObject data) {
        TemplateEnum declare = TemplateEnum.getEnumByDeclareType(templateType);
        TemplateEnum draft = TemplateEnum.getEnumByDraftType(templateType);
        if (declare == null && draft == null) {
            throw new KDBizException("no report page for template type '" + templateType + "'");
        }
        customParams.put("templatetype", templateType);
        customParams.put("declarestatus", declareStatus);
        setExtendCustomParams(customParams, data);
        PageShowCommon.showForm(ShowType.MainNewTabPage, declare != null ? declare.getDeclarePage() : draft.getDraftPage(), getView(),
                customParams, this);
    }
}
