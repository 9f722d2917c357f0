/*
 * Opens the tip screen with a "title" extra and checks its heading, the asset page it loads and
 * that tapping top_view closes it. The loaded URL carries a type parameter chosen from the title.
 * A title the screen has no page for, 天气, makes it finish straight away.
 */
package cn.branonex.drivingexam.ui.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cn.branonex.drivingexam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuestionSpecialTipActivityTest {

    private static QuestionSpecialTipActivity open(String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionSpecialTipActivity.class).putExtra("title", title);
        return Robolectric.buildActivity(QuestionSpecialTipActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheTipsOfTheTitleAndClosesFromAbove() {
        QuestionSpecialTipActivity activity = open("酒驾");
        assertEquals("酒驾题记忆点", ((TextView) activity.findViewById(R.id.title_view)).getText().toString());
        // The title 酒驾 selects type=jiujia in the asset URL, and the heading is the title followed
        // by 题记忆点.
        assertEquals("file:///android_asset/memory/question_tip.html?type=jiujia",
                shadowOf(activity.webview).getLastLoadedUrl());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.top_view).performClick();
        assertTrue(activity.isFinishing());

        assertTrue(open("天气").isFinishing());
    }
}
