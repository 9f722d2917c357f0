/*
 * Lets a host that moves one header over several tabs hear each tab's list scrolling, reach its
 * list, and tell it where the header's bottom now is.
 */
package cn.branonex.drivingexam.ui.fragment;

import android.widget.AbsListView;
import android.widget.ListView;

/** A page whose list scrolls under a header that its host moves with it. */
public interface ScrollableFragment {

    /** The list of the page at inListPosition scrolled. */
    void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int inListPosition);

    /**
     * ForumTopicsFragment returns null here until its view is created.
     */
    ListView getListView();

    /** The header's visible bottom edge moved to offset (pixels from the top of the page). */
    void onHeaderOffsetChanged(int offset);
}
