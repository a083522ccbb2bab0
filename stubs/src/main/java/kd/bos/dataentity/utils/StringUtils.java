// Stand-in for the host platform: string checks (commons-lang3 underneath); isBlank/isNotBlank take any object's text.
package kd.bos.dataentity.utils;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return org.apache.commons.lang3.StringUtils.isEmpty(s);
    }

    public static boolean isNotEmpty(String s) {
        return org.apache.commons.lang3.StringUtils.isNotEmpty(s);
    }

    public static boolean isBlank(Object o) {
        return o == null || org.apache.commons.lang3.StringUtils.isBlank(o.toString());
    }

    public static boolean isNotBlank(Object o) {
        return !isBlank(o);
    }

    public static boolean equals(String a, String b) {
        return org.apache.commons.lang3.StringUtils.equals(a, b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return org.apache.commons.lang3.StringUtils.equalsIgnoreCase(a, b);
    }

    public static String trimToEmpty(String s) {
        return org.apache.commons.lang3.StringUtils.trimToEmpty(s);
    }
}
