// Stand-in for the tax apps' base module: parses "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss" text; blank gives null.
package kd.taxc.bdtaxr.common.utils.date;

import java.text.ParseException;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class DateUtils {
    public static Date stringToDate(String text) {
        if (StringUtils.isBlank(text)) {
            return null;
        }
        try {
            return org.apache.commons.lang3.time.DateUtils.parseDate(text.trim(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
        } catch (ParseException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}
