/*
 * Runs the sprint-test screens under Robolectric. A plain caller Activity launches each screen,
 * and the Intent it started is taken with shadowOf and built into the real activity. Clicks are
 * followed by draining the main looper so posted work has run before the assertions. What the
 * screens save lands in the UserManager singleton: the share status and the per-course exam times.
 * The tests read those values back. Both tests use pickExamDay to choose and save a date.
 */
package cn.branonex.drivingexam.ui.sprinttest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.ShareSheet;
import cn.branonex.drivingexam.manager.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SprintTestActivityTest {

    /**
     * The cast fails the test with a ClassCastException if the id does not name a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Sets the picker to the day `days` from today and saves it. */
    private static long pickExamDay(Activity activity, int days) {
        // Uses the current clock and default zone, so the chosen date moves with the day of the
        // run. Adding days across a month end rolls into the next month.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        ((DatePicker) activity.findViewById(R.id.sprint_exam_date)).updateDate(day.get(Calendar.YEAR),
                day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The click saves whatever date the picker holds, and the idle lets the screen's posted UI
        // updates run before the caller asserts.
        activity.findViewById(R.id.sprint_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the picked date at the current time of day, not midnight, so callers compare the
        // saved time within a day's tolerance instead of testing for equality.
        return day.getTimeInMillis();
    }

    @Test
    public void sharingOpensTheSprintTestThenTheExamDateIsAskedAndCountedDown() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // launch only starts an Intent from the caller. getNextStartedActivity removes it from the
        // queue so the screen can be built with its extras, here course 4.
        SprintTestActivity.launch(caller, 4);
        SprintTestActivity sprint = Robolectric.buildActivity(SprintTestActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals("考前冲刺", text(sprint, R.id.abs_title));
        assertEquals("科目四考前冲刺", text(sprint, R.id.sprint_course));

        // Before sharing, the button opens the share sheet rather than the date step. Picking
        // entry 0 and idling must set share status 1 and switch to the opened title.
        sprint.findViewById(R.id.sprint_button).performClick();
        ShareSheet.pick(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, UserManager.getInstance().getShareStatus());
        assertEquals("成功开通", text(sprint, R.id.abs_title));

        long day = pickExamDay(sprint, 12);
        // 24 * 3600 * 1000 = 86,400,000 ms, one day, so any time of day the screen stores for the
        // picked date passes.
        assertTrue(Math.abs(UserManager.getInstance().getCourseFourExamTime() - day) < 24 * 3600 * 1000L);
        assertEquals("考前冲刺", text(sprint, R.id.abs_title));
        // Picking 12 days ahead must bring back the sprint title and a 12-day countdown.
        assertEquals("距离考试还有12天", text(sprint, R.id.sprint_info));
    }


    @Test
    public void theOpenedPageAsksTheExamDateAndGoesOnToTheSprintTest() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Course 1 here, so the date is expected under the course-one exam time.
        SuccessOpenSprintTestActivity.launch(caller, 1);
        SuccessOpenSprintTestActivity opened = Robolectric.buildActivity(SuccessOpenSprintTestActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals("成功开通", text(opened, R.id.abs_title));

        long day = pickExamDay(opened, 3);
        assertTrue(Math.abs(UserManager.getInstance().getCourseOneExamTime() - day) < 24 * 3600 * 1000L);
        // After saving, the opened page must start the sprint test for COURSETYPE 1 and finish
        // itself.
        Intent next = shadowOf(opened).getNextStartedActivity();
        assertEquals(SprintTestActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("COURSETYPE", 0));
        assertTrue(opened.isFinishing());
    }
}
