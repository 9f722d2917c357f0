/*
 * Keeps the image's placement as one scale and two offsets. The pinch detector changes the scale
 * about the fingers' focus, and the pan detector moves the offsets. Every change ends in
 * applyMatrix, which clamps the offsets and writes them into the shared ImageTransform matrix.
 * setImageBitmap and layout changes re-centre the image.
 */
package cn.branonex.drivingexam.ui.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows a bitmap that one finger moves and two fingers zoom. The image is never smaller than the
 * minimum scale, and it always covers the frame that lies getLimitLeft/getLimitTop inside each
 * edge of the view (the whole view by default); along a side where it is smaller than the frame
 * it stays centred.
 */
public class ZoomImageView extends AppCompatImageView {

    protected ImageTransform displayBitmap = new ImageTransform(null);
    /**
     * Maps bitmap pixels to view pixels; zoom and setImageBitmap keep it at or above minScale.
     */
    private float scale = 1f;
    private float minScale = 1f;
    private float transX;
    private float transY;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector panDetector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous event, so it multiplies the current
                // scale.
                zoom(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        panDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the old position minus the new one, so subtracting it moves the
                // image with the finger.
                transX -= distanceX;
                transY -= distanceY;
                applyMatrix();
                return true;
            }
        });
    }

    /** Left inset of the frame the image must cover. */
    public int getLimitLeft() {
        return 0;
    }

    /** Top inset of the frame the image must cover. */
    public int getLimitTop() {
        return 0;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        displayBitmap = new ImageTransform(bm);
        super.setImageBitmap(bm);
        scale = minScale;
        center();
    }

    /** Zooms about the view's centre. */
    public void setScale(float scale) {
        zoom(scale, getWidth() / 2f, getHeight() / 2f);
    }

    public void setMinimumScale(float minScale) {
        this.minScale = minScale;
        // Only a scale that is now under the new minimum is raised, and it is raised about the
        // view's centre.
        if (scale < minScale) {
            setScale(minScale);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Width and height are 0 before layout, so an image set earlier is centred again once the
        // real size is known.
        if (changed) {
            center();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Panning is skipped during a pinch, so two fingers zoom without also dragging.
        if (!scaleDetector.isInProgress()) {
            panDetector.onTouchEvent(event);
        }
        // Always true, so the view keeps receiving the rest of each gesture.
        return true;
    }

    private void center() {
        transX = (getWidth() - displayBitmap.getWidth() * scale) / 2;
        transY = (getHeight() - displayBitmap.getHeight() * scale) / 2;
        applyMatrix();
    }

    private void zoom(float newScale, float focusX, float focusY) {
        newScale = Math.max(newScale, minScale);
        // Keeps the bitmap point under the focus fixed. At scale 1, offset 0 and focus 100,
        // zooming to 2 gives an offset of 100 - 100 * 2 = -100, and bitmap x 100 lands at -100 +
        // 200 = 100.
        transX = focusX - (focusX - transX) * newScale / scale;
        transY = focusY - (focusY - transY) * newScale / scale;
        scale = newScale;
        applyMatrix();
    }

    private void applyMatrix() {
        transX = limit(transX, displayBitmap.getWidth() * scale, getWidth(), getLimitLeft());
        transY = limit(transY, displayBitmap.getHeight() * scale, getHeight(), getLimitTop());
        ImageTransform.getMatrix().setScale(scale, scale);
        ImageTransform.getMatrix().postTranslate(transX, transY);
        setImageMatrix(ImageTransform.getMatrix());
        invalidate();
    }

    /** The offset that keeps an image of this size over the frame [inset, viewSize - inset]. */
    private static float limit(float offset, float imageSize, int viewSize, int inset) {
        // For a view of 1000 with inset 100, a 600-wide image fits the 800 frame and sits at (1000
        // - 600) / 2 = 200.
        if (imageSize <= viewSize - 2 * inset) {
            return (viewSize - imageSize) / 2;
        }
        // A 1200-wide image keeps its offset within [1000 - 100 - 1200, 100] = [-300, 100], so
        // both frame edges stay covered.
        return Math.min(inset, Math.max(viewSize - inset - imageSize, offset));
    }
}
