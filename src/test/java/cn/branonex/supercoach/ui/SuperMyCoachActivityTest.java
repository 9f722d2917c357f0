/*
 * Robolectric tests drive the my-coach screen for a learner who is signed in and bound to a coach,
 * against a local server whose store the tests read and change. Before each test, signIn gives
 * user 1002 a token in the store and saves the same login in UserManager, so every screen opened
 * afterwards sees that learner. open starts the screen the way the app does, through entry from a
 * plain host activity, and builds it from the intent that entry started. scores reads one page's
 * score list row by row. Loading is asynchronous, so each test waits with TestServer.waitFor
 * before checking views, started intents, toasts and store records.
 */
package cn.branonex.supercoach.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.TestServer;
import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.model.chelun.UserInfo;
import cn.branonex.drivingexam.ui.question.ExamGuideActivity;
import cn.branonex.drivingexam.ui.vip.VipCourseActivityTest;
import cn.branonex.drivingexam.ui.vip.VipExamActivity;
import cn.branonex.drivingexam.widget.BookingTrainActivity;
import cn.branonex.stubserver.Store;
import cn.branonex.stubserver.StubServer;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SuperMyCoachActivityTest {

    /**
     * The server from TestServer.use(), kept so tests can read its store after an action, for
     * example to count synced scores or check the unbind flag.
     */
    private StubServer server;

    /** The learner 1002, bound to coach 2 (李红), signed in. */
    @Before
    public void signIn() {
        server = TestServer.use();
        // The store's record for uid 1002 gets the same token that saveLogin stores on the device
        // on the next line, so the device login and the server record agree.
        server.store().change("users", "uid", "1002", u -> u.addProperty("token", "token"));
        UserManager.getInstance().saveLogin(new Gson().fromJson("{\"uid\":\"1002\",\"phone\":\"13800000002\"}", UserInfo.class), "token");
    }

    private static SuperMyCoachActivity open(int subject) {
        // A host activity lets entry run as it does in the app. Its shadow records the intent
        // entry starts, and the screen is built from that intent, so the extras come from entry
        // and are not rebuilt here.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SuperMyCoachActivity.entry(caller, subject);
        // visible() attaches the window, so lookups through the decor view and performClick on its
        // views work.
        return Robolectric.buildActivity(SuperMyCoachActivity.class, shadowOf(caller).getNextStartedActivity()).setup().visible().get();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The rows of the score page shown, as "score | line under it". */
    private static String scores(SuperMyCoachActivity activity, int page) {
        // page indexes the fragment manager's fragments, which the tests use as the pager's pages:
        // 0 for the first tab, 1 for the one the last test switches to.
        ListView list = activity.getSupportFragmentManager().getFragments().get(page).getView().findViewById(R.id.score_list);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter with no convert view, so rows that are not
            // laid out on screen are read too.
            View row = list.getAdapter().getView(i, null, list);
            // The greedy pattern drops everything up to the last double space of the lower line. A
            // line ending in "  已同步" leaves only "已同步", so a row reads "92分 | 已同步".
            rows.append(text(row, R.id.row_title)).append(" | ").append(text(row, R.id.row_text).replaceAll(".*  ", "")).append("\n");
        }
        return rows.toString();
    }

    @Test
    public void showsTheCoachTheNoticesTheMenuAndTheScores() {
        SuperMyCoachActivity activity = open(1);
        // Both conditions are awaited because the test reads the coach's name and the rolling
        // notice next; one being filled does not show that the other is.
        TestServer.waitFor(() -> "李红".equals(text(activity.getWindow().getDecorView(), R.id.activity_visiting_card_name)) && activity.findViewById(R.id.roll_msg_view).getVisibility() == View.VISIBLE);
        assertEquals("回龙观驾校", text(activity.getWindow().getDecorView(), R.id.activity_visiting_card_school));
        assertEquals("王教练本周六新开练车时段，快去预约", text(activity.getWindow().getDecorView(), R.id.roll_msg_view));
        assertEquals(5, ((android.view.ViewGroup) activity.findViewById(R.id.menu_view)).getChildCount());
        assertTrue(text(activity.getWindow().getDecorView(), R.id.coach_welfare_view).startsWith("学员福利"));
        assertEquals("92分 | 已同步\n", scores(activity, 0));
        assertEquals("一键同步成绩", text(activity.getWindow().getDecorView(), R.id.tv_one_click_sync));
        // With nothing waiting to sync, the sync button is present but disabled. The next test
        // shows it enabled once a local record exists.
        assertFalse(activity.findViewById(R.id.tv_one_click_sync).isEnabled());

        activity.findViewById(R.id.reservationCarView).performClick();
        assertEquals(BookingTrainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.coach_tel).performClick();
        assertEquals("tel:13900000002", shadowOf(activity).getNextStartedActivity().getDataString());
        // Runs the tasks that the tel click posted to the main looper before the next click, so
        // they do not mix with the card click's work.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.coach_top_info_upper_part).performClick();
        Intent card = shadowOf(activity).getNextStartedActivity();
        assertEquals("13900000002", card.getStringExtra(SuperVisitingCardActivity.COACH_MOBILE));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void syncsAnExamTakenOnTheDeviceToTheCoach() {
        // Submitting an exam first leaves a record on the device that the server lacks. It shows
        // as a "0分 | 待同步" row above the server's "92分 | 已同步" row.
        Robolectric.buildActivity(VipExamActivity.class, VipCourseActivityTest.examAsVip("1002", 1)).setup().get()
                .findViewById(R.id.exam_submit).performClick();

        SuperMyCoachActivity activity = open(1);
        TextView sync = activity.findViewById(R.id.tv_one_click_sync);
        TestServer.waitFor(() -> "李红".equals(text(activity.getWindow().getDecorView(), R.id.activity_visiting_card_name)));
        assertEquals("0分 | 待同步\n92分 | 已同步\n", scores(activity, 0));
        assertTrue(sync.isEnabled());
        sync.performClick();
        // Waits for both the toast and the refreshed list, because the rows change only after the
        // sync round trip.
        TestServer.waitFor(() -> "同步成功".equals(ShadowToast.getTextOfLatestToast()) && scores(activity, 0).equals("0分 | 已同步\n92分 | 已同步\n"));
        // The store then holds two score records for uid 1002: the one it had before and the one
        // just synced.
        assertEquals(2, server.store().list("exam_scores", s -> Store.is(s, "uid", "1002")).size());
        // Syncing also clears the unsynced list of the local exam database, so a second sync would
        // find nothing.
        assertTrue(JiaKaoTongApplication.getInstance().getExamRecordDb().getUnsyncedRecords().isEmpty());
    }

    @Test
    public void unbindsTheCoachAfterConfirming() {
        SuperMyCoachActivity activity = open(1);
        TestServer.waitFor(() -> "李红".equals(text(activity.getWindow().getDecorView(), R.id.activity_visiting_card_name)));
        // The menu item is handed straight to onOptionsItemSelected, so no menu has to be
        // inflated. The confirm dialog it raises is awaited before its positive button is clicked.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_unbind));
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(activity::isFinishing);
        assertEquals("解绑成功!", ShadowToast.getTextOfLatestToast());
        // The unbind shows in the store as hasBind 0 under bindCoach.course2Status, and
        // UserManager no longer reports a bound coach.
        assertEquals(0, server.store().find("appoint_users", "uid", "1002").getAsJsonObject("bindCoach")
                .getAsJsonObject("course2Status").get("hasBind").getAsInt());
        assertFalse(UserManager.getInstance().isBindCoach());
    }

    @Test
    public void withoutTheServerTheSubjectFourTabStillShowsTheDevicesExams() {
        // A record kept only on the device, added before the server is made to fail. Its score,
        // 96, is the one the second tab lists as not synced.
        JiaKaoTongApplication.getInstance().getExamRecordDb().addExamRecord(3, 600, 96);
        // From here on every server request fails, so the network-error toast marks the end of the
        // screen's failed load.
        TestServer.fail(true);
        SuperMyCoachActivity activity = open(1);
        TestServer.waitFor(() -> "网络异常，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        assertEquals("96分 | 未同步\n", scores(activity, 1));
        // With the second tab showing, the sync button starts ExamGuideActivity with subject 4
        // instead of syncing.
        activity.findViewById(R.id.tv_one_click_sync).performClick();
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExamGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(4, guide.getIntExtra("subject", 0));
    }
}
