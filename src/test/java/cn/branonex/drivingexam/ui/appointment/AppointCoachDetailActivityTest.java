/*
 * Robolectric tests of AppointCoachDetailActivity backed by the stub server. open() builds a Coach
 * that carries only an id, starts the screen for it and builds the activity from the recorded
 * intent. The tests check the loaded profile and two pages of comments, binding the coach after a
 * confirmation dialog with its effect on the stored learner and coach, a full coach that offers no
 * binding, and the error texts. Binding needs a signed-in learner; without one the submit bar
 * stays hidden.
 */
package cn.branonex.drivingexam.ui.appointment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.TestServer;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.model.appointment.Coach;
import cn.branonex.drivingexam.ui.apply.FieldPicsActivity;
import cn.branonex.drivingexam.ui.apply.MapActivity;
import cn.branonex.drivingexam.widget.LoadMoreListView;
import cn.branonex.stubserver.StubServer;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppointCoachDetailActivityTest {

    /**
     * Used to read the stored learner and coach after a bind.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.use();
    }

    /**
     * A fresh caller is created on each call, so the intent read from its queue is always the one
     * this start produced. 2 is passed through unchanged as the start method's last argument.
     */
    private AppointCoachDetailActivity open(String coachId) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AppointCoachDetailActivity.start(caller, new Gson().fromJson("{\"coachId\":\"" + coachId + "\"}", Coach.class), 2);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(AppointCoachDetailActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        // Reads the text whatever the view's visibility, so waits on tips_text hold only once the
        // error text has been set.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCoachAndPagesItsComments() {
        AppointCoachDetailActivity activity = open("1");
        LoadMoreListView list = activity.findViewById(R.id.lmlv_list);
        // The adapter count includes header and footer views, so they are subtracted to count
        // comment rows. The first page holds 5 of the coach's comments, and loading more brings
        // the count to 7, the total shown in the comments heading.
        TestServer.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 5);
        assertEquals("王建国", text(activity, R.id.coach_item_name));
        assertEquals("剩12个名额", text(activity, R.id.appoint_coach_info));
        assertEquals("学员评价 （7）", text(activity, R.id.appoint_coach_comments));
        assertEquals("东坝训练场 1.2km", text(activity, R.id.apply_place_item_name));
        // Nobody signed in: nothing to bind.
        assertEquals(View.GONE, activity.findViewById(R.id.appoint_coach_submit_container).getVisibility());

        // Calls the load-more callback directly instead of scrolling the list to its end.
        activity.onLoadMore();
        TestServer.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 7);

        activity.findViewById(R.id.apply_place_item_container).performClick();
        assertEquals(MapActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes clicks again after a frame
        activity.findViewById(R.id.apply_place_item_img_2).performClick();
        assertEquals(FieldPicsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle(); // and so do the next tests' screens
    }

    @Test
    public void bindsTheCoachAfterTheConfirmation() {
        TestServer.signInLearner("1001");
        AppointCoachDetailActivity activity = open("1");
        View bar = activity.findViewById(R.id.appoint_coach_submit_container);
        TestServer.waitFor(() -> bar.getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.appoint_coach_submit).performClick();
        // Reuses the helper from AppointmentDetailActivityTest, which presses the positive button
        // of the dialog fragment with this tag.
        AppointmentDetailActivityTest.confirm(activity, "SimpleDialogFragment");
        TestServer.waitFor(activity::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", server.store().find("appoint_users", "uid", "1001").getAsJsonObject("bindCoach")
                .getAsJsonObject("course2Status").get("coachId").getAsString());
        // The coach had 12 places before binding, so one bind leaves 11 on the server.
        assertEquals(11, server.store().find("appoint_coaches", "coachId", "1").get("leftBindAmount").getAsInt());
        // Checked with a wait because the user's bind state may not yet be set when the screen
        // finishes.
        TestServer.waitFor(() -> UserManager.getInstance().isBindCoach());
    }

    @Test
    public void aFullCoachCannotBeBound() {
        TestServer.signInLearner("1001");
        AppointCoachDetailActivity activity = open("2");
        // Coach 2 shows its full label, and the submit bar stays hidden even for a signed-in
        // learner.
        TestServer.waitFor(() -> "已满".equals(text(activity, R.id.appoint_coach_info)));
        assertEquals(View.GONE, activity.findViewById(R.id.appoint_coach_submit_container).getVisibility());
    }

    @Test
    public void tellsWhenTheCoachIsUnknownOrTheNetworkFails() {
        AppointCoachDetailActivity unknown = open("99");
        TestServer.waitFor(() -> "获取数据失败".equals(text(unknown, R.id.tips_text)));

        // Every request after this fails, so coach 1, which loads in the first test, shows the
        // net-error text instead.
        TestServer.fail(true);
        AppointCoachDetailActivity failed = open("1");
        String netError = failed.getString(R.string.tips_net_error);
        TestServer.waitFor(() -> netError.equals(text(failed, R.id.tips_text)));
    }
}
