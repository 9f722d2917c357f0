/*
 * Reads the forum's video setting from KVHelper.
 */
package cn.branonex.wzsearch.utils;

import cn.branonex.drivingexam.player.util.KVHelper;

/** Forum settings. */
public class Utils {

    /** The setting key of {@link #getVideoVisibly()}. */
    public static final String KEY_VIDEO_VISIBLE = "video_visible";

    /** Whether articles show their videos (the setting, on unless switched off). */
    public static boolean getVideoVisibly() {
        // The second argument is the value returned when the key has never been stored.
        return KVHelper.getInstance().getBooleanValue(KEY_VIDEO_VISIBLE, true);
    }
}
