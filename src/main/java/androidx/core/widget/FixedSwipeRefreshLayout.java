/*
 * A SwipeRefreshLayout subclass that adds no behaviour of its own; both constructors pass their
 * arguments straight to the superclass.
 */
package androidx.core.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The app's pull-to-refresh container (an own class in this package, not part of AndroidX).
 */
public class FixedSwipeRefreshLayout extends SwipeRefreshLayout {

    public FixedSwipeRefreshLayout(Context context) {
        super(context);
    }

    /**
     * This two-argument form is the one used when the view is inflated from XML with attributes.
     */
    public FixedSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
