// Stand-in for the tax apps' base module: string checks.
package kd.taxc.bdtaxr.common.util.string;

import org.apache.commons.lang3.StringUtils;

public class StringUtil {
    public static boolean equalsIgnoreCase(String a, String b) {
        return StringUtils.equalsIgnoreCase(a, b);
    }

    public static boolean isEmpty(String text) {
        return StringUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(String text) {
        return StringUtils.isNotEmpty(text);
    }

    public static boolean isNotBlank(String text) {
        return StringUtils.isNotBlank(text);
    }
}
