/*
 * Displays images through the Universal Image Loader singleton, building display options from the
 * arguments on each call. Every overload reduces to the six-argument display; the shorter ones
 * fill in both caches, no placeholder or no processor.
 */
package cn.branonex.drivingexam.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * Shows images through Universal Image Loader.
 */
public class ImageLoader2 {

    public static void display(String url, ImageView view) {
        // Caches in memory and on disk, with no placeholder and no post-processing.
        display(url, view, true, true, 0, null);
    }

    /**
     * Shows the image at url, with defaultRes (0 = none) while it loads, for an empty url and on
     * failure; the processor (may be null) changes the bitmap before it is shown.
     */
    public static void display(String url, ImageView view, boolean cacheInMemory, boolean cacheOnDisk,
                               int defaultRes, BitmapProcessor processor) {
        // The same defaultRes is used while loading, for an empty URL and on failure.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(cacheInMemory)
                .cacheOnDisk(cacheOnDisk)
                .showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .postProcessor(processor)
                .build();
        // Loading is asynchronous: the view shows the placeholder first and the image once loading
        // ends.
        ImageLoader.getInstance().displayImage(url, view, options);
    }

    public static void displayImage(String url, ImageView view, boolean cacheInMemory, boolean cacheOnDisk,
                                    int defaultRes, BitmapProcessor processor) {
        display(url, view, cacheInMemory, cacheOnDisk, defaultRes, processor);
    }

    public static void displayImageWithDefault(String url, ImageView view, boolean cacheInMemory,
                                               boolean cacheOnDisk, int defaultRes, BitmapProcessor processor) {
        display(url, view, cacheInMemory, cacheOnDisk, defaultRes, processor);
    }

    public static void displayImage(String url, ImageView view, boolean cacheInMemory, boolean cacheOnDisk,
                                    BitmapProcessor processor) {
        // Without a placeholder argument, defaultRes is 0.
        display(url, view, cacheInMemory, cacheOnDisk, 0, processor);
    }
}
