// Stand-in for com.chelun.libraries.clui.ParallaxHeaderViewPager, a pager with a parallax header
// from the maker's UI library (not to be had): the app names only the two types of it that its
// screens implement, the host of such a header and the scroll callback it is handed.
package com.chelun.libraries.clui;

public class ParallaxHeaderViewPager {

    /** What a page's scrolling view tells the header's host. */
    public interface ScrollCallback {
    }

    /** A screen that holds the header: its height and offset, and the pages' scroll views. */
    public interface HeaderHost {
        float getHeaderHeight();

        float getHeaderTransY();

        void onScroll(float scrollY, int maxScrollY);

        void registerScrollView(Object fragment, ScrollCallback callback);
    }
}
