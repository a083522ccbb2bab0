// Stand-in for the host platform: the in-memory store, one table per entity (or the one its metadata names); a driver puts records in with add().
package kd.bos.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.orm.query.QFilter;
import kd.taxc.bdtaxr.common.util.db.DBUtils;

public final class Store {

    private static final Map<String, Map<Long, DynamicObject>> TABLES = new HashMap<>();
    private static final Pattern ALIAS = Pattern.compile("(?i)(\\S+)\\s+as\\s+(\\S+)");

    private Store() {
    }

    /** Empties every table. */
    public static synchronized void clear() {
        TABLES.clear();
    }

    /** A new record of entity with the given name/value pairs (an "id" pair keeps that id), saved; returns it. */
    public static DynamicObject add(String entity, Object... namesAndValues) {
        DynamicObject obj = new DynamicObject(Metadata.form(entity).entityType);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            obj.set((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        save(obj);
        return obj;
    }

    /**
     * Gives a new record and its entry rows ids (rows also their seq), an empty masterid the record's id, and stores
     * a copy; references are kept as ids.
     */
    public static synchronized void save(DynamicObject obj) {
        if (!(obj.getDynamicObjectType() instanceof MainEntityType)) {
            throw new IllegalArgumentException(obj.getDynamicObjectType().getName() + ": only a record of an entity can be saved");
        }
        assignIds(obj);
        if (obj.getDynamicObjectType().getProperty("masterid") != null && obj.getLong("masterid") == 0L) {
            obj.set("masterid", obj.getLong("id"));
        }
        TABLES.computeIfAbsent(tableOf(obj.getDynamicObjectType().getName()), k -> new LinkedHashMap<>())
                .put(obj.getLong("id"), obj.standinCopy(true));
    }

    private static void assignIds(DynamicObject obj) {
        if (obj.getLong("id") == 0L) {
            obj.set("id", DBUtils.getLongId(obj.getDynamicObjectType().getName()));
        }
        for (IDataEntityProperty p : obj.getDynamicObjectType().getProperties()) {
            if (p instanceof EntryProp) {
                DynamicObjectCollection rows = obj.getDynamicObjectCollection(p.getName());
                for (int i = 0; i < rows.size(); i++) {
                    if (rows.get(i).getDynamicObjectType().findProperty("seq") != null) {
                        rows.get(i).set("seq", i + 1);
                    }
                    assignIds(rows.get(i));
                }
            }
        }
    }

    /** A fresh copy of the stored record, or null. */
    public static synchronized DynamicObject load(String entity, long id) {
        DynamicObject stored = table(entity).get(id);
        return stored == null ? null : stored.standinCopy(false);
    }

    /** A new record with the values of the stored one (no ids, on it or its rows), or null. */
    public static DynamicObject copyAsNew(String entity, long id) {
        DynamicObject copy = load(entity, id);
        if (copy != null) {
            clearIds(copy);
        }
        return copy;
    }

    private static void clearIds(DynamicObject obj) {
        obj.set("id", 0L);
        for (IDataEntityProperty p : obj.getDynamicObjectType().getProperties()) {
            if (p instanceof EntryProp) {
                obj.getDynamicObjectCollection(p.getName()).forEach(Store::clearIds);
            }
        }
    }

    /** Fresh copies of the records matching every filter, sorted by orderBy ("a, b desc"; may be null). */
    public static synchronized List<DynamicObject> find(String entity, QFilter[] filters, String orderBy) {
        List<DynamicObject> result = new ArrayList<>();
        for (Match m : match(entity, filters, orderBy, Collections.emptyList())) {
            result.add(m.obj.standinCopy(false));
        }
        return result;
    }

    /** Deletes the records matching every filter; returns how many. */
    public static synchronized int delete(String entity, QFilter[] filters) {
        List<Match> matches = match(entity, filters, null, Collections.emptyList());
        matches.forEach(m -> table(entity).remove(m.obj.getLong("id")));
        return matches.size();
    }

    /**
     * Flat rows of "a, b.c as d, entryentity.f": one per matching record, or per entry row when a column goes
     * through an entry. A column is named as written or by its alias; a reference gives its id.
     */
    public static synchronized DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters, String orderBy) {
        DynamicObjectType source = Metadata.form(entity).entityType;
        DynamicObjectType rowType = new DynamicObjectType(entity);
        List<String[]> columns = new ArrayList<>();
        List<String> entries = new ArrayList<>();
        for (String field : selectFields.split(",")) {
            if (field.trim().isEmpty()) {
                continue;
            }
            Matcher m = ALIAS.matcher(field.trim());
            String path = m.matches() ? m.group(1) : field.trim();
            String name = m.matches() ? m.group(2) : path;
            FieldProp leaf = (FieldProp) propertyAt(source, path, entries);
            String kind = leaf instanceof BasedataProp || leaf instanceof EntryProp ? "long" : leaf.getType();
            rowType.getProperties().add(Metadata.newProp(kind, name, null, null));
            columns.add(new String[]{path, name});
        }
        DynamicObjectCollection rows = new DynamicObjectCollection(rowType);
        for (Match match : match(entity, filters, orderBy, entries)) {
            DynamicObject row = new DynamicObject(rowType);
            for (String[] column : columns) {
                List<Object> values = match.values(column[0]);
                row.set(column[1], values.isEmpty() ? null : values.get(0));
            }
            rows.add(row);
        }
        return rows;
    }

    private static IDataEntityProperty propertyAt(DynamicObjectType type, String path, List<String> entries) {
        String[] parts = path.split("\\.");
        IDataEntityProperty p = null;
        for (int i = 0; i < parts.length; i++) {
            p = type.getProperty(parts[i]);
            if (p == null) {
                throw new IllegalArgumentException(type.getName() + " has no property " + parts[i] + " (" + path + ")");
            }
            if (p instanceof EntryProp) {
                String entry = String.join(".", Arrays.copyOf(parts, i + 1));
                if (!entries.contains(entry)) {
                    entries.add(entry);
                }
                type = ((EntryProp) p).getItemType();
            } else if (p instanceof BasedataProp) {
                type = Metadata.form(((BasedataProp) p).getBaseEntityId()).entityType;
            }
        }
        return p;
    }

    private static Map<Long, DynamicObject> table(String entity) {
        return TABLES.getOrDefault(tableOf(entity), Collections.emptyMap());
    }

    /** The table of an entity: its metadata's "table" (an entity over another's table), else its own. */
    private static String tableOf(String entity) {
        String table = Metadata.form(entity).json.getString("table");
        return table == null ? entity : table;
    }

    private static List<Match> match(String entity, QFilter[] filters, String orderBy, List<String> entries) {
        List<Match> matches = new ArrayList<>();
        for (DynamicObject obj : table(entity).values()) {
            expand(new Match(obj, new HashMap<>()), entries, 0, matches);
        }
        matches.removeIf(m -> filters != null && Arrays.stream(filters).anyMatch(f -> f != null && !f.test(m::values)));
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            Comparator<Match> order = (a, b) -> 0;
            for (String key : orderBy.split(",")) {
                String[] parts = key.trim().split("\\s+");
                Comparator<Match> byKey = Comparator.comparing(m -> {
                    List<Object> values = m.values(parts[0]);
                    return values.isEmpty() ? null : values.get(0);
                }, Values::compare);
                order = order.thenComparing(parts.length > 1 && "desc".equalsIgnoreCase(parts[1]) ? byKey.reversed() : byKey);
            }
            matches.sort(order);
        }
        return matches;
    }

    /** One result row per row of each named entry (an empty entry gives one row of nulls, as an outer join). */
    private static void expand(Match m, List<String> entries, int k, List<Match> out) {
        if (k == entries.size()) {
            out.add(m);
            return;
        }
        List<Object> rows = new ArrayList<>();
        walk(m.obj, entries.get(k).split("\\."), 0, "", m.pinned, true, rows);
        rows.removeIf(r -> r == null);
        for (Object row : rows.isEmpty() ? Collections.singletonList(null) : rows) {
            Map<String, DynamicObject> pinned = new HashMap<>(m.pinned);
            pinned.put(entries.get(k), (DynamicObject) row);
            expand(new Match(m.obj, pinned), entries, k + 1, out);
        }
    }

    /** The values at a path; through an entry every row (or only the pinned one) counts; a reference gives its id. */
    private static void walk(DynamicObject obj, String[] parts, int i, String prefix, Map<String, DynamicObject> pinned,
            boolean rawRows, List<Object> out) {
        IDataEntityProperty p = obj.getDynamicObjectType().getProperty(parts[i]);
        if (p == null) {
            throw new IllegalArgumentException(obj.getDynamicObjectType().getName() + " has no property " + parts[i]);
        }
        String key = prefix + parts[i];
        boolean last = i == parts.length - 1;
        Object value = obj.get(parts[i]);
        if (value instanceof DynamicObjectCollection) {
            List<DynamicObject> rows = pinned.containsKey(key) ? Collections.singletonList(pinned.get(key)) : (DynamicObjectCollection) value;
            if (rows.isEmpty()) {
                out.add(null);
            }
            for (DynamicObject row : rows) {
                if (row == null || (last && rawRows)) {
                    out.add(row);
                } else if (last) {
                    out.add(p instanceof MulBasedataProp ? id(row.get("fbasedataid")) : row.getPkValue());
                } else {
                    walk(row, parts, i + 1, key + ".", pinned, rawRows, out);
                }
            }
        } else if (last) {
            out.add(p instanceof BasedataProp ? id(value) : value);
        } else if (value == null) {
            out.add(p instanceof BasedataProp && i == parts.length - 2 && "id".equals(parts[i + 1]) ? 0L : null);
        } else {
            walk((DynamicObject) value, parts, i + 1, key + ".", pinned, rawRows, out);
        }
    }

    private static Object id(Object ref) {
        return ref == null ? 0L : ((DynamicObject) ref).getPkValue();
    }

    /** A stored record with the entry rows a result row stands for. */
    private static final class Match {

        private final DynamicObject obj;
        private final Map<String, DynamicObject> pinned;

        private Match(DynamicObject obj, Map<String, DynamicObject> pinned) {
            this.obj = obj;
            this.pinned = pinned;
        }

        private List<Object> values(String path) {
            List<Object> out = new ArrayList<>();
            walk(obj, path.split("\\."), 0, "", pinned, false, out);
            return out;
        }
    }
}
