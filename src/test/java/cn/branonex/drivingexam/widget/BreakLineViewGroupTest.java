/*
 * Checks that BreakLineViewGroup wraps children into rows of its own width while it sits at a left
 * offset inside a padded parent.
 */
package cn.branonex.drivingexam.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BreakLineViewGroupTest {

    @Test
    public void wrapsChildrenIntoRowsWithinItsWidthWhenPlacedAtALeftOffset() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(context);
        // The 100 padding places the group at x 100 in its parent. Child positions are relative to
        // the group, so the expected lefts still start at 0.
        parent.setPadding(100, 0, 0, 0);
        BreakLineViewGroup group = new BreakLineViewGroup(context);
        // The fixed width of 300 is the row limit, and the height is left to wrap the rows.
        parent.addView(group, new FrameLayout.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < 3; i++) {
            View child = new View(context);
            // The minimum sizes are what give each child 100 by 40 once measured.
            child.setMinimumWidth(100);
            child.setMinimumHeight(40);
            group.addView(child);
        }
        parent.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 400, 400);

        // Two children of 100 with a gap of 50 fill a row of 300; the third starts the next row.
        assertChild(group.getChildAt(0), 0, 0);
        assertChild(group.getChildAt(1), 150, 0);
        // The second row starts at 50, the first row's height of 40 plus a vertical gap of 10.
        assertChild(group.getChildAt(2), 0, 50);
        // 90 is the second row's top of 50 plus its height of 40, and it is checked on the layout
        // params, not on the measured height.
        assertEquals(90, group.getLayoutParams().height);
    }

    private static void assertChild(View child, int left, int top) {
        assertEquals(left, child.getLeft());
        assertEquals(top, child.getTop());
        assertEquals(100, child.getWidth());
        assertEquals(40, child.getHeight());
    }
}
