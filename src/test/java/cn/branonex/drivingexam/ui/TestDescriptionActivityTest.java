/*
 * Drives TestDescriptionActivity the way a real caller would. start() is invoked on a bare host
 * activity, the intent it fires is taken from the host's shadow, and the screen is built from that
 * intent. The first test follows a knowledge point from its rendered description to the practice
 * screen for its questions. The second covers a point that has no questions, and the case where no
 * model is passed at all.
 */
package cn.branonex.drivingexam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.model.TestDescriptionModel;
import cn.branonex.drivingexam.ui.question.SpecialPracticeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TestDescriptionActivityTest {

    /**
     * Host activity for start(). It is reassigned on every open() call, so each opened screen has
     * its own caller.
     */
    private Activity caller;

    /**
     * A null knowledgeId gives a null model, which is how the test reaches the no-point case.
     * Otherwise the model always carries the same fixed HTML description, which the first test
     * looks for in the WebView.
     */
    private TestDescriptionActivity open(String name, String knowledgeId) {
        TestDescriptionModel model = null;
        if (knowledgeId != null) {
            model = new TestDescriptionModel();
            model.name = name;
            model.description = "<p>上车先系安全带</p>";
            model.knowledgeId = knowledgeId;
        }
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        TestDescriptionActivity.start(caller, model, 1);
        return Robolectric.buildActivity(TestDescriptionActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheKnowledgePointAndOpensItsQuestions() {
        TestDescriptionActivity activity = open("安全装置", "5");
        assertEquals("安全装置", text(activity, R.id.abs_title));
        // The description is rendered by the WebFragment tagged "vp_detail_web", and that
        // fragment's root view is the WebView checked on the next line.
        WebView page = (WebView) ((WebFragment) activity.getSupportFragmentManager().findFragmentByTag("vp_detail_web")).getView();
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<p>上车先系安全带</p>"));
        // The count in the label matches the question bank for point 5, which holds two questions;
        // the practice screen opened below shows 1/2 to agree.
        assertEquals("相关考题 (2) ", text(activity, R.id.tvQuestion));

        activity.findViewById(R.id.tvQuestion).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        SpecialPracticeActivity practice = Robolectric.buildActivity(SpecialPracticeActivity.class, intent).setup().get();
        assertEquals("安全装置", text(practice, R.id.abs_title));
        assertEquals("1. 驾驶机动车上路前，驾驶人和乘车人都应当系好安全带。", text(practice, R.id.question_text));
        assertEquals("答对0 答错0  1/2", text(practice, R.id.practice_stats));
    }

    @Test
    public void aPointWithoutQuestionsSaysSoAndNoPointHidesTheButton() {
        TestDescriptionActivity empty = open("", "99");
        // An empty name falls back to a generic title rather than leaving the bar blank.
        assertEquals("考点", text(empty, R.id.abs_title));
        assertEquals("相关考题 (0) ", text(empty, R.id.tvQuestion));
        empty.findViewById(R.id.tvQuestion).performClick();
        assertEquals("没有题库哦", ShadowToast.getTextOfLatestToast());
        // With zero questions the click only shows a toast, so the next started intent is null.
        assertEquals(null, shadowOf(empty).getNextStartedActivity());

        // With a null model the question button is removed entirely.
        assertEquals(View.GONE, open(null, null).findViewById(R.id.tvQuestion).getVisibility());
    }
}
