// Stand-in for the maker's utils device helper (com.chelun.support.clutils.utils.AndroidUtils),
// which can't be had; reads the display metrics and the package info.
package com.chelun.support.clutils.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.util.Pair;

public final class AndroidUtils {
    private AndroidUtils() {
    }

    /** The screen size in pixels: first the width, then the height. */
    public static Pair<Integer, Integer> getDeviceWHPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Pair<>(metrics.widthPixels, metrics.heightPixels);
    }

    /** The app's versionName, or "" when the package can't be read. */
    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
