// Stand-in for the tzlog event-dot logger (com.tzlog.dotlib.core.DotLogger), which can't be had;
// writes each dot to android.util.Log.
package com.tzlog.dotlib.core;

import android.util.Log;

public final class DotLogger {
    private static final String TAG = "DotLogger";

    private DotLogger() {
    }

    public static void log(String page, String action) {
        Log.i(TAG, page + ": " + action);
    }
}
