/*
 * Offers six comparison operators, each constant implementing checkCondition to test a value
 * against a threshold, so a condition chosen at runtime can be applied by calling one method.
 */
package kd.taxc.ictm.common.enums;

import java.math.BigDecimal;

public enum BigDecimalValueConditionEnum {
    EQUALS {
        @Override
        public boolean checkCondition(BigDecimal value, BigDecimal conditionValue) {
            // compareTo ignores scale, so 1.0 and 1.00 count as equal; both arguments must be
            // non-null for the five comparing constants.
            return value.compareTo(conditionValue) == 0 ? true : false;
        }
    },
    GREATER_THAN {
        @Override
        public boolean checkCondition(BigDecimal value, BigDecimal conditionValue) {
            return value.compareTo(conditionValue) > 0 ? true : false;
        }
    },
    GREATER_THAN_OR_EQUALS {
        @Override
        public boolean checkCondition(BigDecimal value, BigDecimal conditionValue) {
            return value.compareTo(conditionValue) >= 0 ? true : false;
        }
    },
    LESS_THAN {
        @Override
        public boolean checkCondition(BigDecimal value, BigDecimal conditionValue) {
            return value.compareTo(conditionValue) < 0 ? true : false;
        }
    },
    LESS_THEN_OR_EQUALS {
        @Override
        public boolean checkCondition(BigDecimal value, BigDecimal conditionValue) {
            return value.compareTo(conditionValue) <= 0 ? true : false;
        }
    },
    TRUE_CONDITION {
        @Override
        public boolean checkCondition(BigDecimal value, BigDecimal conditionValue) {
            // Ignores both arguments, so it passes for any input, null included.
            return true;
        }
    };

    public abstract boolean checkCondition(BigDecimal value, BigDecimal conditionValue);
}
