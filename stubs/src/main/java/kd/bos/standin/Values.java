// Stand-in for the host platform: compares stored values as the database would (numbers numerically, references by id).
package kd.bos.standin;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Date;

import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.lang3.time.DateUtils;

import kd.bos.dataentity.entity.DynamicObject;

public final class Values {

    private Values() {
    }

    /** Orders two values: null first; numbers (any Java type, numeric text, booleans as 1/0) by value; dates by time. */
    public static int compare(Object a, Object b) {
        a = normalize(a);
        b = normalize(b);
        if (a == null || b == null) {
            return a == b ? 0 : a == null ? -1 : 1;
        }
        if (a instanceof BigDecimal || b instanceof BigDecimal) {
            BigDecimal x = number(a);
            BigDecimal y = number(b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
        }
        if (a instanceof Date || b instanceof Date) {
            return Long.compare(date(a).getTime(), date(b).getTime());
        }
        return a.toString().compareTo(b.toString());
    }

    private static Object normalize(Object v) {
        if (v instanceof DynamicObject) {
            v = ((DynamicObject) v).getPkValue();
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        if (v instanceof Number) {
            return v instanceof BigDecimal ? v : new BigDecimal(v.toString());
        }
        return v;
    }

    private static BigDecimal number(Object v) {
        if (v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        String s = v.toString().trim();
        return NumberUtils.isCreatable(s) ? new BigDecimal(s) : null;
    }

    private static Date date(Object v) {
        if (v instanceof Date) {
            return (Date) v;
        }
        try {
            return DateUtils.parseDate(v.toString().trim(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date: " + v);
        }
    }
}
