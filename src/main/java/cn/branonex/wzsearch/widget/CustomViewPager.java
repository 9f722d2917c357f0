/*
 * A plain ViewPager subclass; the two-argument constructor is the one layout inflation calls, so
 * it can be named in XML.
 */
package cn.branonex.wzsearch.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** The pager of the question pages, under the app's own name. */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
