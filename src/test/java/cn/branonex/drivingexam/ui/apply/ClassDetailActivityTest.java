/*
 * Covers the three entry points of ClassDetailActivity: startFromSchool, startForOrder and
 * startFromPersonCenter. They run against the StubServer returned by TestServer.use(). Each start
 * call is made on the shared caller, and opened() turns the intent it captured into a live
 * activity, so every start must be followed by exactly one opened(). Loaded titles are checked
 * through TestServer.waitFor. Side effects of enquiries are read back from server.store(), and a
 * missing class or a forced network failure shows its message in the tips view.
 */
package cn.branonex.drivingexam.ui.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.TestServer;
import cn.branonex.drivingexam.ui.OneShortConsultationSchoolActivity;
import cn.branonex.stubserver.StubServer;
import cn.branonex.supercoach.ui.FindMySchoolActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ClassDetailActivityTest {

    /**
     * Kept so the test can inspect the records the server stored after the screen posts enquiries.
     */
    private StubServer server;
    private Activity caller;

    @Before
    public void setUp() {
        server = TestServer.use();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ClassDetailActivity opened() {
        return Robolectric.buildActivity(ClassDetailActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    /**
     * Returns null both for an absent view and for one that is not shown, so the two cases read
     * the same. The title checks compare against this inside waitFor until loading fills it in.
     */
    private static String shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view == null || !view.isShown() ? null : ((TextView) view).getText().toString();
    }

    @Test
    public void showsTheClassAndTakesEnquiries() {
        ClassDetailActivity.startFromSchool(caller, "11", false, null, null);
        ClassDetailActivity certified = opened();
        TestServer.waitFor(() -> "C1 普通班".equals(shown(certified, R.id.detail_title)));
        assertEquals(View.VISIBLE, certified.findViewById(R.id.img_installment_icon).getVisibility());
        // Class 11 starts with 126 enquiries; the online enquiry below raises the stored
        // consultNum to 127.
        assertEquals("已有126人询价成功", ((TextView) ((android.view.ViewGroup) certified.findViewById(R.id.bottom_pop_view)).getChildAt(0)).getText().toString());
        certified.findViewById(R.id.apply_school_online).performClick();
        assertEquals(OneShortConsultationSchoolActivity.class.getName(), shadowOf(certified).getNextStartedActivity().getComponent().getClassName());
        TestServer.waitFor(() -> server.store().find("classes", "id", "11").get("consultNum").getAsInt() == 127);
        // The phone button opens a dialog and records a consult whose type is "2", which the store
        // check below counts.
        certified.findViewById(R.id.detail_phone).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TestServer.waitFor(() -> server.store().list("consults", c -> "2".equals(c.get("type").getAsString())).size() == 1);

        ClassDetailActivity.startFromSchool(caller, "11", false, null, null);
        ClassDetailActivity again = opened();
        TestServer.waitFor(() -> "C1 普通班".equals(shown(again, R.id.detail_title)));
        // Opening class 11 a second time leaves the enquiry-count bar gone.
        assertEquals(View.GONE, again.findViewById(R.id.bottom_pop_view).getVisibility());

        ClassDetailActivity.startFromSchool(caller, "21", false, null, null);
        ClassDetailActivity other = opened();
        TestServer.waitFor(() -> "C2 自动挡班".equals(shown(other, R.id.detail_title)));
        other.findViewById(R.id.apply_school_online).performClick();
        // For class 21 the online enquiry opens FindMySchoolActivity, not the consultation screen
        // used for class 11.
        assertEquals(FindMySchoolActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        // ButterKnife's clicks stay off (in every later test too) until the main looper turns them on again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheClassOfAnOrderAndHidesTheBarFromThePersonCenter() {
        // Order 5003 refers to class 31, so the order entry and the person-center entry below both
        // show the same class title.
        TestServer.put("orders", "{\"id\":\"5003\",\"classId\":\"31\",\"status\":1,\"hasPaid\":1}");
        ClassDetailActivity.startForOrder(caller, "", "5003", 0);
        ClassDetailActivity ordered = opened();
        TestServer.waitFor(() -> "C1 VIP 班".equals(shown(ordered, R.id.detail_title)));

        ClassDetailActivity.startFromPersonCenter(caller, "31", false, null, null, true);
        ClassDetailActivity mine = opened();
        TestServer.waitFor(() -> "C1 VIP 班".equals(shown(mine, R.id.detail_title)));
        // From the person center the enquiry bar is absent (shown() returns null) and the contact
        // bar is gone.
        assertNull(shown(mine, R.id.bottom_pop_view));
        assertEquals(View.GONE, mine.findViewById(R.id.bottom_contnect_ll).getVisibility());
    }

    @Test
    public void tellsWhenTheClassIsMissingOrTheNetworkFails() {
        ClassDetailActivity.startFromSchool(caller, "99", false, null, null);
        ClassDetailActivity missing = opened();
        // Class 99 has no record, which produces the load-failure tip.
        TestServer.waitFor(() -> "获取班型失败".equals(shown(missing, R.id.tips_text)));

        // Failure is switched on only after the missing-class case, so that case still gets a
        // normal reply. The expected text is read from resources rather than written out.
        TestServer.fail(true);
        ClassDetailActivity.startFromSchool(caller, "12", false, null, null);
        ClassDetailActivity failed = opened();
        String netError = failed.getString(R.string.tips_net_error);
        TestServer.waitFor(() -> netError.equals(shown(failed, R.id.tips_text)));
    }
}
