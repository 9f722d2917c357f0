/*
 * Builds marked text by rewriting the TextView's own text: each mark goes in front of whatever is
 * there, and the picture mark is appended at the end. A later setText drops all marks, which is
 * why the text must come first.
 */
package cn.branonex.drivingexam.widget.text;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import cn.branonex.drivingexam.utils.HtmlTextUtils;

/**
 * A topic's title or text with its marks: a coloured tag label and the essence, question and
 * solved marks in front, and a picture mark behind. Set the text first, then the marks.
 */
public class ForumTextView extends AppCompatTextView {

    /**
     * Used for every mark, and for a tag whose colour does not parse.
     */
    private static final int MARK_COLOR = 0xFFFF7043;

    public ForumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The topic has pictures. */
    public void showImageIndicator() {
        append(" [图片]");
    }

    /** The tag in front, in color ("#RRGGBB"; the mark colour when it is not one); none when tag is empty. */
    public void setTagLabel(String color, String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        int value = MARK_COLOR;
        // Any parse failure falls back to MARK_COLOR instead of leaving the tag uncoloured.
        try {
            value = Color.parseColor(color);
        } catch (RuntimeException e) {
            // not a colour: the mark colour
        }
        prefix("[" + tag + "]", value);
    }

    /** The essence mark. */
    public void showTypeMark() {
        prefix("[精]", MARK_COLOR);
    }

    /** The marks of the topic's type flags: 8 essence, 0x100 a question, solved when it has a good answer. */
    public void setTopicType(String type, int goodAnswer) {
        // Each prefix goes in front of the one before, so a question that is also essence reads
        // "[精] [问答] text".
        int flags = HtmlTextUtils.getTypeFlags(type);
        if ((flags & 0x100) != 0) {
            prefix(goodAnswer == 1 ? "[已解决]" : "[问答]", MARK_COLOR);
        }
        if ((flags & 8) != 0) {
            showTypeMark();
        }
    }

    private void prefix(String mark, int color) {
        SpannableString label = new SpannableString(mark + " ");
        // The colour spans the mark only; the trailing space stays plain.
        label.setSpan(new ForegroundColorSpan(color), 0, mark.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(TextUtils.concat(label, getText()));
    }
}
