/*
 * Tests NearbyCoachListActivity, which lists the coaches passed to it as JSON and submits a
 * consult request for the ones left checked. open() starts it the way callers do, through start
 * with a city_id parameter, and then makes it visible. Submissions land in the stub server's
 * coach_consults list, which the test reads back to see which coaches were sent.
 */
package cn.branonex.drivingexam.ui.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.TestServer;
import cn.branonex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class NearbyCoachListActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.use();
    }

    private NearbyCoachListActivity open() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, Object> params = new HashMap<>();
        params.put("city_id", "110100");
        // Two coaches are passed, and the second has no jx field.
        NearbyCoachListActivity.start(caller, "[{\"mobile\":\"13900000011\",\"name\":\"张教练\",\"jx\":\"东方驾校\"},"
                + "{\"mobile\":\"13900000012\",\"name\":\"刘教练\"}]", params);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // visible() attaches the window, so the RecyclerView lays out its rows and getChildAt can
        // find them.
        return Robolectric.buildActivity(NearbyCoachListActivity.class, intent).setup().visible().get();
    }

    @Test
    public void appliesToThePickedCoachesOnly() {
        NearbyCoachListActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(2, list.getChildCount());
        assertEquals("张教练", ((TextView) list.getChildAt(0).findViewById(R.id.coach_name)).getText().toString());
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.coach_check)).isChecked());

        // Row clicks toggle the check boxes. After these two clicks no coach is picked, as the
        // toast below shows, so submitting is refused.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        assertFalse(((CheckBox) list.getChildAt(1).findViewById(R.id.coach_check)).isChecked());
        activity.findViewById(R.id.activity_apply_submit).performClick();
        assertEquals("请选择咨询教练", ShadowToast.getTextOfLatestToast());

        // Re-checking only the second coach makes the submit send one consult, for that coach's
        // mobile, and close the screen.
        list.getChildAt(1).performClick();
        activity.findViewById(R.id.activity_apply_submit).performClick();
        TestServer.waitFor(activity::isFinishing);
        assertEquals(1, server.store().list("coach_consults", c -> true).size());
        assertEquals("13900000012", server.store().list("coach_consults", c -> true).get(0).get("mobile").getAsString());
    }

    @Test
    public void staysOpenWhenTheApplicationFails() {
        // With the server failing, the submit shows the network error and the screen does not
        // close.
        TestServer.fail(true);
        NearbyCoachListActivity activity = open();
        activity.findViewById(R.id.activity_apply_submit).performClick();
        String networkError = activity.getString(R.string.network_error);
        TestServer.waitFor(() -> networkError.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }
}
