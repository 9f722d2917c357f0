/*
 * Builds Universal Image Loader display options that cache in memory and on disk and show one
 * placeholder while loading, for an empty URI and on failure. getImageOptions uses the picture
 * placeholder, and getDefaultOptions uses the default avatar.
 */
package cn.branonex.drivingexam.utils;

import cn.branonex.drivingexam.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/** Universal Image Loader options: pictures, and avatars with the default avatar. */
public class DisplayOptionsUtils {

    public static DisplayImageOptions getImageOptions() {
        return options(R.drawable.img_placeholder);
    }

    public static DisplayImageOptions getDefaultOptions() {
        return options(R.drawable.exam_avatar_default);
    }

    /**
     * Builds a new options object on every call.
     */
    private static DisplayImageOptions options(int placeholder) {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .build();
    }
}
