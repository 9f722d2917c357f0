/*
 * Converts dp to whole pixels with the screen density and reports the screen width in pixels.
 */
package cn.branonex.drivingexam.utils;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels; the screen's width.
 */
public class DensityUtils2 {

    public static int dp2px(Context context, double dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5, so 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, double dp) {
        return dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        // Taken from the current display metrics, so it follows the orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
