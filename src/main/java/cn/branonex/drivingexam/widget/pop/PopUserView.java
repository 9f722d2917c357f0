/*
 * A vertical LinearLayout that builds its two white TextViews in code on a blue background.
 * setTitle and setDetail each change only their own line.
 */
package cn.branonex.drivingexam.widget.pop;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.drivingexam.R;

/**
 * A bubble of two lines, a title over a detail.
 */
public class PopUserView extends LinearLayout {

    /**
     * The top line; detail sits under it because it is added second.
     */
    private final TextView title;
    private final TextView detail;

    public PopUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.blue_normal);
        // The same default padding on all four sides, so the text never touches the bubble's edge.
        int padding = getResources().getDimensionPixelSize(R.dimen.default_padding);
        setPadding(padding, padding, padding, padding);
        title = new TextView(context);
        detail = new TextView(context);
        title.setTextColor(Color.WHITE);
        detail.setTextColor(Color.WHITE);
        addView(title);
        addView(detail);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setDetail(String text) {
        detail.setText(text);
    }
}
