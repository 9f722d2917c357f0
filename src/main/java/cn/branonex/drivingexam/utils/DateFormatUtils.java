/*
 * Formats server times given in seconds by converting them to milliseconds for SimpleDateFormat,
 * using the device's time zone and the Chinese locale.
 */
package cn.branonex.drivingexam.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats server timestamps, which are in seconds.
 */
public class DateFormatUtils {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm";

    /** A null pattern means "yyyy-MM-dd HH:mm". */
    public static String format(long seconds, String pattern) {
        // Each call makes its own formatter, so calls from several threads never share one.
        return new SimpleDateFormat(pattern == null ? DEFAULT_PATTERN : pattern, Locale.CHINA)
                .format(new Date(seconds * 1000L));
    }

    /** The time alone for today, month and day for this year, the full date for other years. */
    public static String formatChatTime(long seconds) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(seconds * 1000L);
        // The year is compared first, since the same day number in two years is two different
        // dates.
        if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            return format(seconds, null);
        }
        // A time earlier today shows only hours and minutes, such as "09:30"; another day this
        // year adds month and day in front.
        return format(seconds, then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR) ? "HH:mm" : "MM-dd HH:mm");
    }
}
