// Stand-in for the host platform: base of a form's import plug-ins; turns the rows into records and runs the form's save with the import option.
package kd.bos.form.plugin.impt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.api.ApiResult;
import kd.bos.entity.operate.result.OperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.ImportLogger;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.form.field.ComboItem;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.standin.Metadata;
import kd.bos.standin.Store;

public class BatchImportPlugin {

    protected ImportContext ctx;

    /** Stand-in: the importer runs beforeSave, then save, over the rows. */
    public ApiResult importData(ImportContext ctx, List<ImportBillData> datas) {
        this.ctx = ctx;
        ImportLogger logger = new ImportLogger();
        beforeSave(datas, logger);
        return save(datas, logger);
    }

    public String getDefaultImportType() {
        return "new";
    }

    public List<String> getDefaultLockUIs() {
        return new ArrayList<>();
    }

    protected boolean isForceBatch() {
        return false;
    }

    /** The fields a row may be matched by when overriding: id and the entity's other non-entry fields. */
    public List<ComboItem> getOverrideFieldsConfig() {
        List<ComboItem> items = new ArrayList<>();
        for (IDataEntityProperty p : Metadata.form(ctx.getFormId()).entityType.getProperties()) {
            if (!(p instanceof EntryProp)) {
                items.add(new ComboItem(p.getDisplayName() == null ? new LocaleString(p.getName()) : p.getDisplayName(), p.getName()));
            }
        }
        return items;
    }

    protected void beforeSave(List<ImportBillData> datas, ImportLogger logger) {
    }

    /** Makes (new) or finds by KeyFields (override, overridenew) the record of each row, then saves them all. */
    protected ApiResult save(List<ImportBillData> datas, ImportLogger logger) {
        Map<String, Object> option = ctx.getOption();
        String type = String.valueOf(option.get("importtype"));
        List<String> errors = new ArrayList<>();
        List<DynamicObject> records = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            try {
                records.add(record(datas.get(i).getData(), type, String.valueOf(option.get("KeyFields"))));
            } catch (IllegalArgumentException e) {
                errors.add("row " + (i + 1) + ": " + e.getMessage());
            }
        }
        OperateOption operateOption = OperateOption.create();
        option.forEach((k, v) -> operateOption.setVariableValue(k, String.valueOf(v)));
        OperationResult result = OperationServiceHelper.executeOperate("save", ctx.getFormId(),
                records.toArray(new DynamicObject[0]), operateOption);
        for (OperateInfo info : result.getAllErrorOrValidateInfo()) {
            errors.add(info.getMessage());
        }
        ApiResult apiResult = new ApiResult();
        apiResult.setSuccess(errors.isEmpty());
        apiResult.setMessage(String.join("\n", errors));
        return apiResult;
    }

    private DynamicObject record(JSONObject data, String type, String keyFields) {
        DynamicObject obj = null;
        if (!"new".equals(type)) {
            List<QFilter> filters = new ArrayList<>();
            for (String key : keyFields.split(",")) {
                Object value = data.get(key.trim());
                IDataEntityProperty p = Metadata.form(ctx.getFormId()).entityType.findProperty(key.trim());
                if (p instanceof BasedataProp && value instanceof JSONObject) {
                    DynamicObject ref = reference(((BasedataProp) p).getBaseEntityId(), (JSONObject) value);
                    value = ref == null ? null : ref.getPkValue();
                }
                filters.add(new QFilter(key.trim(), "=", value));
            }
            List<DynamicObject> found = Store.find(ctx.getFormId(), filters.toArray(new QFilter[0]), null);
            if (!found.isEmpty()) {
                obj = found.get(0);
            } else if ("override".equals(type)) {
                throw new IllegalArgumentException("no record matches the key fields " + keyFields);
            }
        }
        if (obj == null) {
            obj = new DynamicObject(Metadata.form(ctx.getFormId()).entityType);
        }
        fill(obj, data);
        return obj;
    }

    /** Sets the row's values on the object; fields the entity does not have are left out. */
    private static void fill(DynamicObject obj, JSONObject data) {
        for (Map.Entry<String, Object> e : data.entrySet()) {
            IDataEntityProperty p = obj.getDynamicObjectType().getProperty(e.getKey());
            Object value = e.getValue();
            if (p instanceof MulBasedataProp && value instanceof JSONArray) {
                List<Object> refs = new ArrayList<>();
                for (int i = 0; i < ((JSONArray) value).size(); i++) {
                    refs.add(reference(((MulBasedataProp) p).getBaseEntityId(), ((JSONArray) value).getJSONObject(i)));
                }
                obj.set(e.getKey(), refs);
            } else if (p instanceof EntryProp && value instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) value).size(); i++) {
                    fill(obj.getDynamicObjectCollection(e.getKey()).addNew(), ((JSONArray) value).getJSONObject(i));
                }
            } else if (p instanceof BasedataProp && value instanceof JSONObject) {
                obj.set(e.getKey(), reference(((BasedataProp) p).getBaseEntityId(), (JSONObject) value));
            } else if (p != null) {
                obj.set(e.getKey(), value);
            }
        }
    }

    /** The record a reference names by its importprop, else by id, number or name; null when the value is empty. */
    private static DynamicObject reference(String entity, JSONObject ref) {
        String prop = ref.getString("importprop");
        for (String candidate : new String[]{"id", "number", "name"}) {
            if (prop == null && ref.containsKey(candidate)) {
                prop = candidate;
            }
        }
        Object value = prop == null ? null : ref.get(prop);
        if (value == null) {
            return null;
        }
        List<DynamicObject> found = Store.find(entity, new QFilter[]{new QFilter(prop, "=", value)}, null);
        if (found.isEmpty()) {
            throw new IllegalArgumentException(entity + " has no record with " + prop + " " + value);
        }
        return found.get(0);
    }
}
