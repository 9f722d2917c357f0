/*
 * Holds a share's fields as immutable values and copies them into a Bundle for the share SDK.
 * Every field is optional, and toBundle leaves out the null ones, so a link share carries no
 * imagePath key and a picture share carries no url.
 */
package cn.branonex.drivingexam.share;

import android.os.Bundle;

/**
 * What a share carries: a link (url, title, text, image url, and the card page that stands in for
 * the link where a channel can't open it) or a picture saved on the device (imagePath, with text).
 */
public class ShareContent {

    public final String title;
    public final String text;
    public final String url;
    public final String imageUrl;
    public final String imagePath;
    public final String cardUrl;

    public ShareContent(String title, String text, String url, String imageUrl, String imagePath, String cardUrl) {
        this.title = title;
        this.text = text;
        this.url = url;
        this.imageUrl = imageUrl;
        this.imagePath = imagePath;
        this.cardUrl = cardUrl;
    }

    /** The fields that are set, under their names, as the share SDK takes them. */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        put(bundle, "title", title);
        put(bundle, "text", text);
        put(bundle, "url", url);
        put(bundle, "imageUrl", imageUrl);
        put(bundle, "imagePath", imagePath);
        put(bundle, "cardUrl", cardUrl);
        return bundle;
    }

    private static void put(Bundle bundle, String key, String value) {
        // Because nulls are skipped, the reader finds a key missing rather than holding null; an
        // empty string is still written.
        if (value != null) {
            bundle.putString(key, value);
        }
    }
}
