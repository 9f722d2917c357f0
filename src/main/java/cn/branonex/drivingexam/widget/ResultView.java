/*
 * Inflates its rows from a layout into itself and fills them in setResult. It sets seven texts by
 * id, then gives four bars layout weights equal to their shares. Each bar must sit in a
 * LinearLayout, since share casts its layout parameters to that type.
 */
package cn.branonex.drivingexam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.drivingexam.R;

/**
 * The comparison of a PK result: the result line, then the right answers and the times of both
 * sides, each with a bar split by the sides' shares, and the right rates.
 */
public class ResultView extends LinearLayout {

    public ResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_pk_result, this);
    }

    /**
     * Shares are of the sum of both sides (0..1). The last two arguments are the callers' display
     * style and animation flag; the bars are drawn at once in one style.
     */
    public void setResult(String title, String myRight, float myRightShare, String otherRight, String myPct,
                          float otherRightShare, String otherPct, String myTime, float myTimeShare,
                          String otherTime, int style, boolean animate) {
        text(R.id.pkResultTitle, title);
        text(R.id.pkMyRight, myRight);
        text(R.id.pkOtherRight, otherRight);
        text(R.id.pkMyPct, myPct);
        text(R.id.pkOtherPct, otherPct);
        text(R.id.pkMyTime, myTime);
        text(R.id.pkOtherTime, otherTime);
        share(R.id.pkMyRightBar, myRightShare);
        share(R.id.pkOtherRightBar, otherRightShare);
        share(R.id.pkMyTimeBar, myTimeShare);
        // Only the time bars come from one share: myTimeShare 0.3 gives the other side 0.7. The
        // two right-answer shares are passed in separately.
        share(R.id.pkOtherTimeBar, 1 - myTimeShare);
    }

    private void text(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    private void share(int id, float share) {
        View bar = findViewById(id);
        LayoutParams params = (LayoutParams) bar.getLayoutParams();
        // Weight divides a row's free space among its children by ratio, so a bar's width follows
        // its share against its neighbours.
        params.weight = share;
        bar.setLayoutParams(params);
    }
}
