// Stand-in for the Scrollable library's CanScrollVerticallyDelegate (not to be had): tells the
// layout whether the content under its header can still scroll.
package ru.noties.scrollable;

public interface CanScrollVerticallyDelegate {

    /** direction: negative up, positive down, as View.canScrollVertically. */
    boolean canScrollVertically(int direction);
}
