/*
 * setPanelState changes only the second child's visibility and the stored state that getPanelState
 * reports. onFinishInflate applies that state once the children exist.
 */
package cn.branonex.drivingexam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The main content (first child) with a panel over it (second child), shown when EXPANDED and
 * hidden when COLLAPSED; it starts collapsed.
 */
public class SlidingUpPanelLayout extends FrameLayout {

    public enum PanelState {
        COLLAPSED, EXPANDED
    }

    private PanelState state = PanelState.COLLAPSED;

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Applied here because setPanelState uses getChildAt(1), so the layout must hold at least two
     * children by this point.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setPanelState(state);
    }

    /** The panel moves only through setPanelState here, never by dragging, so this changes nothing. */
    public void setTouchEnabled(boolean enabled) {
    }

    public PanelState getPanelState() {
        return state;
    }

    public void setPanelState(PanelState state) {
        this.state = state;
        getChildAt(1).setVisibility(state == PanelState.EXPANDED ? VISIBLE : GONE);
    }
}
