/*
 * Changes only onMeasure, so the list reports the height of all its rows.
 */
package cn.branonex.drivingexam.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView as tall as all its rows, for lists inside a scroll view.
 */
public class CustomMeasureHeightListView extends ListView {

    public CustomMeasureHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Replaces the parent's height spec with AT_MOST and a very large size, so ListView sums
        // every row's height. The shift keeps that size within the bits MeasureSpec reserves for
        // size.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
