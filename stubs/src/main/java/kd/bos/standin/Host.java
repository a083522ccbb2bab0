// Stand-in for the host platform: the driver for tests and the example: resets the run (with the preset data), signs in, opens forms, lists, reports and imports.
package kd.bos.standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.reflect.ClassPath;

import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.entity.api.ApiResult;
import kd.bos.form.AbstractFormView;
import kd.bos.form.FormShowParameter;
import kd.bos.form.plugin.impt.BatchImportPlugin;
import kd.bos.form.plugin.impt.ImportBillData;
import kd.bos.form.plugin.impt.ImportContext;
import kd.bos.list.ListShowParameter;
import kd.bos.mutex.impl.DataMutexImpl;
import kd.bos.mvc.base.BaseView;
import kd.bos.mvc.list.ListView;

public final class Host {

    private static final String PRESET_DATA = "metadata/[^/]+\\.data\\.json";

    private static AbstractFormView home;
    private static List<ClassPath.ResourceInfo> presetData;

    private Host() {
    }

    /** Empties the store and the data locks, puts in the preset data, signs out and opens a fresh main page. */
    public static void reset() {
        Store.clear();
        DataMutexImpl.clear();
        addPresetData();
        signIn(0L, 0L);
        home = null;
    }

    /** The preset data of the entities: each metadata/<entity>.data.json of the class path, an array of records (parents first). */
    private static void addPresetData() {
        try {
            if (presetData == null) {
                ClassLoader loader = Thread.currentThread().getContextClassLoader();
                presetData = ClassPath.from(loader == null ? Host.class.getClassLoader() : loader).getResources().stream()
                        .filter(r -> r.getResourceName().matches(PRESET_DATA)).collect(Collectors.toList());
            }
            for (ClassPath.ResourceInfo data : presetData) {
                String entity = data.getResourceName().replaceAll("metadata/(.+)\\.data\\.json", "$1");
                for (JSONObject record : JSON.parseArray(data.asCharSource(StandardCharsets.UTF_8).read(), JSONObject.class)) {
                    List<Object> pairs = new ArrayList<>();
                    record.forEach((field, value) -> {
                        pairs.add(field);
                        pairs.add(value);
                    });
                    Store.add(entity, pairs.toArray());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The current user and org (RequestContext). */
    public static void signIn(long userId, long orgId) {
        RequestContext.get().setCurrUserId(userId);
        RequestContext.get().setOrgId(orgId);
    }

    /** The main page, the parent of the forms the driver opens. */
    public static AbstractFormView home() {
        if (home == null) {
            FormShowParameter param = new FormShowParameter();
            param.setFormId("bos_portal");
            home = AbstractFormView.open(param, null);
        }
        return home;
    }

    /** Opens a form from the main page as its parameter says (a BillShowParameter with a pk opens a stored record). */
    @SuppressWarnings("unchecked")
    public static <T extends AbstractFormView> T open(FormShowParameter param) {
        home().showForm(param);
        return (T) home().lastShown();
    }

    /** Opens a form on a new record (pk null) or on a stored one, with custom params (may be null). */
    public static BaseView openForm(String formId, Object pk, Map<String, Object> customParams) {
        BillShowParameter param = new BillShowParameter();
        param.setFormId(formId);
        param.setPkId(pk);
        param.setCustomParams(customParams == null ? new HashMap<>() : customParams);
        return open(param);
    }

    public static BaseView openForm(String formId) {
        return openForm(formId, null, null);
    }

    /** Opens the list of an entity from a parent form (the main page when null). */
    public static ListView openList(String entity, AbstractFormView parent) {
        ListShowParameter param = new ListShowParameter();
        param.setFormId("bos_list");
        param.setBillFormId(entity);
        (parent == null ? home() : parent).showForm(param);
        return (ListView) (parent == null ? home() : parent).lastShown();
    }

    public static ListView openList(String entity) {
        return openList(entity, null);
    }

    /**
     * Imports rows into a form through its import plug-in (the first of "importPlugins", else the plain
     * importer): importType new, override or overridenew; keyFields "a,b" match existing records.
     */
    public static ApiResult importData(String formId, String importType, String keyFields, List<JSONObject> rows) {
        FormMetadata meta = Metadata.form(formId);
        return importData(formId, meta.importPlugins.isEmpty() ? null : meta.importPlugins.get(0), importType, keyFields, rows);
    }

    /** Imports rows through an open import dialog (bos_importstart): into its "BillFormId" by the enabled class of its "plugins"; then closes it. */
    @SuppressWarnings("unchecked")
    public static ApiResult importData(AbstractFormView dialog, String importType, String keyFields, List<JSONObject> rows) {
        FormShowParameter param = dialog.getFormShowParameter();
        String className = null;
        for (Map<String, Object> plugin : (List<Map<String, Object>>) param.getCustomParam("plugins")) {
            if (Boolean.TRUE.equals(plugin.get("Enabled"))) {
                className = (String) plugin.get("ClassName");
            }
        }
        ApiResult result = importData((String) param.getCustomParam("BillFormId"), className, importType, keyFields, rows);
        dialog.close();
        return result;
    }

    private static ApiResult importData(String formId, String className, String importType, String keyFields, List<JSONObject> rows) {
        BatchImportPlugin plugin = className == null ? new BatchImportPlugin() : Plugins.create(className);
        Map<String, Object> option = new HashMap<>();
        option.put("importtype", importType);
        option.put("KeyFields", keyFields == null ? "" : keyFields);
        List<ImportBillData> datas = new ArrayList<>();
        rows.forEach(r -> datas.add(new ImportBillData(r)));
        return plugin.importData(new ImportContext(formId, option), datas);
    }
}
