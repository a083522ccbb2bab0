// Stand-in for the host platform: an operation's server side: op plug-ins and their validators, then the store work of its type.
package kd.bos.standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.Donothing;
import kd.bos.entity.operate.Save;
import kd.bos.entity.operate.Submit;
import kd.bos.entity.operate.result.OperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.operate.EntryGridOperate;
import kd.bos.form.operate.formop.DeleteEntry;
import kd.bos.form.operate.listop.ImportData;
import kd.bos.orm.query.QFilter;

public final class Operations {

    private Operations() {
    }

    /** The operation type of a key in an entity's metadata (the key itself when the metadata has no such operation). */
    public static String type(FormMetadata meta, String key) {
        FormMetadata.Operation op = meta.operation(key);
        return op == null ? key : op.type;
    }

    /** The source object handed to beforeDoOperation, of the class the operation type implies. */
    public static AbstractOperate source(String type, String key) {
        switch (type) {
            case "save":
                return new Save(key);
            case "submit":
                return new Submit(key);
            case "donothing":
                return new Donothing(key);
            case "newentry":
                return new EntryGridOperate(key);
            case "deleteentry":
                return new DeleteEntry(key);
            case "importdata":
                return new ImportData(key);
            default:
                return new AbstractOperate(key) {
                };
        }
    }

    /** Runs the operation on the records; the records without errors go through the store work of its type. */
    public static OperationResult execute(String key, String entity, DynamicObject[] dataEntities, OperateOption option) {
        FormMetadata meta = Metadata.form(entity);
        FormMetadata.Operation op = meta.operation(key);
        AddValidatorsEventArgs e = new AddValidatorsEventArgs();
        for (String className : op == null ? new ArrayList<String>() : op.plugins) {
            AbstractOperationServicePlugIn plugin = Plugins.create(className);
            plugin.setOption(option);
            plugin.onAddValidators(e);
        }
        ExtendedDataEntity[] extended = new ExtendedDataEntity[dataEntities.length];
        for (int i = 0; i < extended.length; i++) {
            extended[i] = new ExtendedDataEntity(dataEntities[i], i);
        }
        OperationResult result = new OperationResult();
        for (AbstractValidator validator : e.getValidators()) {
            validator.init(key, extended, result);
            validator.validate();
        }
        Set<Integer> failed = new HashSet<>();
        for (OperateInfo info : result.getAllErrorOrValidateInfo()) {
            failed.add(info.getDataEntityIndex());
        }
        List<DynamicObject> passed = new ArrayList<>();
        for (int i = 0; i < dataEntities.length; i++) {
            if (!failed.contains(i)) {
                passed.add(dataEntities[i]);
            }
        }
        store(type(meta, key), meta, passed);
        for (DynamicObject obj : passed) {
            result.getSuccessPkIds().add(obj.getPkValue());
            String no = obj.getDynamicObjectType().getProperty("billno") != null ? obj.getString("billno")
                    : obj.getDynamicObjectType().getProperty("number") != null ? obj.getString("number") : null;
            result.getBillNos().put(obj.getPkValue(), no);
        }
        return result;
    }

    /** The store work of an operation type; a dynamic form stores nothing, a parameter form its app's parameters. */
    private static void store(String type, FormMetadata meta, List<DynamicObject> objs) {
        if ("dynamic".equals(meta.type) || objs.isEmpty()) {
            return;
        }
        if ("param".equals(meta.type)) {
            if ("save".equals(type)) {
                objs.forEach(o -> AppParams.save(meta, o));
            }
            return;
        }
        String status = meta.entityType.getProperty("billstatus") != null ? "billstatus"
                : meta.entityType.getProperty("status") != null ? "status" : null;
        switch (type) {
            case "save":
                objs.forEach(o -> saveWithStatus(o, status, null));
                break;
            case "submit":
                objs.forEach(o -> saveWithStatus(o, status, "B"));
                break;
            case "audit":
                objs.forEach(o -> saveWithStatus(o, status, "C"));
                break;
            case "unaudit":
                objs.forEach(o -> saveWithStatus(o, status, "A"));
                break;
            case "enable":
            case "disable":
                objs.forEach(o -> {
                    o.set("enable", "enable".equals(type) ? "1" : "0");
                    Store.save(o);
                });
                break;
            case "delete":
                List<Object> ids = new ArrayList<>();
                objs.forEach(o -> ids.add(o.getPkValue()));
                Store.delete(meta.id, new QFilter[]{new QFilter("id", "in", ids)});
                break;
            default:
        }
    }

    /** Saves with the status given, or with "A" (saved) when a new status field is still empty. */
    private static void saveWithStatus(DynamicObject obj, String statusField, String status) {
        if (statusField != null && (status != null || obj.getString(statusField) == null || obj.getString(statusField).isEmpty())) {
            obj.set(statusField, status == null ? "A" : status);
        }
        Store.save(obj);
    }
}
