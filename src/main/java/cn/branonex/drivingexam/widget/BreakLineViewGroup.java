/*
 * ViewGroup that places its children left to right and starts a new row when the next child would
 * pass its width. onMeasure measures each child at its natural size, then lets the default
 * ViewGroup measure set this view's own size. onLayout walks the children in order with a running
 * right edge. If the last row's bottom exceeds the layout-params height, it raises that height and
 * posts another layout pass.
 */
package cn.branonex.drivingexam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class BreakLineViewGroup extends ViewGroup {
    private static final String TAG = "MyViewGroup";

    /**
     * viewMargin is the gap between rows and viewMarginH the gap between children in a row, both
     * used directly as layout pixels.
     */
    private static final int DEFAULT_VIEW_MARGIN = 10;
    private static final int DEFAULT_VIEW_MARGIN_H = 50;
    private int viewMargin = DEFAULT_VIEW_MARGIN;
    private int viewMarginH = DEFAULT_VIEW_MARGIN_H;

    public BreakLineViewGroup(Context context) {
        super(context);
    }

    public BreakLineViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.d(TAG, "widthMeasureSpec = " + widthMeasureSpec + " heightMeasureSpec" + heightMeasureSpec);

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // measure(0, 0) gives UNSPECIFIED specs of size 0, so each child takes its wanted size
            // and is never limited to this group's width.
            child.measure(0, 0);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.d(TAG, "changed = " + changed + " left = " + l + " top = " + t + " right = " + r + " botom = " + b);

        int row = 0;
        int count = getChildCount();
        // right starts at -viewMarginH so that the gap added for the first child cancels out and
        // it sits at x 0.
        int top = -viewMargin;
        int right = -viewMarginH;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int chidViewWidth = child.getMeasuredWidth();
            int childDViewHeitht = child.getMeasuredHeight();

            // top is the bottom edge of the current row, computed from this child's height alone.
            // Example: height 40, viewMargin 10 and row 1 give 40 + 10 + 40 = 90.
            top = childDViewHeitht * row + row * viewMargin + childDViewHeitht;
            right += chidViewWidth + viewMarginH;
            // wrap to the next row when the child would pass the right edge
            if (right > r - l) {
                // Example: width 300, viewMarginH 50, children 100 wide. The first child ends at
                // 100 and the second at 250. The third would end at 400, so it restarts at right
                // 100 on the next row.
                right = chidViewWidth;
                top = childDViewHeitht * ++row + row * viewMargin + childDViewHeitht;
            }
            int left = right - chidViewWidth;
            int childTop = top - childDViewHeitht;
            int childRight = right;
            int childBottom = top;

            child.layout(left, childTop, childRight, childBottom);

            Log.d(TAG, "child left = " + left + " top = " + childTop + " right = " + childRight + " botom = " + childBottom);
        }

        // After the loop, top is the last row's bottom; with no children it stays at -viewMargin.
        // A WRAP_CONTENT or MATCH_PARENT height is negative, so any row bottom replaces it with a
        // fixed pixel height.
        final ViewGroup.LayoutParams lp = getLayoutParams();
        if (top > lp.height) {
            lp.height = top;
            setLayoutParams(lp);
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }

    }

    public int getViewMargin() {
        return viewMargin;
    }

    /**
     * Changing either margin requests a new layout, since onLayout reads both margins on every
     * pass.
     */
    public void setViewMargin(int viewMargin) {
        this.viewMargin = viewMargin;
        requestLayout();
    }

    public int getViewMarginH() {
        return viewMarginH;
    }

    public void setViewMarginH(int viewMarginH) {
        this.viewMarginH = viewMarginH;
        requestLayout();
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
    }

    @Override
    public boolean addViewInLayout(View child, int index, LayoutParams params) {
        // Passing true as preventRequestLayout means adding a child this way doesn't itself
        // request a layout.
        return super.addViewInLayout(child, index, params, true);
    }
}
