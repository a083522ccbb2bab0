// Stand-in for the tax apps' base module: date helpers; first/last dates of a year are midnight dates.
package kd.taxc.bdtaxr.common.util.date;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.time.DateFormatUtils;

public class DateUtils {
    public static String format(Date date) {
        return format(date, "yyyy-MM-dd");
    }

    public static String format(Date date, String pattern) {
        return date == null ? null : DateFormatUtils.format(date, pattern);
    }

    public static Date addYear(Date date, int years) {
        return org.apache.commons.lang3.time.DateUtils.addYears(date, years);
    }

    public static Date getFirstDateOfYear(Date date) {
        return org.apache.commons.lang3.time.DateUtils.truncate(date, Calendar.YEAR);
    }

    public static Date getLastDateOfYear(Date date) {
        return org.apache.commons.lang3.time.DateUtils.addDays(addYear(getFirstDateOfYear(date), 1), -1);
    }

    public static int getYearOfDate(Date date) {
        return org.apache.commons.lang3.time.DateUtils.toCalendar(date).get(Calendar.YEAR);
    }

    public static int getMonthOfDate(Date date) {
        return org.apache.commons.lang3.time.DateUtils.toCalendar(date).get(Calendar.MONTH) + 1;
    }

    public static int getDayOfDate(Date date) {
        return org.apache.commons.lang3.time.DateUtils.toCalendar(date).get(Calendar.DAY_OF_MONTH);
    }
}
