/*
 * A FrameLayout with only the XML constructor, so layouts can inflate it by name.
 * setHeightFloating accepts the header's fold state and changes nothing.
 */
package cn.branonex.drivingexam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The frame of a forum home's pages, which lie under its header and fill the frame. */
public class FlingFrameLayout extends FrameLayout {

    public FlingFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Told whether the header is folded away. The pages fill the frame under the header either
     * way, so their height does not change.
     */
    public void setHeightFloating(boolean floating) {
    }
}
