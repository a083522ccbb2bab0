/*
 * Turns each row-dimension key into a month window relative to the year of a given date: one row
 * for December of the previous year and twelve for the months of the same year.
 */
package kd.taxc.ictm.common.enums;

import java.util.Arrays;
import java.util.Date;

import kd.taxc.ictm.common.util.DateUtils;

/**
 * @description: 行维度枚举
 */
public enum AccessConfigRowDimensionEnum {

    PRE_YEAR_DEC("qyxtzqk_preyear_dec", -1, 12),
    CUR_YEAR_JAN("qyxtzqk_curyear_jan", 0, 1),
    CUR_YEAR_FEB("qyxtzqk_curyear_feb", 0, 2),
    CUR_YEAR_MAR("qyxtzqk_curyear_mar", 0, 3),
    CUR_YEAR_APR("qyxtzqk_curyear_apr", 0, 4),
    CUR_YEAR_MAY("qyxtzqk_curyear_may", 0, 5),
    CUR_YEAR_JUN("qyxtzqk_curyear_jun", 0, 6),
    CUR_YEAR_JUL("qyxtzqk_curyear_jul", 0, 7),
    CUR_YEAR_AUG("qyxtzqk_curyear_aug", 0, 8),
    CUR_YEAR_SEPT("qyxtzqk_curyear_sept", 0, 9),
    CUR_YEAR_OCT("qyxtzqk_curyear_oct", 0, 10),
    CUR_YEAR_NOV("qyxtzqk_curyear_nov", 0, 11),
    CUR_YEAR_DEC("qyxtzqk_curyear_dec", 0, 12),
    ;

    private String rowDimension;

    /**
     * Added to the year of the input date; -1 only on PRE_YEAR_DEC.
     */
    private Integer diffYear;

    private Integer month;

    AccessConfigRowDimensionEnum(String rowDimension, Integer diffYear, Integer month) {
        this.rowDimension = rowDimension;
        this.diffYear = diffYear;
        this.month = month;
    }

    public String getRowDimension() {
        return rowDimension;
    }

    /**
     * Example: for a date in year Y, PRE_YEAR_DEC asks DateUtils for month 12 of Y-1 and
     * CUR_YEAR_MAR for month 3 of Y; getEndDate builds the same year and month for the end of that
     * window.
     */
    public Date getStartDate(Date skssqq) {
        int year = DateUtils.getYear(skssqq) + diffYear;
        return DateUtils.getFirstDayOfMonthDate(year, month);
    }

    public Date getEndDate(Date skssqq) {
        int year = DateUtils.getYear(skssqq) + diffYear;
        return DateUtils.getLastDayOfMonthDate(year, month);
    }

    public static AccessConfigRowDimensionEnum getByRowDimension(String rowDimension) {
        return Arrays.stream(values()).filter(item -> item.getRowDimension().equals(rowDimension)).findFirst().orElse(null);
    }
}
