/*
 * Robolectric tests of SchoolDetailActivity. Each of its launch variants is called from a bare
 * caller activity, the recorded intent builds the screen, and assertions wait for the school
 * loaded from the stub server. The tests check that the title depends on how the screen was
 * opened, a visit counter kept in UserManager, menu and click navigation, and the error text for
 * an unknown id and for a failing server.
 */
package cn.branonex.drivingexam.ui.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.TestServer;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.ui.ChooseSchoolActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SchoolDetailActivityTest {

    private Activity caller;

    @Before
    public void setUp() {
        TestServer.use();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private SchoolDetailActivity opened() {
        return Robolectric.buildActivity(SchoolDetailActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    /**
     * Looks only at the view's own visibility and returns null for a missing view, so a wait on an
     * exact string holds only once the view exists, is VISIBLE and has that text.
     */
    private static String shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view == null || view.getVisibility() != View.VISIBLE ? null : ((TextView) view).getText().toString();
    }

    @Test
    public void showsTheSchoolOfTheIdAndCallsAndListsIt() {
        SchoolDetailActivity.launchFromContext(caller, "1", null, null);
        SchoolDetailActivity first = opened();
        TestServer.waitFor(() -> "东坝驾校".equals(shown(first, R.id.detail_title)));
        assertEquals("驾校详情", first.getTitle().toString());
        assertEquals("查看班型（2）", shown(first, R.id.detail_classes));
        // Only the first screen has opened by this point, so exactly one visit has been counted
        // under this key.
        assertEquals(1, UserManager.getInstance().getInt("ENTERSCHOOLDETAILCOUNT", 0));
        shadowOf(first).clickMenuItem(R.id.menu_share);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        first.findViewById(R.id.detail_fields).performClick();
        assertEquals(FieldListActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // Opened through the personal-center launch with its last flag set, the screen gets a
        // different title from the plain launch above.
        SchoolDetailActivity.launchWithPersonCenterFlag(caller, "2", null, null, null, true);
        SchoolDetailActivity mine = opened();
        TestServer.waitFor(() -> "回龙观驾校".equals(shown(mine, R.id.detail_title)));
        assertEquals("我的驾校", mine.getTitle().toString());
        // Calls the list callback directly, as if the row at position 1 of the call list held this
        // number and was picked. A dial intent for that number is expected.
        mine.onListItemSelected("13911112222", 1, SchoolDetailActivity.REQUEST_CALL_LIST);
        assertEquals("tel:13911112222", shadowOf(mine).getNextStartedActivity().getDataString());
        mine.findViewById(R.id.detail_phone).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        shadowOf(mine).clickMenuItem(R.id.menu_switch_school);
        // Switching school starts ChooseSchoolActivity for a result, so it is read from the
        // for-result queue and not from getNextStartedActivity.
        assertEquals(ChooseSchoolActivity.class.getName(), shadowOf(mine).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void tellsWhenTheSchoolIsMissingOrTheNetworkFails() {
        SchoolDetailActivity.launchWithLocation(caller, "99", null, null, 39.9, 116.4);
        SchoolDetailActivity missing = opened();
        TestServer.waitFor(() -> "获取详情失败".equals(shown(missing, R.id.tips_text)));

        TestServer.fail(true);
        SchoolDetailActivity.launchWithName(caller, "1", null, null, null);
        SchoolDetailActivity failed = opened();
        // Read from resources so the assertion follows whatever the net-error string holds.
        String netError = failed.getString(R.string.tips_net_error);
        TestServer.waitFor(() -> netError.equals(shown(failed, R.id.tips_text)));
    }
}
