/*
 * Crops a bitmap to a circle for Universal Image Loader's post-processing and can outline it with
 * a ring.
 */
package cn.branonex.drivingexam.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/** Cuts a picture to a circle with a 1dp ring in the border colour (none when transparent). */
public class CircleImageProcessor implements BitmapProcessor {

    private final float borderWidth;
    private final int borderColor;

    public CircleImageProcessor(Context context, int borderColor) {
        // Density is the number of pixels in one dp, so the ring is 1dp wide on any screen.
        this.borderWidth = context.getResources().getDisplayMetrics().density;
        this.borderColor = borderColor;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        // The circle fits the shorter side: a 200×100 bitmap gives a 100×100 result.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Shifts the drawing so the source's centre lands on the result's centre: for 200×100 the
        // offset is -50,0, and the circle at (100,50) is drawn at (50,50).
        canvas.translate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, size / 2f, paint);
        // The top byte of the colour is its alpha, so a fully transparent colour draws no ring.
        if ((borderColor >>> 24) != 0) {
            Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
            ring.setStyle(Paint.Style.STROKE);
            ring.setStrokeWidth(borderWidth);
            ring.setColor(borderColor);
            // The radius is reduced by half the stroke width because a stroke is centred on its
            // path; this keeps the ring's outer edge at the image's edge.
            canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, (size - borderWidth) / 2f, ring);
        }
        return out;
    }
}
