/*
 * Static handlers that decide from the activity's current configuration orientation. Full screen
 * flips it, back returns to portrait before it finishes the activity, and quit always finishes.
 */
package cn.branonex.drivingexam.widget.newvideo;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

/** The screen's side of the video player: full screen turns the screen to landscape. */
public class VideoPlayerHelper {

    /** Landscape, or back to portrait when already full screen. */
    public static void handleFullScreen(ClVideoPlayerView player) {
        // The player's context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) player.getContext();
        // Landscape goes to portrait; any other orientation goes to landscape.
        activity.setRequestedOrientation(isLandscape(activity)
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /** Back leaves full screen first, then the screen. */
    public static void handleBack(Activity activity) {
        if (isLandscape(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.finish();
        }
    }

    public static void handleQuit(Activity activity) {
        activity.finish();
    }

    private static boolean isLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
