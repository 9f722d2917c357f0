/*
 * Static string helpers used across the UI: empty tests, plate checks, null-tolerant trim and
 * join, width counting for length limits, Chinese numerals, prices and spans. Counting and
 * rich-content formatting are handed on to HtmlTextUtils.
 */
package cn.branonex.drivingexam.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;

/**
 * String tests, joining, counting and formatting.
 */
public class StringUtils {

    private static final String CHINESE_DIGITS = "零一二三四五六七八九";

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }

    /** A plate such as 粤A12345, 京AD12345 or a coach car's 苏B1234学. */
    public static boolean isValidCarNumber(String number) {
        // A plate is seven or eight characters: one CJK character, an uppercase letter, four or
        // five uppercase letters or digits, then a last letter, digit or CJK character. Example:
        // 京AD12345 splits as 京, A, D1234 and 5. Lowercase letters never match.
        return number != null && number.matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{4,5}[A-Z0-9\\u4e00-\\u9fa5]");
    }

    /** Trimmed text; "" for null. */
    public static String trim(String text) {
        return text == null ? "" : text.trim();
    }

    /** The parts one after another; null parts are left out. */
    public static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part != null) {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    public static String concat(String... parts) {
        return join(parts);
    }

    /** The length in characters, where an ASCII character counts a half. */
    public static float getStringLength(String text) {
        float length = 0;
        for (int i = 0; i < text.length(); i++) {
            // Example: "ab中" counts 0.5 + 0.5 + 1 = 2.
            length += text.charAt(i) < 0x80 ? 0.5f : 1f;
        }
        return length;
    }

    /** Words as getStringLength counts them, a half rounded up. */
    public static int getWordCount(String text) {
        // Example: "a中" counts 1.5 and is reported as 2.
        return (int) Math.ceil(getStringLength(text));
    }

    /** The text of a reply editor's result, a JSON object whose "content" holds the text. */
    public static CharSequence toPlainText(String taggedJson) {
        try {
            // A missing "content" key gives "" through optString. Bad JSON also gives "", and a
            // NullPointerException is caught the same way.
            return new JSONObject(taggedJson).optString("content");
        } catch (JSONException | NullPointerException e) {
            return "";
        }
    }

    public static String formatCount(String count) {
        return HtmlTextUtils.formatCount(count);
    }

    /** A label followed by its count, e.g. "话题 12". */
    public static CharSequence formatLabel(String label, String count) {
        // A null count is printed as the text "null".
        return label + " " + count;
    }

    public static CharSequence formatContent(String content) {
        return HtmlTextUtils.format(content);
    }

    /** Sets text whose characters from start to end (exclusive) have the given colour. */
    public static void setColoredText(TextView view, String text, int start, int end, int color) {
        SpannableString spannable = new SpannableString(text);
        // start and end must lie within the text with start no greater than end, or setSpan
        // throws.
        spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannable);
    }

    /** 1 gives "一", 10 "十", 23 "二十三"; 100 and more stay in digits. */
    public static String toChineseNumber(int n) {
        // Negative numbers and numbers of 100 or more come back as Arabic digits.
        if (n < 0 || n >= 100) {
            return String.valueOf(n);
        }
        if (n < 10) {
            return String.valueOf(CHINESE_DIGITS.charAt(n));
        }
        // Traces: 23 is tens 2 and ones 3, giving 二十三. For 15 the tens digit 1 is left out, giving
        // 十五. For 40 the zero ones digit is dropped, giving 四十.
        int tens = n / 10;
        int ones = n % 10;
        return (tens > 1 ? String.valueOf(CHINESE_DIGITS.charAt(tens)) : "") + "十"
                + (ones > 0 ? String.valueOf(CHINESE_DIGITS.charAt(ones)) : "");
    }

    /** A price with up to two decimals and no trailing zeros: 19.90 gives "19.9". */
    public static String formatPrice(double price) {
        // DecimalFormat rounds half-even and uses the device's decimal separator, with no
        // grouping. Examples: 20.0 gives "20" and 0.125 gives "0.12".
        return new DecimalFormat("0.##").format(price);
    }

    /** The original price, struck through. */
    public static CharSequence formatOriginalPrice(String price) {
        // The yuan sign is put before the given text as it stands, and the strike covers the whole
        // string, sign included.
        SpannableString spannable = new SpannableString("￥" + price);
        spannable.setSpan(new StrikethroughSpan(), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
