// Stand-in for the maker's utils log helper (com.chelun.support.clutils.utils.L), which can't be
// had; writes to android.util.Log.
package com.chelun.support.clutils.utils;

import android.util.Log;

public final class L {
    private static final String TAG = "CL";

    private L() {
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
