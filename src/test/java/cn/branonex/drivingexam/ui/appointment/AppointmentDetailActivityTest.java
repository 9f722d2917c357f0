/*
 * Robolectric tests of AppointmentDetailActivity against the stub server. Every test starts signed
 * in as user 1002. open() launches the screen by id and returns only after its content is visible.
 * Tests then press the action button, confirm dialog fragments with confirm(), and check the toast
 * and the records the server stored. Appointments 201 and 202 are put into the store by the test
 * that uses them. confirm() is package-visible so AppointCoachDetailActivityTest can reuse it.
 */
package cn.branonex.drivingexam.ui.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;


import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.TestServer;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.model.chelun.UserInfo;
import cn.branonex.drivingexam.ui.ContinuousCaptureActivity;
import cn.branonex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppointmentDetailActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        // Kept to read stored appointments and users after a cancel.
        server = TestServer.use();
        UserInfo user = new UserInfo();
        user.setUid("1002");
        // The placeholder token only needs to make UserManager treat 1002 as signed in;
        // refusedCancelShowsTheServerMessage signs out again.
        UserManager.getInstance().saveLogin(user, "token");
    }

    private AppointmentDetailActivity open(String id) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AppointmentDetailActivity.startWithId(caller, id, false);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        AppointmentDetailActivity activity = Robolectric.buildActivity(AppointmentDetailActivity.class, intent).setup().get();
        // Callers may read loaded fields at once after open(); the action label is still waited
        // for where a test needs it, since it can be set after the content appears.
        TestServer.waitFor(() -> activity.findViewById(R.id.appoint_detail_content).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the dialog fragment with this tag and presses its positive button. */
    static void confirm(AppCompatActivity activity, String tag) {
        // The fragment is added after the click, so it is looked up only once the wait sees it.
        // requireDialog throws if the fragment has no dialog yet.
        TestServer.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        ((AlertDialog) dialog.requireDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void cancelsABookedPracticeAfterTheWarning() {
        AppointmentDetailActivity activity = open("101");
        assertEquals("李红·京B6789学", text(activity, R.id.appoint_detail_name));
        assertEquals("科目二练车", text(activity, R.id.appoint_detail_subject));
        Button action = activity.findViewById(R.id.appoint_detail_action);
        // Waited for even though the content is visible, because the label can be set after it.
        TestServer.waitFor(() -> "取消预约".equals(action.getText().toString()));

        action.performClick();
        confirm(activity, "SimpleDialogFragment");
        TestServer.waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, action.getVisibility());
        assertEquals(true, text(activity, R.id.appoint_detail_warning).startsWith("取消时间："));
        // A successful cancel moves appointment 101 from status 0, which the refused test keeps,
        // to 1. The user's cancel count rises to 2, so the stored user started at 1.
        assertEquals(1, server.store().find("appointments", "id", "101").get("status").getAsInt());
        assertEquals(2, server.store().find("appoint_users", "uid", "1002").get("cancelTimes").getAsInt());
    }

    @Test
    public void refusedCancelShowsTheServerMessage() {
        // Signed out, the server refuses the cancel: its message comes back as a toast and the
        // stored status stays 0.
        UserManager.getInstance().logout();
        AppointmentDetailActivity activity = open("101");
        TestServer.waitFor(() -> "取消预约".equals(text(activity, R.id.appoint_detail_action)));
        activity.findViewById(R.id.appoint_detail_action).performClick();
        confirm(activity, "SimpleDialogFragment");
        TestServer.waitFor(() -> "该预约不能取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.store().find("appointments", "id", "101").get("status").getAsInt());
    }

    @Test
    public void commentedLessonShowsScoreAndOffersTheRedPacket() {
        AppointmentDetailActivity activity = open("102");
        assertEquals("92分", text(activity, R.id.appoint_detail_score));
        assertEquals("模拟考很有帮助", text(activity, R.id.appoint_detail_comment_content));
        Button redpack = activity.findViewById(R.id.appoint_detail_redpack);
        assertEquals("平台出钱 金额随机", redpack.getText().toString());

        redpack.performClick();
        confirm(activity, "red packet");
        // Confirming closes the red packet fragment, so the wait holds once it is removed from the
        // manager.
        TestServer.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("red packet") == null);
    }

    @Test
    public void actionsOpenTheCommentSignInAndCancelScreens() {
        // Appointment 104 is in a state where the action opens the comment screen.
        AppointmentDetailActivity toComment = open("104");
        toComment.findViewById(R.id.appoint_detail_action).performClick();
        assertEquals(AppointCommentActivity.class.getName(),
                shadowOf(toComment).getNextStartedActivity().getComponent().getClassName());

        // A practice (courseType 1) with canSign set shows the sign-in label, and its action
        // starts ContinuousCaptureActivity.
        TestServer.put("appointments", "{\"id\":\"201\",\"uid\":\"1002\",\"coachId\":\"2\",\"course\":2,\"courseType\":1,"
                + "\"status\":0,\"canSign\":1}");
        AppointmentDetailActivity toSign = open("201");
        assertEquals("签到", text(toSign, R.id.appoint_detail_action));
        toSign.findViewById(R.id.appoint_detail_action).performClick();
        assertEquals(ContinuousCaptureActivity.class.getName(),
                shadowOf(toSign).getNextStartedActivity().getComponent().getClassName());

        // An exam (type 2) has no warning: the cancel button opens the cancel screen.
        TestServer.put("appointments", "{\"id\":\"202\",\"uid\":\"1002\",\"coachId\":\"2\",\"course\":2,\"courseType\":2,"
                + "\"status\":0,\"startTime\":1906506000,\"endTime\":1906509600}");
        AppointmentDetailActivity toCancel = open("202");
        Button action = toCancel.findViewById(R.id.appoint_detail_action);
        TestServer.waitFor(() -> "取消预约".equals(action.getText().toString()));
        action.performClick();
        // No warning fragment was added, so the click went straight to the cancel screen.
        assertNull(toCancel.getSupportFragmentManager().findFragmentByTag("SimpleDialogFragment"));
        assertEquals(AppointmentCancelActivity.class.getName(),
                shadowOf(toCancel).getNextStartedActivity().getComponent().getClassName());
    }
}
