/*
 * Tests the learner's appointment screen, a pager of tab fragments told apart by a type argument.
 * Signed in as 1002 against the stub server, startWithType(3) lands on pager index 2. The tabs of
 * types 2 and 3 each list one appointment and type 1 lists two. A row opens the detail screen and
 * a menu item opens the car statistics screen. Logged out, the type 2 tab shows an empty-list tip.
 */
package cn.branonex.drivingexam.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.TestServer;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.model.appointment.Appointment;
import cn.branonex.drivingexam.model.chelun.UserInfo;
import cn.branonex.drivingexam.ui.appointment.AppointmentDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class MyAppointmentActivityTest {

    @Before
    public void setUp() {
        TestServer.use();
        UserInfo user = new UserInfo();
        user.setUid("1002");
        // Every test begins signed in; the logged-out case calls logout itself.
        UserManager.getInstance().saveLogin(user, "token");
    }

    /**
     * Finds a tab by its type argument rather than by pager position, since type 3 sits at index
     * 2.
     */
    private static View page(MyAppointmentActivity activity, int type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // requireArguments throws for any attached fragment without arguments, so every
            // fragment in the manager must be a tab.
            if (f.requireArguments().getInt("type") == type) {
                return f.requireView();
            }
        }
        // Fails the test when no attached fragment has the type, for example a tab the pager has
        // not created.
        throw new AssertionError("no tab of type " + type);
    }

    @Test
    public void tabsListTheLearnersAppointmentsByStatus() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MyAppointmentActivity.startWithType(caller, 3);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        MyAppointmentActivity activity = Robolectric.buildActivity(MyAppointmentActivity.class, intent).setup().get();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());

        ListView open = page(activity, 2).findViewById(R.id.appointment_list);
        ListView cancelled = page(activity, 3).findViewById(R.id.appointment_list);
        // Both tabs load asynchronously and are polled together; ids 101 and 103 show that each
        // tab receives only its own status.
        TestServer.waitFor(() -> open.getCount() == 1 && cancelled.getCount() == 1);
        assertEquals("101", ((Appointment) open.getItemAtPosition(0)).getId());
        assertEquals("103", ((Appointment) cancelled.getItemAtPosition(0)).getId());
        ListView done = page(activity, 1).findViewById(R.id.appointment_list);
        // The type 1 tab is polled separately until it holds two rows.
        TestServer.waitFor(() -> done.getCount() == 2);

        open.performItemClick(null, 0, 0);
        assertEquals(AppointmentDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The menu item is fed to onOptionsItemSelected directly, so no menu needs to be inflated.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.item_car_statics));
        assertEquals(CarStaticsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLearnerWithoutAppointmentsIsToldSo() {
        UserManager.getInstance().logout();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MyAppointmentActivity.start(caller);
        MyAppointmentActivity activity = Robolectric.buildActivity(MyAppointmentActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        TextView tip = page(activity, 2).findViewById(R.id.tips_text);
        TestServer.waitFor(() -> "暂无预约".equals(tip.getText().toString()));
    }
}
