// Stand-in for the maker's image loader (com.chelun.support.climageloader.ImageLoader), which can't
// be had; hands the request on to Universal Image Loader, which the Application initialises.
package com.chelun.support.climageloader;

import android.content.Context;

public final class ImageLoader {
    private ImageLoader() {
    }

    public static void displayImage(Context context, ImageConfig config) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                .displayImage(config.url, config.imageView);
    }
}
