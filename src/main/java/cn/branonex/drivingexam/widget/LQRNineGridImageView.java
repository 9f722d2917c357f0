/*
 * Shows up to nine items as square image cells in a grid. setImagesData clears the children and
 * picks the column count from the item count. It then asks the adapter to make and fill one
 * ImageView per item, so the adapter must be set first or no images appear. Measuring and layout
 * cut the width into equal square cells and fill them row by row.
 */
package cn.branonex.drivingexam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Up to nine pictures in square cells, as a group avatar: one picture fills the view, two to four
 * take two columns, more take three.
 */
public class LQRNineGridImageView<T> extends ViewGroup {

    private static final int MAX = 9;
    private NineGridAdapter<T> adapter;
    private int columns = 1;

    public LQRNineGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(NineGridAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public void setImagesData(List<T> items) {
        removeAllViews();
        int count = Math.min(items == null ? 0 : items.size(), MAX);
        columns = count <= 1 ? 1 : count <= 4 ? 2 : 3;
        for (int i = 0; i < count && adapter != null; i++) {
            ImageView imageView = adapter.generateImageView(getContext());
            addView(imageView);
            adapter.onDisplayImage(getContext(), imageView, items.get(i));
        }
        requestLayout();
    }

    private int cell(int width) {
        return width / columns;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = cell(width);
        // Height follows the child count and ignores the height spec. Five items at width 300 give
        // three columns of 100, (5 + 2) / 3 = 2 rows, and a height of 200.
        int rows = (getChildCount() + columns - 1) / columns;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, rows * cell);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cell(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Integer division leaves width % columns pixels unused at the right. In the grid
            // above, item 4 sits at left 100, top 100.
            int left = (i % columns) * cell;
            int top = (i / columns) * cell;
            child.layout(left, top, left + cell, top + cell);
        }
    }
}
