/*
 * Tests MapActivity, which shows a training field on a MapView together with the learner's stored
 * position. tapField is shared with FieldPicsActivityTest: it opens the field list for school 3,
 * waits for its single row, taps the row or one of its views, and returns the intent that tap
 * started. The tests check the marker, the location, the map centre, the picture strip and the
 * menu. They also check fields that need coordinate conversion or have none, and how a running map
 * handles a new intent.
 */
package cn.branonex.drivingexam.ui.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.TestServer;
import cn.branonex.drivingexam.model.apply.FieldInfo;
import cn.branonex.drivingexam.ui.OneShortConsultationSchoolActivity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    private Activity caller;

    @Before
    public void setUp() {
        TestServer.use();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Taps the first field of school 3 (or its picture count) in the field list. */
    static Intent tapField(Activity caller, int viewId) {
        // This phone number is the one FieldPicsActivityTest later expects in the dial intent. The
        // coordinates are passed as -1, -1.
        ArrayList<String> tels = new ArrayList<>();
        tels.add("010-67881234");
        FieldListActivity.start(caller, "3", 1, 0, tels, -1, -1);
        FieldListActivity fields = Robolectric.buildActivity(FieldListActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        ListView list = fields.findViewById(R.id.listview);
        TestServer.waitFor(() -> list.getCount() - list.getFooterViewsCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
        return shadowOf(fields).getNextStartedActivity();
    }

    @Test
    public void showsTheFieldAndTheLearnerOnTheMap() {
        // Stored before the map opens so the learner's position is available; it shows up as the
        // map's location data at latitude 39.9.
        caller.getSharedPreferences("device_location", 0).edit().putString("lat", "39.9").putString("lng", "116.4").commit();
        MapActivity map = Robolectric.buildActivity(MapActivity.class, tapField(caller, 0)).setup().get();
        // Passes through TestServer.waitFor once before the map's overlays and status are read.
        TestServer.waitFor(() -> true);
        BaiduMap baidu = ((MapView) map.findViewById(R.id.map)).getMap();

        assertEquals("亦庄训练场", map.getTitle().toString());
        assertEquals(39.7953, ((MarkerOptions) baidu.getOverlays().get(0)).getPosition().latitude, 1e-9);
        assertEquals(39.9, baidu.getLocationData().latitude, 1e-9);
        // The map centres between field and learner: (39.7953 + 39.9) / 2 = 39.84765.
        assertEquals((39.7953 + 39.9) / 2, baidu.getMapStatus().target.latitude, 1e-9);

        GridView strip = map.findViewById(R.id.map_grid);
        assertEquals(3, strip.getCount());
        // Tapping index 2 of the three pictures opens FieldPicsActivity with extra_fields_position
        // 2.
        strip.performItemClick(null, 2, 2);
        Intent pics = shadowOf(map).getNextStartedActivity();
        assertEquals(FieldPicsActivity.class.getName(), pics.getComponent().getClassName());
        assertEquals(2, pics.getIntExtra("extra_fields_position", 0));

        shadowOf(map).clickMenuItem(R.id.menu_apply_xunjia_item);
        assertEquals(OneShortConsultationSchoolActivity.class.getName(),
                shadowOf(map).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void convertsAMapPointsAndNeedsCoordinatesAndAMapApp() {
        MapActivity.start(caller, new FieldInfo());
        // A FieldInfo without coordinates makes the screen finish during setup.
        assertTrue(Robolectric.buildActivity(MapActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get().isFinishing());

        FieldInfo field = new FieldInfo();
        field.setLat(39.908692);
        field.setLng(116.397477);
        // The isNeedGDToBD flag causes the coordinates to be converted, so the marker lands about
        // 0.0063 north and 0.0065 east of the input; for example, 39.908692 becomes about 39.915.
        field.isNeedGDToBD = true;
        MapActivity.start(caller, field);
        MapActivity map = Robolectric.buildActivity(MapActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        LatLng marker = ((MarkerOptions) ((MapView) map.findViewById(R.id.map)).getMap().getOverlays().get(0)).getPosition();
        assertEquals(39.915, marker.latitude, 1e-3);
        assertEquals(116.404, marker.longitude, 1e-3);
        // This bare field hides the enquiry menu item and the picture strip. With no navigation
        // app present, the nav button only shows a toast.
        assertFalse(shadowOf(map).getOptionsMenu().findItem(R.id.menu_apply_xunjia_item).isVisible());
        assertEquals(View.GONE, map.findViewById(R.id.map_scroll).getVisibility());
        map.findViewById(R.id.map_nav).performClick();
        assertEquals("没有找到导航软件", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void takesAnotherFieldOpenedOverTheMap() {
        Intent field = tapField(caller, 0);
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class, field).setup();
        MapActivity map = controller.get();
        // Delivering the same field again keeps the same activity instance.
        controller.newIntent(field);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(map, controller.get());

        FieldInfo other = new FieldInfo();
        other.setName("东坝训练场");
        other.setLat(39.96);
        other.setLng(116.55);
        MapActivity.start(caller, other);
        // A different field replaces the activity's intent right away; once the main looper is
        // idled, the old map has been destroyed.
        controller.newIntent(shadowOf(caller).getNextStartedActivity());
        assertEquals("东坝训练场", ((FieldInfo) map.getIntent().getParcelableExtra("extra_fieldinfo")).getName());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(map.isDestroyed());
    }
}
