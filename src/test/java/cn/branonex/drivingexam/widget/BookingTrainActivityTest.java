/*
 * Drives the practice-booking screen against the StubServer, with learners signed in through
 * TestServer.signInLearner. The learner's coach binding and the server's records decide what the
 * screen shows. It either lists the bound coach's dates and bookable periods, or shows a state
 * page whose message and button lead elsewhere. Tests wait for replies with waitFor, click rows
 * and buttons, and check both the views and the server's store for bookings and invites.
 */
package cn.branonex.drivingexam.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.TestServer;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.ui.CoachFollowMeActivity;
import cn.branonex.drivingexam.ui.MyAppointmentActivity;
import cn.branonex.stubserver.StubServer;
import cn.branonex.supercoach.ui.SuperCoachListActivity;
import cn.branonex.supercoach.ui.SuperMyCoachActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookingTrainActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        // Kept to read appointments and invites back from the server's store.
        server = TestServer.use();
    }

    private static BookingTrainActivity open() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        BookingTrainActivity.launch(caller, null);
        // visible() attaches the window so the RecyclerViews lay out their rows and getChildCount
        // reflects them.
        return Robolectric.buildActivity(BookingTrainActivity.class, shadowOf(caller).getNextStartedActivity()).setup().visible().get();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void booksAFreePeriodOfTheBoundCoach() {
        TestServer.signInLearner("1002");
        BookingTrainActivity activity = open();
        RecyclerView slots = activity.findViewById(R.id.recyclerView);
        // Waits for both the list's visibility and its two rows, since they arrive from separate
        // steps.
        TestServer.waitFor(() -> slots.getVisibility() == View.VISIBLE && slots.getChildCount() == 2);
        assertEquals("李红", text(activity.getWindow().getDecorView(), R.id.tv_coach_name));
        assertEquals("最近发布了3节课程", text(activity.getWindow().getDecorView(), R.id.tv_has_course));
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.dateRecyclerView)).getAdapter().getItemCount());
        // The first period is already booked on the server, and the second is open.
        assertEquals("已预约", text(slots.getChildAt(0), R.id.slot_book));
        assertEquals("预约", text(slots.getChildAt(1), R.id.slot_book));

        // Booking the second period must raise its count to one of two places, show a success
        // toast and add one appointment for period 502 on the server.
        slots.getChildAt(1).findViewById(R.id.slot_book).performClick();
        TestServer.waitFor(() -> "已约1/2".equals(text(slots.getChildAt(1), R.id.slot_places)));
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已预约", text(slots.getChildAt(1), R.id.slot_book));
        assertEquals(1, server.store().list("appointments", a -> a.has("periodId") && "502".equals(a.get("periodId").getAsString())).size());

        // RoboMenuItem lets the menu handler be called without an inflated menu. The appointment
        // item opens MyAppointmentActivity.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.item_appointment));
        assertEquals(MyAppointmentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDateWithoutPeriodsShowsNoArrangement() {
        TestServer.signInLearner("1002");
        BookingTrainActivity activity = open();
        RecyclerView dates = activity.findViewById(R.id.dateRecyclerView);
        RecyclerView slots = activity.findViewById(R.id.recyclerView);
        // The first date's periods are in before they go, so that answer can't come last.
        TestServer.waitFor(() -> dates.getChildCount() == 2 && slots.getChildCount() == 2);
        // Clearing after the first date's periods are shown means only the second date's request
        // comes back empty. It must show the no-arrangement state and hide the list.
        TestServer.clear("datecar_periods");
        dates.getChildAt(1).performClick();
        TestServer.waitFor(() -> activity.findViewById(R.id.stageGifView).getVisibility() == View.VISIBLE);
        assertEquals("教练当天没有安排练车", text(activity.getWindow().getDecorView(), R.id.state_text));
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void invitesACoachWhoDoesNotTakeBookings() {
        // Points the learner's subject-two binding at coach 3. The screen must then show that the
        // coach has not enabled booking, and the button must record an invite for coach 3.
        server.store().change("appoint_users", "uid", "1002", u -> u.getAsJsonObject("bindCoach")
                .getAsJsonObject("course2Status").addProperty("coachId", "3"));
        TestServer.signInLearner("1002");
        BookingTrainActivity activity = open();
        TestServer.waitFor(() -> "教练还未开通约车功能".equals(text(activity.getWindow().getDecorView(), R.id.state_text)));
        activity.findViewById(R.id.state_button).performClick();
        TestServer.waitFor(() -> "邀请成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", server.store().find("coach_invites", "uid", "1002").get("coachId").getAsString());
    }

    @Test
    public void aBindingWaitingForTheCoachLeadsToMyCoach() {
        TestServer.signInLearner("1002");
        // A bind status of 2 marks a binding that waits for the coach, so the button leads to
        // SuperMyCoachActivity.
        UserManager.getInstance().putInt("sc_bind_status", 2);
        BookingTrainActivity activity = open();
        TestServer.waitFor(() -> "已申请绑定教练，等待教练同意".equals(text(activity.getWindow().getDecorView(), R.id.state_text)));
        activity.findViewById(R.id.state_button).performClick();
        assertEquals(SuperMyCoachActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnboundLearnerInvitedByACoachIsShownTheInvitation() {
        // Learner 1001 has no bound coach, but the coach_follows record yields an invitation. The
        // coach layout is hidden and the button opens CoachFollowMeActivity.
        TestServer.signInLearner("1001");
        BookingTrainActivity activity = open();
        TestServer.waitFor(() -> "有教练邀请你成为他的学员".equals(text(activity.getWindow().getDecorView(), R.id.state_text)));
        assertEquals(View.GONE, activity.findViewById(R.id.coach_layout).getVisibility());
        activity.findViewById(R.id.state_button).performClick();
        assertEquals(CoachFollowMeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLearnerWithoutACoachIsSentToTheCoachList() {
        // With coach_follows cleared, the same learner is told to bind a coach first and is sent
        // to SuperCoachListActivity.
        TestServer.clear("coach_follows");
        TestServer.signInLearner("1001");
        BookingTrainActivity activity = open();
        TestServer.waitFor(() -> "绑定教练后才能预约练车".equals(text(activity.getWindow().getDecorView(), R.id.state_text)));
        activity.findViewById(R.id.state_button).performClick();
        assertEquals(SuperCoachListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
