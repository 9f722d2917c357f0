/*
 * Styles one activity's status bar so its own layout shows through, and picks the icon colour to
 * suit that background.
 */
package cn.branonex.drivingexam.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

/**
 * The status bar of a screen whose own background shows through it.
 */
public class StatusBarUtil {

    /** Makes the status bar transparent, with dark icons when darkIcons, else light ones. */
    public static void applyStyle(Activity activity, boolean darkIcons) {
        Window window = activity.getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        // Reads the current flags and only sets or clears the light-status-bar bit, so the other
        // system UI flags on the decor view survive.
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
