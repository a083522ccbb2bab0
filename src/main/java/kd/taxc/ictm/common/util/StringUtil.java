/*
 * Checks text for a positive whole number: "007" passes, while "0", "000", "", "-1" and "1.5"
 * fail.
 */
package kd.taxc.ictm.common.util;

import org.apache.commons.lang3.StringUtils;

/**
 * @description: 字符串工具
 */
public class StringUtil {

    private StringUtil() {
    }

    /**
     * 是否为正整数，仅由数字组成且不为0，不含符号和小数点
     */
    public static boolean isPositiveInteger(String str) {
        return StringUtils.isNumeric(str) && !StringUtils.containsOnly(str, '0');
    }
}
