/*
 * onMeasure sizes the pages, range gives the scroll limit, and the touch methods move the column
 * with scrollTo inside 0 to range. onInterceptTouchEvent decides on each move whether the column
 * or a child gets the gesture, asking the provider for the current list. Once it takes over,
 * onTouchEvent does the scrolling from the shared lastY.
 */
package cn.branonex.drivingexam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A column whose last child (the pages) is as tall as the column less the child before it (the
 * tabs), so that the children above scroll away first: a drag up moves the column until only the
 * tabs and the pages show, then the current page's list scrolls; a drag down brings them back once
 * that list is at its top.
 */
public class StickyLayout extends LinearLayout {

    /** The list of the page shown now. */
    public interface RecyclerViewProvider {
        RecyclerView getRecyclerView();
    }

    private final int touchSlop;
    private RecyclerViewProvider provider;
    /**
     * Y of the last handled event, shared by both touch methods, so the first scroll step is
     * measured from where interception happened.
     */
    private float lastY;

    public StickyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setGetRecyclerViewListener(RecyclerViewProvider provider) {
        this.provider = provider;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        if (count >= 2) {
            View pages = getChildAt(count - 1);
            // Example: a 1200 px column with 100 px tabs gives 1100 px pages, so once the header
            // scrolls out, tabs plus pages fill the column exactly.
            int height = MeasureSpec.getSize(heightMeasureSpec) - getChildAt(count - 2).getMeasuredHeight();
            // Measured again after super so the pages take this height and not what LinearLayout
            // gave them; the clamp at 0 covers tabs taller than the column.
            pages.measure(MeasureSpec.makeMeasureSpec(pages.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY));
        }
    }

    /** How far the column can move up: the height of the children above the tabs. */
    private int range() {
        int count = getChildCount();
        return count < 2 ? 0 : getChildAt(count - 2).getTop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = lastY - event.getY();
            RecyclerView list = provider == null ? null : provider.getRecyclerView();
            // With no provider or no list, the list counts as at its top, so a drag down can
            // always move the column.
            boolean listAtTop = list == null || !list.canScrollVertically(-1);
            // The column takes over only past the touch slop and only if it can still move that
            // way: up while not fully scrolled, or down while scrolled and the list cannot scroll
            // up.
            if (Math.abs(dy) > touchSlop && (dy > 0 && getScrollY() < range() || dy < 0 && getScrollY() > 0 && listAtTop)) {
                lastY = event.getY();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            int dy = (int) (lastY - event.getY());
            lastY = event.getY();
            // Clamped to 0 through range; e.g. scrollY 250, range 300 and an 80 px drag up give
            // 300.
            scrollTo(0, Math.max(0, Math.min(range(), getScrollY() + dy)));
        }
        return true;
    }
}
