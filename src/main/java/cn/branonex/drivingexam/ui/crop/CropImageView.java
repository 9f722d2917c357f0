/*
 * Image view that defines a crop rectangle, centered and shaped by aspectX:aspectY, and fits the
 * inherited zoom to it. Before every draw onPreDraw recomputes the rectangle from the view size,
 * stores its top-left in limitTop and limitLeft (returned through the overridden getters) and sets
 * the minimum scale. onLayout and setImageBitmap then apply calculateScale through updateScale,
 * which does nothing until a pre-draw has given the rectangle a size.
 */
package cn.branonex.drivingexam.ui.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewTreeObserver;

public class CropImageView extends ZoomImageView implements ViewTreeObserver.OnPreDrawListener {

    private int cropWidth, cropHeight, limitTop, limitLeft;
    public int aspectX = 1;
    public int aspectY = 2;
    private final int minSize = 500;
    public Context context;

    public CropImageView(Context context) {
        super(context);
        registerPreDrawListener();
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerPreDrawListener();
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        registerPreDrawListener();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateScale();
    }

    private void registerPreDrawListener() {
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    public void updateScale() {
        if (cropHeight == 0 || cropWidth == 0) return;

        setScale(calculateScale());

    }

    @Override
    public int getLimitTop() {
        return limitTop;
    }

    @Override
    public int getLimitLeft() {
        return limitLeft;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private void computeCropRect() {
        final int width = getWidth();
        final int height = getHeight();
        Rect bitmapRect = new Rect(0, 0, width, height);

        // Longer crop side is four fifths of the shorter view side, never below 500; a 1080x1920
        // view gives 864, and with the default 1:2 ratio the crop is 432 wide and 864 tall.
        int maxSize = Math.max(Math.min(bitmapRect.width(), bitmapRect.height()) * 4 / 5, minSize);

        int cropWidth, cropHeight;
        // A zero in either aspect value gives a square crop.
        if (aspectX == 0 || aspectY == 0) {
            cropWidth = cropHeight = maxSize;
        } else if (aspectX > aspectY) {
            cropWidth = maxSize;
            cropHeight = maxSize * aspectY / aspectX;
        } else {
            cropHeight = maxSize;
            cropWidth = maxSize * aspectX / aspectY;
        }

        // the crop area is centered in the view
        int x = (width - cropWidth) / 2;
        int y = (height - cropHeight) / 2;

        limitTop = y;
        limitLeft = x;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;

        setMinimumScale(calculateScale());
    }

    @Override
    public boolean onPreDraw() {
        computeCropRect();
        // Returning true lets the draw proceed after the rectangle is refreshed.
        return true;
    }

    public void setImageBitmap(ImageTransform d) {
        super.setImageBitmap(d.getBitmap());
        updateScale();
    }

    /**
     * Returns 1 when there is no bitmap or no crop size yet; otherwise takes the larger of the
     * width and height ratios, each capped at 3.
     */
    public float calculateScale() {
        if (displayBitmap.getBitmap() == null || cropWidth == 0 || cropHeight == 0) {
            return 1.0f;
        }
        float widthRatio = cropWidth / displayBitmap.getWidth();
        float heightRatio = cropHeight / displayBitmap.getHeight();

        float scale = Math.max(Math.min(widthRatio, 3f), Math.min(heightRatio, 3f));
        Log.v("scale", scale + "");
        return scale;
    }

    /**
     * Swaps intrinsic width and height for 90 or 270 degrees, then maps the box through
     * ImageTransform's matrix; returns null when no drawable is set.
     */
    public RectF getRotatedBounds(float rotateDegrees) {
        RectF r = new RectF();
        Drawable d = getDrawable();
        if (d != null) {
            if (rotateDegrees == 90 || rotateDegrees == 270) {
                r.set(0, 0, d.getIntrinsicHeight(), d.getIntrinsicWidth());
            } else {
                r.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            }
            ImageTransform.getMatrix().mapRect(r);
            return r;
        }
        return null;
    }

}
