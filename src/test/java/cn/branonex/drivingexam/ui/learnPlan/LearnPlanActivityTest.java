/*
 * Tests LearnPlanActivity, which shows preset study plans and lets the user join one, switch to
 * another or abandon it, then go to practise or to the alarm clock. The chosen plan is kept in
 * UserManager preferences under prefs_study_plan_index and prefs_study_plan_title, which the tests
 * seed and read back. Everything runs on Robolectric's paused main looper, so the helpers idle it
 * after opening, clicking and confirming, before anything is checked.
 */
package cn.branonex.drivingexam.ui.learnPlan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.manager.StudyPlanManager;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.ui.SlidingMainActivity;
import cn.branonex.drivingexam.ui.alarmclock.ClockMainAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LearnPlanActivityTest {

    private static LearnPlanActivity open() {
        LearnPlanActivity plan = Robolectric.buildActivity(LearnPlanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LearnPlanActivity.class)).setup().get();
        // Lets 100 ms of posted work run, so the first plan and its day list are drawn before the
        // test reads them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return plan;
    }

    private static String button(LearnPlanActivity plan) {
        return ((TextView) plan.findViewById(R.id.activity_learn_plan_btn)).getText().toString();
    }

    /** Clicks and lets the click's debounce pass, as the next frame does. */
    private static void click(LearnPlanActivity plan, int id) {
        plan.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles so the confirm dialog is shown, presses its positive button, then idles again so the
     * choice is applied.
     */
    private static void confirm() {
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void joinsTheShownPlanAndGoesToPractise() {
        LearnPlanActivity plan = open();
        ListView days = plan.findViewById(R.id.activity_learn_plan_listView);
        assertEquals("30天计划", ((TextView) plan.findViewById(R.id.activity_learn_cartoon1_title)).getText().toString());
        assertEquals(4, days.getAdapter().getCount());
        assertEquals("我要参加", button(plan));

        // Choosing the second plan shows three rows. Joining it stores index 1 and its title,
        // marks it checked, and turns the button into 去练习 at full opacity.
        click(plan, R.id.activity_learn_cartoon2);
        assertEquals(3, days.getAdapter().getCount());
        click(plan, R.id.activity_learn_plan_btn_bg);
        assertEquals("参加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, UserManager.getInstance().getInt("prefs_study_plan_index", -1));
        assertEquals("10天计划", UserManager.getInstance().getString("prefs_study_plan_title", null));
        assertEquals(View.VISIBLE, plan.findViewById(R.id.activity_learn_cartoon2_check).getVisibility());
        assertEquals("去练习", button(plan));
        assertEquals(1f, days.getAlpha(), 0f);

        // With last_tab_testing_index set to 4, going to practise opens the main screen on
        // destination_sign with 3 as its tab index extra.
        UserManager.getInstance().putInt("last_tab_testing_index", 4);
        click(plan, R.id.activity_learn_plan_btn_bg);
        Intent practise = shadowOf(plan).getNextStartedActivity();
        assertEquals(SlidingMainActivity.class.getName(), practise.getComponent().getClassName());
        assertEquals("destination_sign", practise.getStringExtra("destination_tab"));
        assertEquals(3, practise.getIntExtra("extra_set_type_go_tab_index", 0));

        click(plan, R.id.activity_learn_alarm);
        assertEquals(ClockMainAct.class.getName(), shadowOf(plan).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changesAndAbandonsAPlanOnlyAfterConfirming() {
        // Starts already joined to plan 0, so the button reads 去练习.
        UserManager.getInstance().putInt("prefs_study_plan_index", 0);
        LearnPlanActivity plan = open();
        assertEquals("去练习", button(plan));

        // Viewing a different plan offers 更换计划 and dims its list to 0.7. The switch happens only
        // after the dialog is confirmed, and it stores index 2 and that plan's title.
        click(plan, R.id.activity_learn_cartoon3);
        assertEquals("更换计划", button(plan));
        assertEquals(0.7f, ((ListView) plan.findViewById(R.id.activity_learn_plan_listView)).getAlpha(), 0f);
        click(plan, R.id.activity_learn_plan_btn_bg);
        confirm();
        assertEquals(2, UserManager.getInstance().getInt("prefs_study_plan_index", -1));
        assertEquals("5天计划", UserManager.getInstance().getString("prefs_study_plan_title", null));

        // Abandoning, also confirmed, resets the index to -1, clears the StudyPlanManager.KEY_PLAN
        // entry and brings back 我要参加.
        shadowOf(plan).clickMenuItem(R.id.menu_abandon);
        confirm();
        assertEquals(-1, UserManager.getInstance().getInt("prefs_study_plan_index", 0));
        assertNull(UserManager.getInstance().getString(StudyPlanManager.KEY_PLAN, null));
        assertEquals("我要参加", button(plan));
    }
}
