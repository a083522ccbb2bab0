// Stand-in for the host platform: one form/entity as read from metadata/<id>.json (read by the form host).
package kd.bos.standin;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSONObject;

import kd.bos.entity.MainEntityType;

public class FormMetadata {

    public final String id;
    public final String name;
    /** bill, base, dynamic (no storage), report, param or list. */
    public final String type;
    public final MainEntityType entityType;
    /** Class names of the form (card/bill) plug-ins, the list plug-ins and the import plug-ins. */
    public final List<String> plugins;
    public final List<String> listPlugins;
    public final List<String> importPlugins;
    public final List<Operation> operations;
    public final List<Control> controls;
    /** Controls of the entity's list (e.g. its toolbar), from "listControls". */
    public final List<Control> listControls;
    /** The whole file, for keys not modelled here. */
    public final JSONObject json;

    FormMetadata(JSONObject json, MainEntityType entityType) {
        this.json = json;
        this.id = json.getString("id");
        this.name = json.getString("name");
        this.type = json.getString("type");
        this.entityType = entityType;
        this.plugins = strings(json, "plugins");
        this.listPlugins = strings(json, "listPlugins");
        this.importPlugins = strings(json, "importPlugins");
        this.operations = json.getJSONArray("operations") == null ? Collections.emptyList()
                : json.getJSONArray("operations").toJavaList(JSONObject.class).stream().map(Operation::new)
                        .collect(Collectors.toList());
        this.controls = controls(json, "controls");
        this.listControls = controls(json, "listControls");
    }

    /** The operation of that key, or null. */
    public Operation operation(String key) {
        return operations.stream().filter(o -> o.key.equals(key)).findFirst().orElse(null);
    }

    private static List<Control> controls(JSONObject json, String key) {
        return json.getJSONArray(key) == null ? Collections.emptyList()
                : json.getJSONArray(key).toJavaList(JSONObject.class).stream().map(Control::new).collect(Collectors.toList());
    }

    static List<String> strings(JSONObject json, String key) {
        return json.getJSONArray(key) == null ? Collections.emptyList() : json.getJSONArray(key).toJavaList(String.class);
    }

    /** An operation: key, type (save, delete, donothing, ...) and the class names of its op plug-ins. */
    public static class Operation {

        public final String key;
        public final String type;
        public final List<String> plugins;
        public final JSONObject json;

        Operation(JSONObject json) {
            this.json = json;
            this.key = json.getString("key");
            this.type = json.getString("type");
            this.plugins = strings(json, "plugins");
        }
    }

    /** A control of the form: key and type (button, billlist, toolbar, ...). */
    public static class Control {

        public final String key;
        public final String type;
        public final JSONObject json;

        Control(JSONObject json) {
            this.json = json;
            this.key = json.getString("key");
            this.type = json.getString("type");
        }
    }
}
