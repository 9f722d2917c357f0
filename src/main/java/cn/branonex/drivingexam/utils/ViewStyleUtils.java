/*
 * Measures a view outside layout to learn its natural height, and swaps a background without
 * losing the view's padding.
 */
package cn.branonex.drivingexam.utils;

import android.view.View;

/**
 * Measuring and styling views.
 */
public class ViewStyleUtils {

    /** The height the view wants with no limits. */
    public static int measureHeight(View view) {
        // With the width also unspecified, the view reports its content height as if it could be
        // as wide as it likes.
        return measure(view, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    /** The height the view wants at the given width in pixels. */
    public static int measureHeight(View view, int widthPx) {
        // EXACTLY fixes the width, so wrapping text is measured at the number of lines it would
        // take at that width.
        return measure(view, View.MeasureSpec.makeMeasureSpec(widthPx, View.MeasureSpec.EXACTLY));
    }

    private static int measure(View view, int widthSpec) {
        // The height spec is always unspecified, so the result is the full height and never
        // clipped. The measured height is read right after measure, because every measure call
        // changes it.
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    /** Sets the background and keeps the view's padding, which a new background would replace. */
    public static void setBackgroundResource(View view, int resId) {
        // Padding is read before the call because a background drawable with its own padding
        // resets the view's padding.
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        view.setBackgroundResource(resId);
        view.setPadding(left, top, right, bottom);
    }

    public static void setBackgroundColor(View view, int color) {
        view.setBackgroundColor(color);
    }
}
