/*
 * Keeps its own copy of the notices and the index of the one shown. setMessages fills the copy and
 * shows the first notice; between startRoll and stopRoll, a Runnable reposts itself on the view's
 * message queue and moves the index forward.
 */
package cn.branonex.drivingexam.widget.coach;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import cn.branonex.drivingexam.model.coach.CoachNotification;

import java.util.ArrayList;
import java.util.List;

/** A bar of notices that shows one at a time and rolls on to the next every few seconds while rolling. */
public class RollMessageView extends AppCompatTextView {

    private static final long ROLL_MS = 3000;

    private final List<CoachNotification> messages = new ArrayList<>();
    private int current;
    private final Runnable roll = new Runnable() {
        @Override
        public void run() {
            // The modulo in show wraps the index: with three notices, current 2 becomes 3 % 3 = 0.
            show(current + 1);
            // Reposts itself, so rolling goes on until stopRoll removes it.
            postDelayed(this, ROLL_MS);
        }
    };

    public RollMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMessages(List<CoachNotification> list) {
        messages.clear();
        messages.addAll(list);
        setVisibility(View.VISIBLE);
        show(0);
    }

    private void show(int index) {
        // With no notices, both the text and the index stay as they were.
        if (!messages.isEmpty()) {
            current = index % messages.size();
            setText(messages.get(current).getContent());
        }
    }

    public void startRoll() {
        // Removing the pending roll first means repeated startRoll calls never run two rolls at
        // once.
        removeCallbacks(roll);
        postDelayed(roll, ROLL_MS);
    }

    public void stopRoll() {
        removeCallbacks(roll);
    }
}
