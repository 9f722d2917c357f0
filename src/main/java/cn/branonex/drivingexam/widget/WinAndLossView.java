/*
 * Shows win and lose as given, joined by one space; setWinAndLoss adds no labels, so callers pass
 * them already worded.
 */
package cn.branonex.drivingexam.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The player's record of wins and losses, e.g. "3胜 2负"; a tap opens the history.
 */
public class WinAndLossView extends AppCompatTextView {

    public WinAndLossView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWinAndLoss(String win, String lose) {
        setText(win + " " + lose);
    }
}
