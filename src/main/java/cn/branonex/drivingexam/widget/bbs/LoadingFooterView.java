/*
 * A centred text line with three status methods; each call replaces the text with one string
 * resource, so the last call is what shows, and no other state is kept.
 */
package cn.branonex.drivingexam.widget.bbs;

import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import cn.branonex.drivingexam.R;

/** The state line under a list: more to load, nothing more, or a network failure. */
public class LoadingFooterView extends AppCompatTextView {

    public LoadingFooterView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // 12dp in whole pixels, truncated toward zero: at density 2.75 this gives 33.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    public void showMore() {
        setText(R.string.load_more_loading);
    }

    public void showNoData() {
        setText(R.string.load_more_nomore);
    }

    public void showNetError() {
        setText(R.string.tips_net_error);
    }
}
