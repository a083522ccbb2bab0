// Stand-in for the host platform: the view of a card, bill, dynamic or report form, on a new record or a stored one.
package kd.bos.mvc.base;

import java.util.EventObject;
import java.util.List;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.AbstractFormView;
import kd.bos.form.FormShowParameter;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.standin.Metadata;
import kd.bos.standin.Operations;
import kd.bos.standin.Store;

public class BaseView extends AbstractFormView {

    public BaseView(FormShowParameter param, AbstractFormView parent) {
        super(Metadata.form(param.getFormId()), param, parent);
        addControls(meta.entityType, meta.controls);
    }

    @Override
    protected List<String> pluginClasses() {
        return meta.plugins;
    }

    /** The stored record of the parameter's pk (then afterLoadData), else a new one. */
    @Override
    protected void loadData() {
        Object pk = param instanceof BillShowParameter ? ((BillShowParameter) param).getPkId() : null;
        if (pk == null) {
            newData(meta.entityType);
            return;
        }
        // Long.parseLong needs a numeric pk, so a string pk throws here; the platform also opens
        // records with string primary keys.
        DynamicObject stored = Store.load(meta.id, Long.parseLong(pk.toString()));
        if (stored == null) {
            throw new IllegalArgumentException("no " + meta.id + " record " + pk);
        }
        model.setDataEntity(stored);
        plugins().forEach(p -> p.afterLoadData(new EventObject(this)));
    }

    @Override
    protected ListSelectedRowCollection selectedRows() {
        return new ListSelectedRowCollection();
    }

    /** Entry rows and refresh (a dynamic form builds its data anew) on the form; other operations run on the form's record (a save turns it to edit status). */
    @Override
    protected OperationResult doOperation(String type, String operateKey, OperateOption option) {
        String entry = meta.operation(operateKey) == null ? null : meta.operation(operateKey).json.getString("entry");
        switch (type) {
            case "newentry":
                model.createNewEntryRow(entry);
                return new OperationResult();
            case "deleteentry":
                int row = model.getEntryCurrentRowIndex(entry);
                if (row >= 0) {
                    model.deleteEntryRow(entry, row);
                }
                return new OperationResult();
            case "refresh":
                long id = model.getDataEntity().getLong("id");
                boolean dynamic = "dynamic".equals(meta.type);
                if (dynamic) {
                    newData(meta.entityType);
                } else if (id != 0L && Store.load(meta.id, id) != null) {
                    model.setDataEntity(Store.load(meta.id, id));
                    for (AbstractFormPlugin p : plugins()) {
                        p.afterLoadData(new EventObject(this));
                    }
                }
                if (dynamic || id != 0L && Store.load(meta.id, id) != null) {
                    plugins().forEach(p -> p.beforeBindData(new EventObject(this)));
                    plugins().forEach(p -> p.afterBindData(new EventObject(this)));
                }
                return new OperationResult();
            default:
                OperationResult result = Operations.execute(operateKey, meta.id, new DynamicObject[]{model.getDataEntity()}, option);
                if (result.isSuccess() && !"delete".equals(type)) {
                    param.setStatus(OperationStatus.EDIT);
                    model.setDataChanged(false);
                }
                return result;
        }
    }
}
