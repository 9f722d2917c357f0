/*
 * When the image loader finishes a picture, looks up its cached file on disk and points the page's
 * img element at that local file through JavaScript. This works only when the loader saves to its
 * disk cache; the decoded bitmap itself is not used. Start, failure and cancel leave the page as
 * it is.
 */
package cn.branonex.drivingexam.widget.Conflic;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

/** Puts a loaded picture, from the image loader's disk cache, into the page's img of that id. */
public class WebImageLoadingListener implements ImageLoadingListener {

    private final WebView webView;
    private final String imgTagId;

    public WebImageLoadingListener(WebView webView, String imgTagId) {
        this.webView = webView;
        this.imgTagId = imgTagId;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        File file = ImageLoader.getInstance().getDiskCache().get(imageUri);
        // With no file, because disk caching is off or the file was evicted, the img keeps its
        // current source.
        if (file != null && file.isFile()) {
            // The script finds the img by id and does nothing when the page has no such element.
            // The id and the file URI are both placed inside single quotes.
            webView.loadUrl("javascript:(function(){var img=document.getElementById('" + imgTagId
                    + "');if(img){img.src='" + Uri.fromFile(file) + "';}})()");
        }
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
