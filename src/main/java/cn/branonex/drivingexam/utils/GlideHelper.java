/*
 * Loads images into ImageViews with Glide's with/load/into chain through one shared GlideLoader.
 * Plain loads go straight to the view. Avatar loads, by URL or drawable resource, go through
 * circle, which center-crops the bitmap and shows it as a circular RoundedBitmapDrawable.
 */
package cn.branonex.drivingexam.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * Glide 3 wrappers for loading images into views.
 */
public class GlideHelper {

    public static class GlideLoader {

        private static final GlideLoader INSTANCE = new GlideLoader();

        public static GlideLoader getInstance() {
            return INSTANCE;
        }

        public void load(Context context, String url, ImageView view) {
            Glide.with(context).load(url).into(view);
        }

        /**
         * The placeholder shows until the image arrives.
         */
        public void load(Context context, String url, ImageView view, int placeholderRes) {
            Glide.with(context).load(url).placeholder(placeholderRes).into(view);
        }

        public void load(Context context, int drawableRes, ImageView view) {
            Glide.with(context).load(drawableRes).into(view);
        }

        public void loadAvatar(Context context, String url, ImageView view) {
            circle(context, url, view);
        }

        public void loadAvatar(Context context, int drawableRes, ImageView view) {
            circle(context, drawableRes, view);
        }

        /** Loads the image cropped to a circle, as avatars are shown. */
        private <T> void circle(Context context, T model, final ImageView view) {
            // asBitmap makes the target receive a Bitmap, which RoundedBitmapDrawable needs;
            // centerCrop fills the view before the circle is cut.
            Glide.with(context).load(model).asBitmap().centerCrop().into(new BitmapImageViewTarget(view) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(view.getResources(), resource);
                    drawable.setCircular(true);
                    view.setImageDrawable(drawable);
                }
            });
        }
    }
}
