/*
 * Wraps one bitmap and reports its size as floats for ZoomImageView's scaling arithmetic.
 */
package cn.branonex.drivingexam.ui.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * The bitmap a ZoomImageView shows, with its size, and the matrix that places the image on show
 * in its view (one matrix, as one crop screen shows one image at a time).
 */
public class ImageTransform {

    private static final Matrix MATRIX = new Matrix();

    private final Bitmap bitmap;

    public ImageTransform(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * A null bitmap gives 0, so a view with no image yet computes offsets from a 0 by 0 image
     * instead of failing.
     */
    public float getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public float getHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    /** Scale and offset of the image on show, from bitmap to view coordinates. */
    public static Matrix getMatrix() {
        return MATRIX;
    }
}
