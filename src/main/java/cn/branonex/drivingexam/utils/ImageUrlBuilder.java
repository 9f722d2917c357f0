/*
 * Appends a size parameter to an image URL.
 */
package cn.branonex.drivingexam.utils;

import android.text.TextUtils;

/**
 * Builds the URL of a sized thumbnail: the image server picks the size from the size type.
 */
public class ImageUrlBuilder {

    public static String build(int sizeType, String url) {
        if (TextUtils.isEmpty(url)) {
            // Null or empty URLs come back unchanged.
            return url;
        }
        // "a.jpg" with size type 2 gives "a.jpg?size=2"; "a.jpg?x=1" gives "a.jpg?x=1&size=2".
        return url + (url.contains("?") ? "&" : "?") + "size=" + sizeType;
    }

    public static String buildSizedUrl(int sizeType, String url) {
        return build(sizeType, url);
    }

    public static String getSizedUrl(int sizeType, String url) {
        return build(sizeType, url);
    }
}
