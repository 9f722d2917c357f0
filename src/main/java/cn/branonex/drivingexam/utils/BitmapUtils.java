/*
 * Produces a greyscale copy of a bitmap by drawing it through a zero-saturation colour matrix onto
 * a new ARGB_8888 bitmap of the same size.
 */
package cn.branonex.drivingexam.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Bitmap looks.
 */
public class BitmapUtils {

    /** The look of a beaten player's avatar: a grey copy. */
    public static Bitmap transformAvatar(Context context, Bitmap avatar) {
        Bitmap grey = Bitmap.createBitmap(avatar.getWidth(), avatar.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 keeps each pixel's brightness and alpha but drops its colour; the source
        // bitmap is left unchanged.
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(grey).drawBitmap(avatar, 0, 0, paint);
        return grey;
    }
}
