/*
 * Drives practice screens by tapping an option and then "next". open() starts any PracticeActivity
 * subclass with a "subject" extra. answer() taps the option at the question's answer index, or the
 * one after it with wrap-around. Answers persist between openings in a test, so a later screen
 * sees what an earlier one recorded. The tests cover finishing the bank with its score and streak,
 * answered questions moving last with a tip shown once, and switching to order practice.
 */
package cn.branonex.drivingexam.ui.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.ui.FinishAllQuestionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RandomPracticeActivityTest {

    /**
     * Static and package-visible so other practice tests in this package can reuse it.
     */
    static <T extends PracticeActivity> T open(Class<T> type, int subject) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("subject", subject);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Picks the right option of the question shown, or a wrong one, then goes on. */
    static void answer(PracticeActivity activity, int index, boolean right) {
        // answer is the index of the right option among the child views of question_options.
        int rightOption = activity.questionList.get(index).answer;
        ViewGroup options = activity.findViewById(R.id.question_options);
        // The wrong pick is the next option around: with four options and answer 3 it taps option
        // 0. With a single option it would tap the right one.
        options.getChildAt(right ? rightOption : (rightOption + 1) % options.getChildCount()).performClick();
        activity.findViewById(R.id.practice_next).performClick();
    }

    @Test
    public void answeringTheWholeBankOpensTheResultWithScoreAndRatio() {
        RandomPracticeActivity activity = open(RandomPracticeActivity.class, 1);
        assertEquals("科目一随机练习", ((TextView) activity.findViewById(R.id.abs_title)).getText().toString());
        // Subject 1 gives a bank of six questions here.
        assertEquals(6, activity.questionList.size());
        for (int i = 0; i < 6; i++) {
            // Only the question at index 2 is answered wrong.
            answer(activity, i, i != 2);
        }
        assertEquals("答对5 答错1  6/6", ((TextView) activity.findViewById(R.id.practice_stats)).getText().toString());
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinishAllQuestionActivity.class.getName(), result.getComponent().getClassName());
        // 5 right out of 6 is 83.3%, stored as 83 for both the score and the ratio.
        assertEquals(83, result.getIntExtra(FinishAllQuestionActivity.KEY_SCORE, 0));
        assertEquals(83, result.getIntExtra(FinishAllQuestionActivity.KEY_CORRECT_RATIO, 0));
        // Two right before the wrong one, three after it: the best run kept for the result screen.
        assertEquals(3, activity.getUserPref().getMaxStreak());
    }

    @Test
    public void unansweredQuestionsComeFirstAndTheTipShowsOnceAfterAnAnswer() {
        RandomPracticeActivity first = open(RandomPracticeActivity.class, 4);
        // The tip is shown through a posted dialog fragment, so the looper is idled before looking
        // it up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(first.getSupportFragmentManager().findFragmentByTag("BaseTwoChoiceDialog"));
        int answered = first.questionList.get(0).id;
        // Answering question 0 records it, so the next opening must move it to the end.
        answer(first, 0, true);

        RandomPracticeActivity second = open(RandomPracticeActivity.class, 4);
        shadowOf(Looper.getMainLooper()).idle();
        // The question just answered is now last, because unanswered ones come first.
        assertEquals(answered, second.questionList.get(second.questionList.size() - 1).id);
        DialogFragment tip = (DialogFragment) second.getSupportFragmentManager().findFragmentByTag("BaseTwoChoiceDialog");
        // Once an answer is recorded, the next opening shows the tip.
        assertTrue(tip.getDialog().isShowing());

        RandomPracticeActivity third = open(RandomPracticeActivity.class, 4);
        shadowOf(Looper.getMainLooper()).idle();
        // The tip shows only once: the third opening finds none.
        assertNull(third.getSupportFragmentManager().findFragmentByTag("BaseTwoChoiceDialog"));
    }

    @Test
    public void segmentZeroSwitchesToOrderPracticeOfTheSubject() {
        RandomPracticeActivity activity = open(RandomPracticeActivity.class, 4);
        ((ViewGroup) activity.findViewById(R.id.practice_segment)).getChildAt(0).performClick();
        // Tapping segment 0 both starts OrderPracticeActivity and finishes the random screen.
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderPracticeActivity.class.getName(), order.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Launched with the intent the segment built, so the subject passes through to it.
        OrderPracticeActivity orderPractice = Robolectric.buildActivity(OrderPracticeActivity.class, order).setup().get();
        // Subject 4, chapter by chapter: chapter 2 comes first.
        assertEquals(301, orderPractice.questionList.get(0).id);
    }
}
