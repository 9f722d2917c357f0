/*
 * A LinearLayout with one addition: release, which removes every child view and leaves the layout
 * empty until children are added again.
 */
package cn.branonex.drivingexam.widget.bbs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The root of the topic page, which the soft keyboard resizes; release drops its children. */
public class ResizeLinearLayout extends LinearLayout {

    public ResizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void release() {
        removeAllViews();
    }
}
