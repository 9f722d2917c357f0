/*
 * Checks the exam-booking screen against the test server's seed data. Each test starts it the way
 * the app does and waits until loading is over. It then reads the subject, the place, the session
 * table, the empty state, the error tip or the chosen share channel.
 */
package cn.branonex.drivingexam.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.ShareSheet;
import cn.branonex.drivingexam.TestServer;
import cn.branonex.drivingexam.share.ShareItem;
import cn.branonex.drivingexam.ui.apply.MapActivity;

import com.chelun.clshare.ShareSender;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppointExamActivityTest {

    @Before
    public void setUp() {
        // Fresh seed data and normal replies for every test.
        TestServer.use();
    }

    private AppointExamActivity open(int course, String from, String to, String place) {
        // A bare caller lets start build the real intent, which is then run as the booking screen.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AppointExamActivity.start(caller, "C1", course, from, to, place);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        AppointExamActivity activity = Robolectric.buildActivity(AppointExamActivity.class, intent).setup().get();
        // Ends once the tip is hidden or shows anything but the loading text, which covers
        // success, empty and error alike.
        TestServer.waitFor(() -> activity.findViewById(R.id.tipView).getVisibility() != View.VISIBLE
                || !activity.getString(R.string.tips_loading).equals(text(activity, R.id.tips_text)));
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the table, row by row. */
    private static List<String> cells(Activity activity) {
        List<String> texts = new ArrayList<>();
        ViewGroup form = activity.findViewById(R.id.formView);
        for (int r = 0; r < form.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) form.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                texts.add(((TextView) row.getChildAt(c)).getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void showsThePlaceAndItsSessionsPerDate() {
        // Course 2 over a three-date range at place 1101001, where the seed data has sessions.
        AppointExamActivity activity = open(2, "2030-06-03", "2030-06-05", "1101001");
        assertEquals("科目二", text(activity, R.id.tv_subject));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvEndDate).getVisibility());
        assertEquals("北京市小汤山考场", text(activity, R.id.tv_school));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivArrow).getVisibility());
        List<String> cells = cells(activity);
        // Corner and three dates, then a row per session: its number and each date's booked/places.
        assertEquals(12, cells.size());
        // A date cell holds two lines; the second is the date.
        assertEquals("06月03号", cells.get(1).split("\n")[1]);
        // Cells 4 to 11: the 4 header cells plus 2 session rows of 4 make the 12 checked above.
        assertEquals(List.of("一", "35/60", "暂无", "12/60", "二", "60/60", "暂无", "暂无"), cells.subList(4, 12));

        // Tapping the place row opens the map.
        activity.findViewById(R.id.enterMap).performClick();
        assertEquals(MapActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sharesAPictureOfThePlace() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AppointExamActivity.start(caller, "C1", 3, "2030-06-03", "", "1101001");
        AppointExamActivity activity = Robolectric.buildActivity(AppointExamActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().visible().get();
        // Waits for the tip to be GONE, not just off its loading text.
        TestServer.waitFor(() -> activity.findViewById(R.id.tipView).getVisibility() == View.GONE);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_share));
        // Position 1 of the share list must map to ShareItem.WechatCircle.
        ShareSheet.pick(1);
        assertEquals(ShareItem.WechatCircle.channelName, ShareSender.getLastChannel());
    }

    @Test
    public void aRangeWithoutSessionsShowsTheEmptyState() {
        // Course 4 with a single date at place 1101002, which the seed data leaves without
        // sessions.
        AppointExamActivity activity = open(4, "2030-06-03", "", "1101002");
        assertEquals("科目四", text(activity, R.id.tv_subject));
        assertEquals(View.GONE, activity.findViewById(R.id.tvZhi).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_address).getVisibility());
        // The empty state shows in place of the table.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.coupon_state_gif).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.scrollView).getVisibility());
    }

    @Test
    public void aFailedRequestShowsTheErrorTip() {
        // Switched on before opening, so the very first request gets HTTP 500.
        TestServer.fail(true);
        AppointExamActivity activity = open(2, "2030-06-03", "2030-06-05", "1101001");
        assertEquals(activity.getString(R.string.tips_load_error), text(activity, R.id.tips_text));
    }
}
