/*
 * A vertical row that inflates the card item layout into itself and shows one activity's text,
 * with a divider the owner turns on or off. Callers set the data, then call showDivider or
 * setLastItem according to the row's place in the list.
 */
package cn.branonex.drivingexam.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.supercoach.jsonbean.CoachCardInfo;

import cn.branonex.drivingexam.R;

/** An activity on a coach's card: its title and text, with a line under it unless it is the last. */
public class ActivityItemView extends LinearLayout {

    private final TextView text;
    private final View divider;

    public ActivityItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Inflating with this row as the root attaches the layout's views to it, so the lookups
        // below find them.
        LayoutInflater.from(context).inflate(R.layout.view_card_activity_item, this);
        text = findViewById(R.id.card_activity_text);
        divider = findViewById(R.id.card_activity_divider);
    }

    /** click: what a tap on the row does; null for nothing. */
    public void setData(CoachCardInfo.ActivityEntity activity, View.OnClickListener click) {
        setText(activity.title, activity.desc);
        setOnClickListener(click);
    }

    /**
     * Package-private, so CouponItemView can reuse it with its own title.
     */
    void setText(String title, String desc) {
        // With no description the title stands alone; otherwise the description goes on a second
        // line under the title.
        text.setText(desc == null || desc.isEmpty() ? title : title + "\n" + desc);
    }

    public void showDivider() {
        divider.setVisibility(View.VISIBLE);
    }

    public void setLastItem() {
        divider.setVisibility(View.GONE);
    }
}
