/*
 * Turns an Information article into one HTML page for a WebView and delivers it asynchronously.
 * load posts the work to the main looper, so the callback runs on the main thread after load
 * returns. cancel clears the callback and the queued post, so nothing arrives after it. Empty
 * content gives onFailure; otherwise buildPage wraps the content and appends one img per picture,
 * whose onclick calls InformationBridge.showImg with that picture's index.
 */
package cn.branonex.drivingexam.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.branonex.drivingexam.model.Information;
import cn.branonex.drivingexam.model.forum.ImageModel;

import java.util.ArrayList;

/**
 * Builds the page of an article: its body, then its pictures, each an img whose id is the
 * picture's tag id, showing the thumbnail, and opening the photo viewer through the page's
 * InformationBridge. The page goes to the callback on the main thread; cancel drops it.
 */
public class InformationContentLoader {

    public interface Callback {
        void onSuccess(String html);

        void onFailure();
    }

    private final Information information;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Not final: cancel sets it to null, and the posted work checks for that.
     */
    private Callback callback;

    public InformationContentLoader(Context context, Information information, Callback callback) {
        this.information = information;
        this.callback = callback;
    }

    public void load() {
        // The work runs later even when load is called on the main thread, never inside load
        // itself.
        handler.post(() -> {
            // A cancelled loader delivers nothing.
            if (callback == null) {
                return;
            }
            if (TextUtils.isEmpty(information.getContent())) {
                callback.onFailure();
            } else {
                callback.onSuccess(buildPage());
            }
        });
    }

    public void cancel() {
        callback = null;
        // A null token removes everything this handler posted, which is only load's work.
        handler.removeCallbacksAndMessages(null);
    }

    /** The article's pictures; null when it has none. */
    public ArrayList<ImageModel> getImages() {
        // Read from the article on each call.
        return information.getImages();
    }

    private String buildPage() {
        StringBuilder page = new StringBuilder("<html><head><meta name=\"viewport\" content=\"width=device-width\">"
                + "<style>body{margin:12px;line-height:1.6}img{width:100%}</style></head><body>");
        page.append(information.getContent());
        ArrayList<ImageModel> images = getImages();
        // The null check in the loop condition lets an article with no pictures end its page
        // straight after the content.
        for (int i = 0; images != null && i < images.size(); i++) {
            ImageModel image = images.get(i);
            // The onclick index is the position in getImages, so the bridge can find the picture
            // in that list; the thumbnail is HTML-escaped so that quotes in it can't end the src
            // attribute.
            page.append("<p><img id=\"").append(image.getWebviewImgTagId()).append("\" src=\"")
                    .append(TextUtils.htmlEncode(String.valueOf(image.getThumb())))
                    .append("\" onclick=\"InformationBridge.showImg(").append(i).append(")\"></p>");
        }
        return page.append("</body></html>").toString();
    }
}
