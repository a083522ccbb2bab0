// Stand-in for the host platform: reads metadata/<id>.json (a leading // line is skipped) into entity types and FormMetadata.
package kd.bos.standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.io.Resources;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.MulBasedataProp;

public final class Metadata {

    private static final Map<String, FormMetadata> FORMS = new ConcurrentHashMap<>();

    private Metadata() {
    }

    /** The form/entity of that id; throws when it has no metadata file. */
    public static FormMetadata form(String id) {
        return FORMS.computeIfAbsent(id, Metadata::read);
    }

    private static FormMetadata read(String id) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        URL url = (loader == null ? Metadata.class.getClassLoader() : loader).getResource("metadata/" + id + ".json");
        if (url == null) {
            throw new IllegalArgumentException("no metadata for " + id);
        }
        String text;
        try {
            text = Resources.toString(url, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        JSONObject json = JSON.parseObject(text.startsWith("//") ? text.substring(text.indexOf('\n') + 1) : text);
        MainEntityType type = new MainEntityType(id);
        addFields(type, type, json.getJSONArray("fields"), false);
        return new FormMetadata(json, type);
    }

    private static void addFields(MainEntityType main, EntityType type, JSONArray fields, boolean row) {
        type.getProperties().add(new FieldProp("long", "id", null));
        if (row) {
            type.getProperties().add(new FieldProp("integer", "seq", null));
        }
        for (int i = 0; fields != null && i < fields.size(); i++) {
            JSONObject f = fields.getJSONObject(i);
            String key = f.getString("key");
            String kind = f.getString("type");
            LocaleString caption = caption(f);
            FieldProp prop;
            if ("entry".equals(kind) || "subentry".equals(kind)) {
                EntityType rowType = new EntityType(key);
                main.getAllEntities().put(key, rowType);
                addFields(main, rowType, f.getJSONArray("fields"), true);
                prop = new EntryProp(kind, key, caption, rowType);
            } else if ("mulbasedata".equals(kind)) {
                EntityType rowType = new EntityType(key);
                rowType.getProperties().add(new FieldProp("long", "id", null));
                rowType.getProperties().add(new BasedataProp("fbasedataid", null, f.getString("entity")));
                prop = new MulBasedataProp(key, caption, rowType, f.getString("entity"));
            } else {
                prop = newProp(kind, key, caption, f);
            }
            if (f.containsKey("default")) {
                prop.setDefaultValue(f.get("default"));
            }
            type.getProperties().add(prop);
        }
    }

    /** A field property of a plain type; f gives the combo items or the referenced entity. */
    static FieldProp newProp(String kind, String key, LocaleString caption, JSONObject f) {
        switch (kind) {
            case "decimal":
                return new DecimalProp(key, caption);
            case "combo":
                List<String[]> items = new ArrayList<>();
                JSONArray array = f == null ? null : f.getJSONArray("items");
                for (int i = 0; array != null && i < array.size(); i++) {
                    items.add(array.getJSONArray(i).toJavaList(String.class).toArray(new String[0]));
                }
                return new ComboProp(key, caption, items);
            case "basedata":
                return new BasedataProp(key, caption, f.getString("entity"));
            default:
                return new FieldProp(kind, key, caption);
        }
    }

    private static LocaleString caption(JSONObject json) {
        return json.getString("name") == null ? null : new LocaleString(json.getString("name"));
    }
}
