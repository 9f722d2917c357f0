/*
 * Records analytics events and page starts and ends as info lines in the Android log under the
 * "Analytics" tag; ImpressionTracker sends its events through onEvent.
 */
package cn.branonex.drivingexam.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Analytics: events and page visits are written to the log; no outside service is called.
 */
public class AnalyticsUtils {

    private static final String TAG = "Analytics";

    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, null);
    }

    public static void onEvent(Context context, String eventId, String label) {
        // Without a label the line is just the event id; with one it reads "id: label".
        Log.i(TAG, label == null ? eventId : eventId + ": " + label);
    }

    public static void onResume(Activity activity) {
        // Pages are named by the activity's simple class name, so two activities with the same
        // simple name log alike.
        Log.i(TAG, "page start: " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "page end: " + activity.getClass().getSimpleName());
    }
}
