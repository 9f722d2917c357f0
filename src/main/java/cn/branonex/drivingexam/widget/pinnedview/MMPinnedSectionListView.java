/*
 * After the normal draw, dispatchDraw finds the nearest section row at or above the first visible
 * position and draws it again over the top of the list, with a gradient shadow below it. The
 * header view is kept in pinnedView and passed back to the adapter as its convertView, so one view
 * is reused from frame to frame.
 */
package cn.branonex.drivingexam.widget.pinnedview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose section row (a row of a pinned view type) stays drawn at the top while its
 * section scrolls, with a shadow under it unless turned off.
 */
public class MMPinnedSectionListView extends ListView {

    /** An adapter that says which of its view types are section rows. */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private final Paint shadowPaint = new Paint();
    private final int shadowHeight;
    private boolean shadowVisible = true;
    private View pinnedView;

    public MMPinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadowHeight = (int) (4 * getResources().getDisplayMetrics().density);
        // The shadow fades from translucent black to transparent over 4dp. The shader's
        // coordinates start at 0, which is why the canvas is translated to the header's bottom
        // before the shadow is drawn.
        shadowPaint.setShader(new LinearGradient(0, 0, 0, shadowHeight, 0x40000000, Color.TRANSPARENT, Shader.TileMode.CLAMP));
    }

    public void setShadowVisible(boolean visible) {
        shadowVisible = visible;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!(getAdapter() instanceof PinnedSectionListAdapter) || getChildCount() == 0) {
            return;
        }
        PinnedSectionListAdapter adapter = (PinnedSectionListAdapter) getAdapter();
        int section = getFirstVisiblePosition();
        // Walks back to the section row: with section rows at 0 and 3 and the first visible row at
        // 5, the loop stops at 3. Reaching -1 means there is no section above.
        while (section >= 0 && !adapter.isItemViewTypePinned(adapter.getItemViewType(section))) {
            section--;
        }
        // Nothing is pinned when there is no section above, or when the section row is itself the
        // first child and fully in view.
        if (section < 0 || (section == getFirstVisiblePosition() && getChildAt(0).getTop() >= 0)) {
            return;
        }
        pinnedView = adapter.getView(section, pinnedView, this);
        // Measured at exactly the list's width and at its own natural height.
        pinnedView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Laid out at the list's top edge, so it covers whatever row is scrolled under it.
        pinnedView.layout(0, 0, getWidth(), pinnedView.getMeasuredHeight());
        pinnedView.draw(canvas);
        if (shadowVisible) {
            canvas.save();
            canvas.translate(0, pinnedView.getMeasuredHeight());
            canvas.drawRect(0, 0, getWidth(), shadowHeight, shadowPaint);
            canvas.restore();
        }
    }
}
