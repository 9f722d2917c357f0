/*
 * An AppCompatEditText with one extra getter, getOriginalText, which returns getText unchanged
 * with no conversion.
 */
package cn.branonex.drivingexam.widget.text;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The forum's text input. */
public class ForumEditText extends AppCompatEditText {

    public ForumEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The text as the user typed it. */
    public CharSequence getOriginalText() {
        return getText();
    }
}
