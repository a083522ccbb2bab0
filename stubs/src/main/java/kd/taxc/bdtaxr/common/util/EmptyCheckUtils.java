// Stand-in for the tax apps' base module: null, blank text and empty collections, maps and arrays count as empty.
package kd.taxc.bdtaxr.common.util;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public class EmptyCheckUtils {
    public static boolean isEmpty(Object value) {
        return ObjectUtils.isEmpty(value) || value instanceof CharSequence && StringUtils.isBlank((CharSequence) value);
    }

    public static boolean isNotEmpty(Object value) {
        return !isEmpty(value);
    }
}
