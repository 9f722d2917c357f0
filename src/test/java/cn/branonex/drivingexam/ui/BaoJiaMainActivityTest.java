/*
 * Robolectric checks for the car-buying screen. The first test builds the activity and reads its
 * title and the car-type list fragment it hosts under the tag tab_car_type_find. It then clicks
 * the compare menu item and checks that a web screen starts with a fixed route in its url extra.
 * The second test recreates the activity and checks that the container holds a single child with
 * that fragment visible.
 */
package cn.branonex.drivingexam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.branonex.drivingexam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaoJiaMainActivityTest {

    @Test
    public void showsCarTypeListAndOpensCompare() {
        BaoJiaMainActivity activity = Robolectric.buildActivity(BaoJiaMainActivity.class).setup().get();

        assertEquals("买车", ((TextView) activity.findViewById(R.id.abs_title)).getText().toString());
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("tab_car_type_find");
        assertNotNull(fragment);
        // The fragment must carry 1001 under extra_type, and requireArguments throws if no
        // arguments were set at all.
        assertEquals(1001, fragment.requireArguments().getInt("extra_type"));
        assertTrue(fragment.isVisible());

        shadowOf(activity).clickMenuItem(R.id.menu_pk);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("autopaiwz://baojia/carcompare/list/", next.getStringExtra("url"));
    }

    @Test
    public void aRecreatedScreenShowsOneCarTypeList() {
        ActivityController<BaoJiaMainActivity> controller = Robolectric.buildActivity(BaoJiaMainActivity.class).setup();
        // recreate runs a full configuration-change cycle, so any fragment saved by the old
        // instance is restored into the new one.
        controller.recreate();
        BaoJiaMainActivity activity = controller.get();
        // Idling the main looper lets pending fragment transactions finish before the container is
        // counted.
        shadowOf(Looper.getMainLooper()).idle();

        // A count of 1 shows that the restored fragment and one added on creation did not both
        // land in the container.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.container)).getChildCount());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tab_car_type_find").isVisible());
    }
}
