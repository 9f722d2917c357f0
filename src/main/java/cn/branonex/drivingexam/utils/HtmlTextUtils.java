/*
 * Parses the numbers the server sends as strings, falling back to a default value in place of
 * exceptions. Also shortens large counts with 万 and turns HTML into styled or plain text via
 * Html.fromHtml.
 */
package cn.branonex.drivingexam.utils;

import android.text.Html;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Parsing of the numbers the server sends as text, and rendering of its HTML text.
 */
public class HtmlTextUtils {

    public static int toInt(String text) {
        return toInt(text, 0);
    }

    public static int toInt(String text, int def) {
        try {
            // Trimmed first so surrounding spaces still parse; a null text throws inside the try
            // and, like non-numbers or overflow, gives def.
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public static int toIntOrDefault(String text, int def) {
        return toInt(text, def);
    }

    /** The type bit flags of a topic. */
    public static int getTypeFlags(String type) {
        return toInt(type);
    }

    public static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            // Null, non-numeric or out-of-range text gives 0.
            return 0;
        }
    }

    /** Counts from ten thousand on in 万 with one decimal: 12345 gives "1.2万". */
    public static String formatCount(String count) {
        long n = parseLong(count);
        // Counts below ten thousand, negatives included, are shown whole.
        if (n < 10000) {
            return String.valueOf(n);
        }
        DecimalFormat format = new DecimalFormat("0.#");
        // FLOOR keeps the count from rounding up: 19999 gives "1.9万", not "2万", and 10000 gives
        // "1万" because "0.#" drops a zero decimal.
        format.setRoundingMode(RoundingMode.FLOOR);
        return format.format(n / 10000.0) + "万";
    }

    @SuppressWarnings("deprecation")
    public static CharSequence format(String html) {
        // Null gives an empty string, so stripHtml and toPlainText never return null.
        return html == null ? "" : Html.fromHtml(html);
    }

    public static String stripHtml(String html) {
        return format(html).toString();
    }

    public static String toPlainText(String html) {
        return stripHtml(html);
    }
}
