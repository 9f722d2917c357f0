/*
 * Builds a table from flat cell lists. setData clears the view, then adds a header row led by an
 * empty title cell. After that it starts a new horizontal row every columnCount cells and leads
 * each row with the matching row title. Each cell is a TextView whose layout weight is its span
 * (below 1 counts as 1), so cells share a row's width in proportion to their spans.
 */
package cn.branonex.drivingexam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.drivingexam.R;

import java.util.List;

/**
 * A table: a header row of column cells over rows of data cells, each row led by its title cell
 * in the first column.
 */
public class FormView extends LinearLayout {

    /** A cell: a row title, a column header, or data; span is the columns it takes. */
    public static class Cell {
        public boolean isTitle;
        public boolean isHeader;
        public int span;
        public String text;
    }

    public FormView(Context context) {
        this(context, null);
    }

    public FormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * rowTitles: one per data row; cells: the columnCount headers, then the data row by row.
     */
    public void setData(List<Cell> rowTitles, List<Cell> cells, int columnCount) {
        removeAllViews();
        LinearLayout row = newRow();
        row.addView(newCell(null, 1, true));
        for (int i = 0; i < cells.size(); i++) {
            Cell cell = cells.get(i);
            // Index i starts a data row when it is past the header cells and a whole multiple of
            // columnCount beyond them. With columnCount 3, rows start at i = 3, 6 and 9 and take
            // row titles 0, 1 and 2. columnCount must be at least one once cells is non-empty,
            // since it is the divisor here.
            if (i >= columnCount && (i - columnCount) % columnCount == 0) {
                row = newRow();
                int title = (i - columnCount) / columnCount;
                // A row with no entry in rowTitles gets an empty lead cell.
                row.addView(newCell(title < rowTitles.size() ? rowTitles.get(title).text : null, 1, true));
            }
            row.addView(newCell(cell.text, Math.max(cell.span, 1), cell.isHeader));
        }
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView newCell(String text, int span, boolean heading) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(4, 12, 4, 12);
        view.setBackgroundResource(heading ? R.drawable.bg_form_heading : R.drawable.bg_form_cell);
        view.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, span));
        return view;
    }
}
