/*
 * Checks who may enter the VIP course and what the course screen does, based on records on the
 * StubServer. startCourseWithRequest acts as the gate. It starts one of several activities
 * depending on car type, sign-in, the VIP record and prefs, and the tests read which class the
 * started Intent names. VIP state is held in the UserManager singleton and changes only when
 * refreshVip or a login broadcast fetches it. So every server edit is followed by a refresh before
 * the gate is asked again. The static helpers signIn, refreshVip and examAsVip are also used by
 * VipExamActivityTest.
 */
package cn.branonex.drivingexam.ui.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.TestServer;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.model.chelun.UserInfo;
import cn.branonex.drivingexam.pref.PrefKeys;
import cn.branonex.drivingexam.pref.PrefManager;
import cn.branonex.drivingexam.ui.ChangeCarTypeDialogActivity;
import cn.branonex.drivingexam.ui.NotVipActivity;
import cn.branonex.drivingexam.ui.question.vip.VipSubjectPracticeActivity730;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VipCourseActivityTest {

    private Activity caller;

    @Before
    public void setUp() {
        TestServer.use();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Puts user 2001 with token t1 on the server and saves the same uid and token locally, so the
     * app's requests carry a token the server knows.
     */
    static void signIn() {
        TestServer.put("users", "{\"uid\":\"2001\",\"phone\":\"13800000099\",\"token\":\"t1\"}");
        UserInfo user = new UserInfo();
        user.setUid("2001");
        UserManager.getInstance().saveLogin(user, "t1");
    }

    /** Asks the stand-in server for the VIP state, as the app does after a purchase. */
    static void refreshVip() {
        // A one-element array because the anonymous listener can capture only effectively final
        // locals. Both callbacks set it, so the wait ends whether or not the fetch worked, and
        // callers must check the resulting state themselves.
        boolean[] done = new boolean[1];
        UserManager.getInstance().refreshVipInfo(new UserManager.VipActionListener() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onFailure() {
                done[0] = true;
            }
        });
        TestServer.waitFor(() -> done[0]);
    }

    private Intent startCourse(int courseType, int style) {
        // The source label travels in the "source" extra. style picks between routes once the user
        // is a VIP.
        VipCourseActivity.startCourseWithRequest(caller, courseType, "首页", style, "");
        return shadowOf(caller).getNextStartedActivity();
    }

    private static String name(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Makes uid a VIP by the test's own record on the stand-in server, and fetches the state as the app does. */
    private static void makeVip(String uid) {
        // The JSON is built by concatenation, so uid must not contain quotes. device_can_use 1
        // matters, because 0 routes to MoreThanThreeDeviceActivity instead.
        TestServer.put("vips", "{\"uid\":\"" + uid + "\",\"is_vip\":1,\"device_can_use\":1}");
        refreshVip();
    }

    /** Opens the course through its VIP check, which must let the signed-in user in. */
    private static ActivityController<VipCourseActivity> enter(Activity caller, int courseType) {
        VipCourseActivity.startCourseWithRequest(caller, courseType, "首页", 0, "");
        Intent course = shadowOf(caller).getNextStartedActivity();
        // Fails here, at the gate, if the user is not let in, rather than later on a missing view.
        assertEquals(VipCourseActivity.class.getName(), name(course));
        return Robolectric.buildActivity(VipCourseActivity.class, course).setup();
    }

    /**
     * Makes the signed-in user uid a VIP by the test's own record on the stand-in server, comes into
     * the course through its VIP check and opens the subject's exam from it: the exam's Intent.
     */
    public static Intent examAsVip(String uid, int subject) {
        makeVip(uid);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Builds its own caller so the helper also works from other test classes, which lack this
        // class's setUp.
        VipCourseActivity course = enter(caller, subject).get();
        // Fragment 0 holds subject 1 and fragment 1 holds subject 4, so any subject other than 1
        // maps to index 1. Clicking vip_exam starts the exam.
        course.fragments.get(subject == 1 ? 0 : 1).getView().findViewById(R.id.vip_exam).performClick();
        return shadowOf(course).getNextStartedActivity();
    }

    @Test
    public void nobodyIsAVipUntilTheServerSaysSo() {
        // Car type 9 sends the user to the car-type dialog before any VIP check. It is reset to 0
        // so the later calls reach the VIP branches.
        UserManager.getInstance().putInt("car_type", 9);
        assertEquals(ChangeCarTypeDialogActivity.class.getName(), name(startCourse(1, 0)));
        UserManager.getInstance().putInt("car_type", 0);

        // Not signed in: the gate sends the user to NotVipActivity and carries the course type
        // along.
        Intent notSignedIn = startCourse(4, 0);
        assertEquals(NotVipActivity.class.getName(), name(notSignedIn));
        assertEquals(4, notSignedIn.getIntExtra("courseType", 0));

        signIn();
        // Signed in but with no VIP record, the refresh yields a non-VIP and the gate still
        // refuses.
        refreshVip();
        assertEquals(NotVipActivity.class.getName(), name(startCourse(1, 0)));

        // With use_new_vip the gate opens for style 2. Only after VIP_ENTRY_TYPE is set to 1 does
        // style 2 lead to VipSubjectPracticeActivity730 with the "subject" extra.
        TestServer.put("vips", "{\"uid\":\"2001\",\"is_vip\":1,\"device_can_use\":1,\"use_new_vip\":1}");
        refreshVip();
        Intent course = startCourse(4, 2);
        assertEquals(VipCourseActivity.class.getName(), name(course));
        assertEquals("首页", course.getStringExtra("source"));
        UserManager.getInstance().putInt(PrefKeys.VIP_ENTRY_TYPE, 1);
        Intent newPages = startCourse(4, 2);
        assertEquals(VipSubjectPracticeActivity730.class.getName(), name(newPages));
        assertEquals(4, newPages.getIntExtra("subject", 0));

        // Clearing first leaves only the record with device_can_use 0, which must lead to
        // MoreThanThreeDeviceActivity.
        TestServer.clear("vips");
        TestServer.put("vips", "{\"uid\":\"2001\",\"is_vip\":1,\"device_can_use\":0}");
        refreshVip();
        assertEquals(MoreThanThreeDeviceActivity.class.getName(), name(startCourse(1, 0)));
    }

    @Test
    public void aVipIsKnownFromTheirSignIn() {
        TestServer.put("vips", "{\"uid\":\"2001\",\"is_vip\":1,\"device_can_use\":1}");
        signIn();
        // The login-success broadcast makes the app fetch the VIP state itself, with no refreshVip
        // call.
        LocalBroadcastManager.getInstance(caller).sendBroadcast(new Intent("receiver_login_success"));
        TestServer.waitFor(UserManager::isVip);
        assertEquals(VipCourseActivity.class.getName(), name(startCourse(1, 0)));
    }

    @Test
    public void anotherUserOnTheDeviceIsNoVip() {
        signIn();
        makeVip("2001");
        assertEquals(VipCourseActivity.class.getName(), name(startCourse(1, 0)));
        // Switching to user 1001 must not reuse 2001's VIP state, even before any refresh. After
        // logout the stored VIP info is null.
        TestServer.signIn("1001");
        assertEquals(NotVipActivity.class.getName(), name(startCourse(1, 0)));
        refreshVip();
        UserManager.getInstance().logout();
        assertNull(UserManager.getInstance().getVipInfo());
    }

    @Test
    public void showsBothCourseTabsAndKeepsTheChosenOne() {
        signIn();
        makeVip("2001");
        VipCourseActivity course = enter(caller, 4).get();
        ViewPager pager = course.findViewById(R.id.viewpager);
        // Entering for course 4 selects page 1, the subject-four tab.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("科目四", pager.getAdapter().getPageTitle(1));
        assertEquals("科目四VIP课程", ((TextView) course.fragments.get(1).getView().findViewById(R.id.vip_course)).getText().toString());

        // The idle lets the page-change handling run. The subject-four last-tab pref must still
        // read 1 after the swipe to page 0.
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, PrefManager.getCoursePrefs().getSubjectFourLastTab());
        course.fragments.get(0).getView().findViewById(R.id.vip_exam).performClick();
        Intent exam = shadowOf(course).getNextStartedActivity();
        assertEquals(VipExamActivity.class.getName(), name(exam));
        assertEquals(1, exam.getIntExtra("subject", 0));
    }

    @Test
    public void anExpiredVipIsOfferedARenewal() {
        signIn();
        // An expired record without device_can_use still passes the gate, since enter asserts the
        // course opened.
        TestServer.put("vips", "{\"uid\":\"2001\",\"is_vip\":1,\"expired\":1}");
        refreshVip();
        VipCourseActivity course = enter(caller, 4).get();
        // The renewal dialog is shown from posted work, so the looper is drained before
        // ShadowDialog reads the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pay = shadowOf(course).getNextStartedActivity();
        assertEquals(VipPayDialogActivity.class.getName(), name(pay));
        assertEquals("科四过期", pay.getStringExtra("label"));
    }

    @Test
    public void afterARenewalTheCourseOffersToRefresh() {
        signIn();
        TestServer.put("vips", "{\"uid\":\"2001\",\"is_vip\":1,\"expired\":1}");
        refreshVip();
        ActivityController<VipCourseActivity> controller = enter(caller, 1);
        VipCourseActivity course = controller.get();
        // The renewal, as the billing service would report it: the test's own change of the record.
        TestServer.clear("vips");
        TestServer.put("vips", "{\"uid\":\"2001\",\"is_vip\":1,\"device_can_use\":1}");
        PrefManager.getVipPrefs().setNeedRefreshVip(true);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming refreshes the VIP state, and the screen then restarts itself. The wait ends
        // when that restart Intent appears, by which time the new state is stored.
        TestServer.waitFor(() -> shadowOf(course).peekNextStartedActivity() != null);
        assertEquals(1, UserManager.getInstance().getVipInfo().is_vip);
        assertEquals(0, UserManager.getInstance().getVipInfo().expired);
        Intent again = shadowOf(course).getNextStartedActivity();
        assertEquals(VipCourseActivity.class.getName(), name(again));
        // Only the CLEAR_TOP bit is checked, so other flags on the Intent do not matter.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
