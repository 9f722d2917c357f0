/*
 * Tests the address picker against the stub server, with a stored location in the
 * AMapLocationClient preferences choosing the path. With a location, the map is visible and nearby
 * places load. A typed keyword then adds results that can be picked and returned to the caller.
 * Without a location, a warning shows and an empty search asks for a keyword. A third test checks
 * that a location result arriving after the screen is torn down draws nothing on its map.
 */
package cn.branonex.drivingexam.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.TestServer;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.PoiItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FindAddressActivityTest {

    @Before
    public void setUp() {
        TestServer.use();
    }

    /**
     * Launches the screen through FindAddressActivity.start from a caller activity, so the intent
     * carries whatever extras start adds.
     */
    private static FindAddressActivity open() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FindAddressActivity.start(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(FindAddressActivity.class, intent).setup().get();
    }

    @Test
    public void picksAPlaceNearTheLocatedPoint() {
        // Writes a located point into the location client's preferences before the screen reads
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences(AMapLocationClient.PREFS, Context.MODE_PRIVATE).edit()
                .putString("lat", "39.9965").putString("lng", "116.4806").putString("city_code", "010")
                .putString("poi_name", "望京SOHO").commit();
        FindAddressActivity activity = open();
        ListView list = activity.findViewById(R.id.lv);
        // waitFor polls until the asynchronous load has filled the list with one row.
        TestServer.waitFor(() -> list.getCount() == 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mapView).getVisibility());

        EditText search = activity.findViewById(R.id.et_search);
        search.setText("望京");
        // Setting the text alone starts the search, with no search key pressed; the count rises
        // from 1 to 2 and the match sits at position 1.
        TestServer.waitFor(() -> list.getCount() == 2);
        assertEquals("望京西园三区", ((PoiItem) list.getItemAtPosition(1)).getTitle());
        // A click with a null view selects row 1, and the commit menu item then returns that place
        // as the result.
        list.performItemClick(null, 1, 1);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_commit));

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("望京西园三区", result.getStringExtra("address"));
        assertEquals("朝阳区", result.getStringExtra("district"));
        // Latitude 39.9921 is the picked place's, not the stored 39.9965, and it is compared to
        // within 1e-9.
        assertEquals(39.9921, result.getDoubleExtra(FindAddressActivity.KEY_LAT, 0), 1e-9);
    }

    @Test
    public void aFixThatComesAfterLeavingDoesNotReachTheScreen() {
        RuntimeEnvironment.getApplication().getSharedPreferences(AMapLocationClient.PREFS, Context.MODE_PRIVATE).edit()
                .putString("lat", "39.9965").putString("lng", "116.4806").putString("city_code", "010")
                .putString("poi_name", "望京SOHO").commit();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FindAddressActivity.start(caller);
        ActivityController<FindAddressActivity> screen = Robolectric.buildActivity(FindAddressActivity.class,
                shadowOf(caller).getNextStartedActivity()).create().start().resume();
        // The screen is destroyed before the main looper is idled, so anything posted during start
        // runs only after destruction; zero overlays shows it was ignored.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, screen.get().baiduMap.getOverlays().size());
    }

    @Test
    public void withoutALocationItWarnsAndAsksForAKeyword() {
        FindAddressActivity activity = open();
        // With no stored location the warning appears asynchronously, so it is polled rather than
        // asserted at once.
        TestServer.waitFor(() -> activity.findViewById(R.id.tv_warn).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.mapView).getVisibility());

        EditText search = activity.findViewById(R.id.et_search);
        // Fires the search action while the field is still empty, which must produce the prompt
        // toast instead of a request.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入您想要搜索的地址", ShadowToast.getTextOfLatestToast());
    }
}
