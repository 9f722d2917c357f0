package cn.branonex.drivingexam.utils;

/**
 * Helpers for question and contact texts.
 */
public class QuestionUtils {

    /** The text for a label: "" for none, the server's "\n" escapes as line breaks. */
    public static String formatText(String text) {
        return text == null ? "" : text.replace("\\n", "\n").trim();
    }
}
