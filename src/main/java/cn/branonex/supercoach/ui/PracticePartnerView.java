/*
 * A checkable text view for the sparring service. displayView writes the name, the price in yuan
 * and the description into one text, and setCheckStatus drives the check mark.
 */
package cn.branonex.supercoach.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import cn.branonex.supercoach.jsonbean.CoachCardInfo;

/** The sparring service on a coach's card: its name, price and what it offers, with a check mark. */
public class PracticePartnerView extends AppCompatCheckedTextView {

    public PracticePartnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void displayView(CoachCardInfo.SparringEntity sparring) {
        // A null desc leaves the second line blank. For example, title 陪练 with price 200 gives "陪练
        // 200元" followed by an empty line.
        setText(sparring.title + "  " + sparring.price + "元\n" + (sparring.desc == null ? "" : sparring.desc));
    }

    public void setCheckStatus(boolean checked) {
        setChecked(checked);
    }
}
