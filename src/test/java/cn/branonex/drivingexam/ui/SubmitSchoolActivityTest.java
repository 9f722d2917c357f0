/*
 * Tests the form that proposes a driving school for a city id passed as city_id. A padded name is
 * trimmed before submission; the stub server stores it with that city, and the screen finishes
 * with RESULT_OK. A blank name is refused with a toast. A failed request shows the network error
 * while the screen stays open.
 */
package cn.branonex.drivingexam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.TestServer;
import cn.branonex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubmitSchoolActivityTest {

    private StubServer server;
    private SubmitSchoolActivity screen;

    @Before
    public void setUp() {
        server = TestServer.use();
        // City 110100 is the value the stored row must carry as cityId.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitSchoolActivity.class).putExtra("city_id", "110100");
        screen = Robolectric.buildActivity(SubmitSchoolActivity.class, intent).setup().get();
    }

    @Test
    public void submitsTheNamedSchoolForTheCity() {
        ((EditText) screen.findViewById(R.id.school_name)).setText("  通州驾校 ");
        shadowOf(screen).clickMenuItem(R.id.menu_submit);
        TestServer.waitFor(screen::isFinishing);
        assertEquals("提交驾校信息成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("110100", server.store().find("submitted_schools", "name", "通州驾校").get("cityId").getAsString());
    }

    @Test
    public void wantsANameAndTellsWhenTheNetworkFails() {
        ((EditText) screen.findViewById(R.id.school_name)).setText("   ");
        shadowOf(screen).clickMenuItem(R.id.menu_submit);
        assertEquals("请输入驾校名称", ShadowToast.getTextOfLatestToast());

        // Makes the stub server fail, so the next submit takes the error path.
        TestServer.fail(true);
        ((EditText) screen.findViewById(R.id.school_name)).setText("通州驾校");
        shadowOf(screen).clickMenuItem(R.id.menu_submit);
        String error = screen.getString(R.string.network_error);
        TestServer.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        // The screen stays open after the failure, so the form can be submitted again.
        assertTrue(!screen.isFinishing());
    }
}
