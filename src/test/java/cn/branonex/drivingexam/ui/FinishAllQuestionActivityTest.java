/*
 * Checks the screen shown after all questions are answered. Values stored in UserManager and the
 * arguments passed to start appear in the header and in three progress lines. The share button
 * then saves a screenshot file that reaches the chosen share channel.
 */
package cn.branonex.drivingexam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.ShareSheet;
import cn.branonex.drivingexam.manager.UserManager;

import com.chelun.clshare.ShareSender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FinishAllQuestionActivityTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheResultAndSharesAScreenshot() {
        // First launch is set 3 days back, so the day line reads 3; the trailing 1000L makes the
        // last multiplication a long.
        UserManager.getInstance().putLong("first_app_launched_time", System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);
        UserManager.getInstance().setRandomRightCount(7);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Arguments 4, 91 and 88 surface as the 科四 subject label, the score 91 and the 88%
        // accuracy asserted below.
        FinishAllQuestionActivity.start(caller, 4, 91, 88);
        FinishAllQuestionActivity activity = Robolectric.buildActivity(FinishAllQuestionActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().visible().get();

        assertEquals("恭喜答完所有题", text(activity, R.id.abs_title));
        assertEquals("科四预测:", text(activity, R.id.statistic_subject));
        assertEquals("91", text(activity, R.id.statistic_score));
        assertEquals("这是你在驾考通的第3天", text(activity, R.id.tv_progress_first));
        assertEquals("答题正确率88%", text(activity, R.id.tv_progress_second));
        assertEquals("最高连续答对7题", text(activity, R.id.tv_progress_third));

        activity.findViewById(R.id.statistic_share_action).performClick();
        assertEquals("正在准备分享…", ShadowToast.getTextOfLatestToast());
        // Picks the first sheet entry; a non-empty image file shows that the screenshot was
        // written before sending.
        ShareSheet.pick(0);
        assertEquals("微信", ShareSender.getLastChannel());
        assertTrue(new File(ShareSender.getLastContent().getString("imagePath")).length() > 0);
    }
}
