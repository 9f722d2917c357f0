/*
 * Thin wrappers over android.util.Log: debug lines under a caller's tag or a fixed one, and errors
 * logged with their throwable.
 */
package cn.branonex.drivingexam.utils;

import android.util.Log;

/**
 * Logging to the Android log.
 */
public class LogUtils2 {

    private static final String TAG = "LogUtils2";

    public static void debug(String tag, String message) {
        // String.valueOf turns a null message into the text "null" instead of passing null to Log.
        Log.d(tag, String.valueOf(message));
    }

    public static void logDebug(String tag, String message) {
        debug(tag, message);
    }

    public static void log(String message) {
        debug(TAG, message);
    }

    public static void logError(String tag, String message, Throwable error) {
        Log.e(tag, String.valueOf(message), error);
    }
}
