// Stand-in for the host platform: a condition "property cp value" joined with and/or (in place); test() evaluates it in Java.
package kd.bos.orm.query;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.Values;

/**
 * In this stub, test evaluates the condition in Java against whatever values the lookup returns
 * for the property path, where the platform turns filters into SQL for the database. An empty
 * candidate list is tested as a single null, and any matching candidate makes the base condition
 * true. Joined filters are then folded strictly left to right, so a.or(b).and(c) is evaluated as
 * (a or b) and c.
 */
public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;
    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public String getProperty() {
        return property;
    }

    /** Stand-in: the compare type, value and joined filters, read when a filter crosses a service call as JSON. */
    public String getCp() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    public List<Object[]> getNests() {
        return nests;
    }

    public QFilter and(QFilter filter) {
        nests.add(new Object[]{"and", filter});
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        nests.add(new Object[]{"or", filter});
        return this;
    }

    public QFilter or(String property, String cp, Object value) {
        return or(new QFilter(property, cp, value));
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /** Stand-in: evaluates the filter, left to right; values gives the values a property path has (several through an entry: any may match). */
    public boolean test(Function<String, List<Object>> values) {
        List<Object> candidates = values.apply(property);
        boolean result = false;
        for (Object candidate : candidates.isEmpty() ? Collections.singletonList(null) : candidates) {
            result |= matches(candidate);
        }
        for (Object[] nest : nests) {
            boolean next = ((QFilter) nest[1]).test(values);
            result = "and".equals(nest[0]) ? result && next : result || next;
        }
        return result;
    }

    private boolean matches(Object v) {
        if ("is null".equals(cp) || "is not null".equals(cp)) {
            return (v == null) == "is null".equals(cp);
        }
        if (v == null) {
            return false;
        }
        switch (cp) {
            case "=":
                return Values.compare(v, value) == 0;
            case "!=":
            case "<>":
                return Values.compare(v, value) != 0;
            case ">":
                return Values.compare(v, value) > 0;
            case ">=":
                return Values.compare(v, value) >= 0;
            case "<":
                return Values.compare(v, value) < 0;
            case "<=":
                return Values.compare(v, value) <= 0;
            case "in":
                return items().stream().anyMatch(x -> Values.compare(v, x) == 0);
            case "not in":
                return items().stream().noneMatch(x -> Values.compare(v, x) == 0);
            case "like":
                return like(v);
            case "not like":
                return !like(v);
            default:
                throw new IllegalArgumentException("unknown compare type " + cp);
        }
    }

    private boolean like(Object v) {
        StringBuilder regex = new StringBuilder();
        for (char c : String.valueOf(value).toCharArray()) {
            regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
        }
        return Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(v.toString()).matches();
    }

    private List<Object> items() {
        List<Object> items = new ArrayList<>();
        if (value instanceof Collection) {
            items.addAll((Collection<?>) value);
        } else if (value != null && value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                items.add(Array.get(value, i));
            }
        } else {
            items.add(value);
        }
        return items;
    }

    /** An expression that DataSet.filter accepts: name like '%a%', org = 12, id in (1,2), (a = 1) and (b = 2). */
    @Override
    public String toString() {
        String s;
        if (cp.endsWith("null")) {
            s = property + " " + cp;
        } else if (cp.endsWith("in")) {
            s = property + " " + cp + " (" + items().stream().map(QFilter::literal).collect(Collectors.joining(",")) + ")";
        } else {
            s = property + " " + cp + " " + literal(value);
        }
        for (Object[] nest : nests) {
            s = "(" + s + ") " + nest[0] + " (" + nest[1] + ")";
        }
        return s;
    }

    private static String literal(Object v) {
        if (v instanceof DynamicObject) {
            v = ((DynamicObject) v).getPkValue();
        }
        if (v == null || v instanceof Boolean) {
            return String.valueOf(v);
        }
        if (v instanceof Number) {
            return v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : v.toString();
        }
        String s = v instanceof Date ? String.format("%tF %<tT", v) : v.toString();
        return "'" + s.replace("'", "''") + "'";
    }
}
