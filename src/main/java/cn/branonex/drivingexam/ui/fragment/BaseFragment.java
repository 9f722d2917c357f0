/*
 * Gives every page a default canScrollVertically of false; a subclass overrides it to report on
 * its own content.
 */
package cn.branonex.drivingexam.ui.fragment;

import androidx.fragment.app.Fragment;

/** A page that a scrolling header asks whether its own content can still scroll. */
public class BaseFragment extends Fragment {

    /** direction: negative up, positive down; false when the page has nothing that scrolls. */
    public boolean canScrollVertically(int direction) {
        return false;
    }
}
