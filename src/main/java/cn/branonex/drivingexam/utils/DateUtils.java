/*
 * Holds date helpers: whole-day differences between timestamps in seconds, durations formatted in
 * GMT, and formatting and parsing with SimpleDateFormat in the Chinese locale. format(long,
 * String) passes server timestamps on to DateFormatUtils.
 */
package cn.branonex.drivingexam.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date arithmetic, formatting and parsing.
 */
public class DateUtils {

    /**
     * 86400 seconds.
     */
    private static final long SECONDS_PER_DAY = 24 * 60 * 60;

    /** Whole days elapsed between two times in seconds. */
    public static int daysBetween(long startSeconds, long endSeconds) {
        // Integer division truncates toward zero: 172799 seconds gives 1, and an end before the
        // start gives a negative count.
        return (int) ((endSeconds - startSeconds) / SECONDS_PER_DAY);
    }

    public static int getDaysBetween(long startSeconds, long endSeconds) {
        return daysBetween(startSeconds, endSeconds);
    }

    /** A duration in seconds, e.g. 75 with "m分s秒" gives "1分15秒". */
    public static String formatTime(long seconds, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        // GMT keeps any zone offset out, so the fields hold the duration itself; units above the
        // pattern's largest are dropped, e.g. 3675 with "m分s秒" gives "1分15秒".
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(seconds * 1000L));
    }

    /** A server timestamp in seconds. */
    public static String format(long seconds, String pattern) {
        return DateFormatUtils.format(seconds, pattern);
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static Date parse(String text, String pattern) throws ParseException {
        // Throws ParseException when the start of the text doesn't match the pattern.
        return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
    }

    public static boolean isToday(long millis) {
        // Takes milliseconds, unlike the second-based methods above.
        return android.text.format.DateUtils.isToday(millis);
    }

    /** The weekday, such as 周三. */
    public static String formatDay(long millis) {
        // The weekday name follows Locale.CHINA.
        return format(new Date(millis), "EEE");
    }
}
