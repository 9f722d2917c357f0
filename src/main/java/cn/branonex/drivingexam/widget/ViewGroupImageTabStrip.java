/*
 * setViewGroup and setCurrentPosition only store their value and invalidate. onDraw finds the
 * current child and draws a filled white triangle whose tip touches the top at that child's
 * center.
 */
package cn.branonex.drivingexam.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A strip under a row of views (its view group) that points at the current one with a triangle.
 */
public class ViewGroupImageTabStrip extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private ViewGroup viewGroup;
    private int currentPosition;

    public ViewGroupImageTabStrip(Context context) {
        this(context, null);
    }

    public ViewGroupImageTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setViewGroup(ViewGroup group) {
        viewGroup = group;
        invalidate();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn without a group or with a position outside its children.
        if (viewGroup == null || currentPosition < 0 || currentPosition >= viewGroup.getChildCount()) {
            return;
        }
        View tab = viewGroup.getChildAt(currentPosition);
        // Converts the tab center into this view's coordinates, which assumes both views share a
        // parent. E.g. group left 0, tab left 100 and width 60, strip left 0 give 130; at height
        // 10 the base runs from 120 to 140.
        float center = viewGroup.getLeft() + tab.getLeft() + tab.getWidth() / 2f - getLeft();
        float half = getHeight();
        path.reset();
        path.moveTo(center - half, getHeight());
        path.lineTo(center, 0);
        path.lineTo(center + half, getHeight());
        path.close();
        canvas.drawPath(path, paint);
    }
}
