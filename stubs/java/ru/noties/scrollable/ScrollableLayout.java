// Stand-in for the Scrollable library's ScrollableLayout (not to be had): a vertical layout whose
// header scrolls away, up to maxScrollY, before the content under it scrolls; the content scrolls
// back down first, and the header comes back when the content can't scroll up any more.
package ru.noties.scrollable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class ScrollableLayout extends LinearLayout {

    private int maxScrollY;
    private CanScrollVerticallyDelegate delegate;
    private float lastY;

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setMaxScrollY(int maxScrollY) {
        this.maxScrollY = maxScrollY;
        scrollTo(0, Math.min(getScrollY(), maxScrollY));
    }

    public void setCanScrollVerticallyDelegate(CanScrollVerticallyDelegate delegate) {
        this.delegate = delegate;
    }

    /** The content is laid out as high as the layout, so the header can leave the screen. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 0 && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + maxScrollY, MeasureSpec.EXACTLY));
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
            return false;
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && takes(lastY - event.getY());
    }

    /**
     * A lifted finger leaves the header where the last move put it, because this stub has no
     * fling, unlike the Scrollable library's ScrollableLayout, which keeps scrolling the header
     * with the release velocity.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = lastY - event.getY();
            scrollTo(0, (int) Math.max(0, Math.min(maxScrollY, getScrollY() + dy)));
        }
        lastY = event.getY();
        return true;
    }

    /** Whether a move by dy (positive: the finger goes up) moves the header rather than the content. */
    private boolean takes(float dy) {
        if (dy > 0) {
            return getScrollY() < maxScrollY;
        }
        return dy < 0 && getScrollY() > 0 && (delegate == null || !delegate.canScrollVertically(-1));
    }
}
