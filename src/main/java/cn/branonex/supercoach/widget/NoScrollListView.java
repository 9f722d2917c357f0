/*
 * Exposes the parent's measuring list view in this package with only the constructor used for XML
 * inflation, so it can be declared in layouts.
 */
package cn.branonex.supercoach.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.branonex.drivingexam.widget.listview.CustomMeasureHeightListView;

/** A list as high as all its rows, for use inside a scroll view. */
public class NoScrollListView extends CustomMeasureHeightListView {

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
