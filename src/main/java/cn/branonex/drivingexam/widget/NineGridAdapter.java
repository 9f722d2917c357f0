/*
 * The default hooks chain in pairs: generateImageView calls createImageView, which makes a
 * centre-cropped ImageView, and onDisplayImage calls bindImage, which draws nothing.
 * LQRNineGridImageView calls generateImageView, adds the view, and then calls onDisplayImage with
 * the item.
 */
package cn.branonex.drivingexam.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * Makes and fills the pictures of a {@link LQRNineGridImageView}. A subclass fills them through
 * onDisplayImage or bindImage, and may make them through generateImageView or createImageView.
 */
public abstract class NineGridAdapter<T> {

    protected void onDisplayImage(Context context, ImageView imageView, T item) {
        bindImage(context, imageView, item);
    }

    protected void bindImage(Context context, ImageView imageView, T item) {
    }

    protected ImageView generateImageView(Context context) {
        return createImageView(context);
    }

    protected ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
