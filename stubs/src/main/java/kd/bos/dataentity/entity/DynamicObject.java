// Stand-in for the host platform: a record of an entity type; get/set by property name or dotted path (org.number).
package kd.bos.dataentity.entity;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.standin.Store;

public class DynamicObject {

    private final DynamicObjectType type;
    private final Map<String, Object> values = new HashMap<>();
    private boolean stored;

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
        for (IDataEntityProperty p : type.getProperties()) {
            Object value = null;
            if (p instanceof EntryProp) {
                value = new DynamicObjectCollection(((EntryProp) p).getItemType());
            } else if (p instanceof FieldProp) {
                value = convert(p, ((FieldProp) p).getDefaultValue());
            }
            values.put(p.getName(), value);
        }
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public Object getPkValue() {
        return type.getProperty("id") == null ? null : values.get("id");
    }

    /** A property's value, or the value at a dotted path through references (null when a reference is empty). */
    public Object get(String name) {
        IDataEntityProperty p = type.getProperty(name);
        if (p != null) {
            Object value = values.get(name);
            if (value instanceof Ref) {
                value = Store.load(((BasedataProp) p).getBaseEntityId(), ((Ref) value).id);
                if (!stored) {
                    values.put(name, value);
                }
            }
            return value;
        }
        int dot = name.indexOf('.');
        if (dot < 0) {
            throw new IllegalArgumentException(type.getName() + " has no property " + name);
        }
        Object head = get(name.substring(0, dot));
        if (head != null && !(head instanceof DynamicObject)) {
            throw new IllegalArgumentException(type.getName() + "." + name + " does not go through a reference");
        }
        return head == null ? null : ((DynamicObject) head).get(name.substring(dot + 1));
    }

    /** Sets a property; a reference takes a DynamicObject or an id (loaded from the store), a number field a Number or numeric text; null empties a multi-basedata field. */
    public void set(String name, Object value) {
        IDataEntityProperty p = type.getProperty(name);
        if (p == null) {
            throw new IllegalArgumentException(type.getName() + " has no property " + name);
        }
        values.put(name, convert(p, value));
    }

    private Object convert(IDataEntityProperty p, Object value) {
        if (value == null && p instanceof MulBasedataProp) {
            return new DynamicObjectCollection(((EntryProp) p).getItemType());
        }
        if (value == null || !(p instanceof FieldProp)) {
            return value;
        }
        if (p instanceof BasedataProp) {
            if (value instanceof DynamicObject) {
                return value;
            }
            long id = toLong(value);
            return id == 0L ? null : new Ref(id);
        }
        if (p instanceof MulBasedataProp && !(value instanceof DynamicObjectCollection)) {
            DynamicObjectCollection rows = new DynamicObjectCollection(((EntryProp) p).getItemType());
            Object[] items = value instanceof Collection ? ((Collection<?>) value).toArray() : toArray(value);
            for (Object item : items) {
                rows.addNew().set("fbasedataid", item);
            }
            return rows;
        }
        switch (((FieldProp) p).getType()) {
            case "decimal":
                return toBigDecimal(value);
            case "integer":
                return value instanceof String ? Integer.parseInt(((String) value).trim()) : ((Number) value).intValue();
            case "long":
                return toLong(value);
            case "boolean":
                return toBoolean(value);
            case "date":
            case "datetime":
                return toDate(value);
            case "text":
            case "largetext":
            case "combo":
                return value.toString();
            default:
                return value;
        }
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public long getLong(String name) {
        return toLong(get(name));
    }

    public int getInt(String name) {
        Object value = get(name);
        return value == null ? 0 : value instanceof String ? Integer.parseInt(((String) value).trim()) : ((Number) value).intValue();
    }

    public boolean getBoolean(String name) {
        return toBoolean(get(name));
    }

    public BigDecimal getBigDecimal(String name) {
        return toBigDecimal(get(name));
    }

    public Date getDate(String name) {
        return toDate(get(name));
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    /** Stand-in: a deep copy holding references as ids; a stored copy resolves them on every read and keeps nothing. */
    public DynamicObject standinCopy(boolean stored) {
        DynamicObject copy = new DynamicObject(type);
        copy.stored = stored;
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object value = e.getValue();
            if (value instanceof DynamicObject) {
                long id = toLong(((DynamicObject) value).getPkValue());
                value = id == 0L ? null : new Ref(id);
            } else if (value instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = (DynamicObjectCollection) value;
                DynamicObjectCollection rowsCopy = new DynamicObjectCollection(rows.getDynamicObjectType());
                for (DynamicObject row : rows) {
                    rowsCopy.add(row.standinCopy(stored));
                }
                value = rowsCopy;
            } else if (value instanceof Date) {
                value = new Date(((Date) value).getTime());
            }
            copy.values.put(e.getKey(), value);
        }
        return copy;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(type.getName()).append('{');
        for (IDataEntityProperty p : type.getProperties()) {
            Object value = values.get(p.getName());
            if (value instanceof DynamicObject) {
                value = "#" + ((DynamicObject) value).getPkValue();
            } else if (value instanceof Ref) {
                value = "#" + ((Ref) value).id;
            } else if (value instanceof Date) {
                value = String.format("%tF %<tT", value);
            }
            sb.append(sb.charAt(sb.length() - 1) == '{' ? "" : ", ").append(p.getName()).append('=').append(value);
        }
        return sb.append('}').toString();
    }

    private static Object[] toArray(Object value) {
        if (!value.getClass().isArray()) {
            return new Object[]{value};
        }
        Object[] items = new Object[Array.getLength(value)];
        for (int i = 0; i < items.length; i++) {
            items[i] = Array.get(value, i);
        }
        return items;
    }

    private static long toLong(Object value) {
        if (value == null) {
            return 0L;
        }
        if (value instanceof DynamicObject) {
            return toLong(((DynamicObject) value).getPkValue());
        }
        if (value instanceof String) {
            return StringUtils.isBlank((String) value) ? 0L : Long.parseLong(((String) value).trim());
        }
        return ((Number) value).longValue();
    }

    private static boolean toBoolean(Object value) {
        if (value instanceof String) {
            return "1".equals(value) || "true".equalsIgnoreCase((String) value);
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        return Boolean.TRUE.equals(value);
    }

    private static BigDecimal toBigDecimal(Object value) {
        if (value == null || value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof String) {
            return StringUtils.isBlank((String) value) ? null : new BigDecimal(((String) value).trim());
        }
        if (value instanceof Long || value instanceof Integer || value instanceof Short) {
            return BigDecimal.valueOf(((Number) value).longValue());
        }
        return new BigDecimal(value.toString());
    }

    private static Date toDate(Object value) {
        if (!(value instanceof String)) {
            return (Date) value;
        }
        try {
            return StringUtils.isBlank((String) value) ? null
                    : DateUtils.parseDateStrictly(((String) value).trim(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The id of a referenced record not yet read from the store. */
    private static final class Ref {

        private final long id;

        private Ref(long id) {
            this.id = id;
        }
    }
}
