/*
 * setType fills the inflated text and button from the chosen StateType, and hides the button when
 * that type has no label. getBtnView hands out the same button, so a click set on it applies to
 * every later state.
 */
package cn.branonex.drivingexam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.drivingexam.R;

/**
 * A state picture with its text and, for states that lead somewhere, a button. Without a type it
 * tells that there is nothing to show.
 */
public class StateGifView extends LinearLayout {

    /**
     * Each constant holds its message and its button label; a null label, as for NO_ARRANGE, means
     * no button.
     */
    public enum StateType {
        WAIT_COACH_AGREE("已申请绑定教练，等待教练同意", "去看看"),
        NO_OPEN_APPOINT_CAR("教练还未开通约车功能", "邀请教练开通"),
        GO_TO_BIND("绑定教练后才能预约练车", "去绑定"),
        COACH_FOLLOW_YOU_WAIT_YOU_AGREE("有教练邀请你成为他的学员", "去看看"),
        NO_ARRANGE("教练当天没有安排练车", null);

        final String text;
        final String button;

        StateType(String text, String button) {
            this.text = text;
            this.button = button;
        }
    }

    private final TextView text;
    private final Button button;

    public StateGifView(Context context) {
        this(context, null);
    }

    public StateGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        inflate(context, R.layout.view_state_gif, this);
        // Both views must exist in view_state_gif, since setType uses them without a null check.
        text = findViewById(R.id.state_text);
        button = findViewById(R.id.state_button);
    }

    public void setType(StateType type) {
        text.setText(type.text);
        // The label is set even when null; only the visibility below decides whether it shows.
        button.setText(type.button);
        button.setVisibility(type.button != null ? VISIBLE : GONE);
    }

    /** The button of the state, whose click the screen sets. */
    public View getBtnView() {
        return button;
    }
}
