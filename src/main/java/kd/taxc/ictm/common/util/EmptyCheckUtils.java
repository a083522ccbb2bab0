/*
 * Emptiness checks that add one case to ObjectUtils.isEmpty: a string of only whitespace counts as
 * empty, so "  " is empty while "0" is not.
 */
package kd.taxc.ictm.common.util;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * @description: 空值校验工具
 */
public class EmptyCheckUtils {

    private EmptyCheckUtils() {
    }

    /**
     * null、空白字符串、空集合、空Map、空数组视为空
     */
    public static boolean isEmpty(Object obj) {
        return ObjectUtils.isEmpty(obj) || (obj instanceof CharSequence && StringUtils.isBlank((CharSequence) obj));
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }
}
