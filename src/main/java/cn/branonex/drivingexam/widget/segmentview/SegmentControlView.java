/*
 * Selection state lives on the children. setSelectedIndex marks one child selected and all others
 * not, and the click listeners wired at inflate call it, then report the index.
 */
package cn.branonex.drivingexam.widget.segmentview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of segments, its child views: one is selected, and a tap on a segment selects it and
 * reports its position.
 */
public class SegmentControlView extends LinearLayout {

    public interface OnSegmentControlClickListener {
        void onSegmentClick(int position);
    }

    private OnSegmentControlClickListener listener;

    public SegmentControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only children present at inflate get listeners; views added later do not act as
        // segments.
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selects before reporting, so the listener already sees the new selection.
                    setSelectedIndex(position);
                    if (listener != null) {
                        listener.onSegmentClick(position);
                    }
                }
            });
        }
    }

    public void setSelectedIndex(int index) {
        // An index outside the range of children leaves none selected.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    public void setOnSegmentControlClickListener(OnSegmentControlClickListener listener) {
        this.listener = listener;
    }
}
