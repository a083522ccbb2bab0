// Stand-in for the host platform: column types of an Algo data set; values are kept in the type's Java class.
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.Date;

public enum DataType {
    StringType, LongType, IntegerType, BigDecimalType, DateType, BooleanType;

    Object convert(Object value) {
        if (value == null) {
            return null;
        }
        switch (this) {
            case StringType:
                return value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString();
            case LongType:
            case IntegerType:
            case BigDecimalType:
                BigDecimal number = toDecimal(value);
                if (number == null || this == BigDecimalType) {
                    return number;
                }
                return this == LongType ? (Object) number.longValue() : (Object) number.intValue();
            case BooleanType:
                if (value instanceof Number) {
                    return ((Number) value).intValue() != 0;
                }
                return value instanceof Boolean ? value : "1".equals(value) || Boolean.parseBoolean(value.toString());
            default:
                return value;
        }
    }

    static DataType typeOf(Object value) {
        if (value instanceof Number) {
            return BigDecimalType;
        }
        if (value instanceof Date) {
            return DateType;
        }
        return value instanceof Boolean ? BooleanType : StringType;
    }

    private static BigDecimal toDecimal(Object value) {
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        String text = value.toString().trim();
        return text.isEmpty() ? null : new BigDecimal(text);
    }
}
