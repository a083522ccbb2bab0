/*
 * Arithmetic helpers over arbitrary objects: every operand goes through toBigDecimal, so null or
 * blank text counts as zero, and each method given a scale rounds HALF_UP.
 */
package kd.taxc.ictm.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * @description: 金额计算工具，参数为空按0处理
 */
public class BigDecimalUtil {

    private BigDecimalUtil() {
    }

    public static BigDecimal addObject(Object value1, Object value2) {
        return toBigDecimal(value1).add(toBigDecimal(value2));
    }

    public static BigDecimal subtractObject(Object value1, Object value2) {
        return toBigDecimal(value1).subtract(toBigDecimal(value2));
    }

    public static BigDecimal subtractObject(Object value1, Object value2, int scale) {
        return subtractObject(value1, value2).setScale(scale, RoundingMode.HALF_UP);
    }

    /**
     * Only the product is rounded, e.g. "1.005" times 1 at scale 2 gives 1.01.
     */
    public static BigDecimal multiplyObject(Object value1, Object value2, int scale) {
        return toBigDecimal(value1).multiply(toBigDecimal(value2)).setScale(scale, RoundingMode.HALF_UP);
    }

    /**
     * 除数为空或0时返回0
     */
    public static BigDecimal divideObject(Object value1, Object value2, int scale) {
        // compareTo is used, so a divisor of 0.00 also counts as zero and yields 0 at the given
        // scale instead of an ArithmeticException.
        BigDecimal divisor = toBigDecimal(value2);
        if (divisor.compareTo(BigDecimal.ZERO) == 0) {
            return BigDecimal.ZERO.setScale(scale, RoundingMode.HALF_UP);
        }
        // E.g. 10 divided by 3 at scale 2 gives 3.33.
        return toBigDecimal(value1).divide(divisor, scale, RoundingMode.HALF_UP);
    }

    private static BigDecimal toBigDecimal(Object value) {
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value == null || value.toString().trim().isEmpty()) {
            return BigDecimal.ZERO;
        }
        // Other values pass through toString, so Integer 3 becomes 3 and " 12.5 " becomes 12.5.
        // Text that is not a number throws NumberFormatException.
        return new BigDecimal(value.toString().trim());
    }
}
