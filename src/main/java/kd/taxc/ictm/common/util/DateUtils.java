/*
 * Date helpers that convert between java.util.Date and LocalDate in the system default time zone,
 * parse and format with two fixed patterns, and derive year and month boundaries at midnight. Each
 * last-day method takes the next period's first day and subtracts one day, so it relies on the
 * same commons-lang3 truncation as the first-day methods.
 */
package kd.taxc.ictm.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;

/**
 * @description: 日期工具，返回的年、月首末日期均为当天零点
 */
public class DateUtils {

    private static final String YYYY_MM_DD = "yyyy-MM-dd";

    private static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";

    private DateUtils() {
    }

    /**
     * 日期格式化为yyyy-MM-dd，日期为空返回null
     */
    public static String format(Date date) {
        return format(date, YYYY_MM_DD);
    }

    public static String format(Date date, String pattern) {
        return date == null ? null : DateFormatUtils.format(date, pattern);
    }

    /**
     * 字符串转日期，支持yyyy-MM-dd和yyyy-MM-dd HH:mm:ss，空串返回null
     */
    public static Date stringToDate(String dateStr) {
        // The pattern is chosen by trimmed length. Text of exactly 10 characters, like yyyy-MM-dd,
        // parses as a plain date. Longer text is parsed with the time pattern.
        return stringToDate(dateStr, StringUtils.trimToEmpty(dateStr).length() > YYYY_MM_DD.length() ? YYYY_MM_DD_HH_MM_SS : YYYY_MM_DD);
    }

    public static Date stringToDate(String dateStr, String pattern) {
        if (StringUtils.isBlank(dateStr)) {
            return null;
        }
        try {
            // Each call creates its own SimpleDateFormat, because that class is not thread-safe. A
            // parse failure becomes an IllegalArgumentException that names both the input and the
            // pattern.
            return new SimpleDateFormat(pattern).parse(dateStr.trim());
        } catch (ParseException e) {
            throw new IllegalArgumentException("Date " + dateStr + " does not match " + pattern, e);
        }
    }

    public static int getYear(Date date) {
        return toLocalDate(date).getYear();
    }

    /**
     * 月份，1-12
     */
    public static int getMonthOfDate(Date date) {
        return toLocalDate(date).getMonthValue();
    }

    public static int getDayOfDate(Date date) {
        return toLocalDate(date).getDayOfMonth();
    }

    public static Date addDay(Date date, int days) {
        return org.apache.commons.lang3.time.DateUtils.addDays(date, days);
    }

    public static Date addYear(Date date, int years) {
        return org.apache.commons.lang3.time.DateUtils.addYears(date, years);
    }

    /**
     * 两个日期相差的天数，结束日期在后为正数
     */
    public static int getDayDiff(Date startDate, Date endDate) {
        // Time of day is dropped before whole calendar days are counted. So 23:59 on one day to
        // 00:01 on the next gives 1, and an end before the start gives a negative count.
        return (int) ChronoUnit.DAYS.between(toLocalDate(startDate), toLocalDate(endDate));
    }

    public static Date getFirstDateOfYear(Date date) {
        return org.apache.commons.lang3.time.DateUtils.truncate(date, Calendar.YEAR);
    }

    public static Date getLastDateOfYear(Date date) {
        // Jan 1 plus one year minus one day gives Dec 31 at midnight of the same year.
        return addDay(addYear(getFirstDateOfYear(date), 1), -1);
    }

    public static Date getFirstDateOfMonth(Date date) {
        return org.apache.commons.lang3.time.DateUtils.truncate(date, Calendar.MONTH);
    }

    /**
     * 当月最后一天
     */
    public static Date getLastDateOfMonth(Date date) {
        // A day in February of a leap year yields Feb 29.
        return addDay(org.apache.commons.lang3.time.DateUtils.addMonths(getFirstDateOfMonth(date), 1), -1);
    }

    /**
     * @param year  年
     * @param month 月，1-12
     */
    public static Date getFirstDayOfMonthDate(int year, int month) {
        return toDate(LocalDate.of(year, month, 1));
    }

    public static Date getLastDayOfMonthDate(int year, int month) {
        LocalDate firstDay = LocalDate.of(year, month, 1);
        // lengthOfMonth covers month length and leap years. A month outside 1-12 makes
        // LocalDate.of throw DateTimeException, here and in getFirstDayOfMonthDate.
        return toDate(firstDay.withDayOfMonth(firstDay.lengthOfMonth()));
    }

    private static LocalDate toLocalDate(Date date) {
        // A null date throws NullPointerException here, and so do getYear, getMonthOfDate,
        // getDayOfDate and getDayDiff.
        return Instant.ofEpochMilli(date.getTime()).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static Date toDate(LocalDate localDate) {
        return Date.from(localDate.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }
}
