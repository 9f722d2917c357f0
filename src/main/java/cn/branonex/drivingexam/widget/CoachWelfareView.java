/*
 * A text view that, given a welfare item, becomes visible, shows the item's title and text, and
 * opens its url in WebActivity on a tap.
 */
package cn.branonex.drivingexam.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import cn.branonex.drivingexam.ui.WebActivity;
import cn.branonex.supercoach.jsonbean.SuperMyCoachInfo;

/** The welfare my coach's page offers: its title and text; it opens its page when it has one. */
public class CoachWelfareView extends AppCompatTextView {

    public CoachWelfareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** from: where it is shown (1: my coach). */
    public void setData(final SuperMyCoachInfo.WelfareInfo welfare, int from) {
        // Made visible here, so a view hidden in the layout appears once data arrives.
        setVisibility(View.VISIBLE);
        setText(welfare.title + (TextUtils.isEmpty(welfare.content) ? "" : "\n" + welfare.content));
        // An empty url sets a null listener, which replaces the one from an earlier bind, so a
        // reused view does not keep an old link.
        setOnClickListener(TextUtils.isEmpty(welfare.url) ? null : v -> WebActivity.start(getContext(), welfare.url));
    }
}
