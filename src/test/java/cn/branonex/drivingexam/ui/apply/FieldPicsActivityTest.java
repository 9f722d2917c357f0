/*
 * Tests FieldPicsActivity, the paged picture viewer for a training field. The first test reaches
 * it the way a user would, by tapping the picture count of a field row through
 * MapActivityTest.tapField. It then pages the ViewPager, dials from a confirm dialog, and opens
 * the map from the menu. The second test starts the screen directly through three start overloads:
 * a field without pictures finishes at once, one start hides the counter and phone button but
 * keeps the price enquiry, and the last hides the bottom bar.
 */
package cn.branonex.drivingexam.ui.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.TestServer;
import cn.branonex.drivingexam.model.apply.FieldInfo;
import cn.branonex.supercoach.ui.FindMySchoolActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FieldPicsActivityTest {

    private Activity caller;

    @Before
    public void setUp() {
        TestServer.use();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Reads the component class of the next started activity. It fails with a NullPointerException
     * if nothing was started.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void pagesTheFieldPicturesAndCallsTheCertifiedSchool() {
        FieldPicsActivity pics = Robolectric.buildActivity(FieldPicsActivity.class,
                MapActivityTest.tapField(caller, R.id.field_pics)).setup().get();
        TextView counter = pics.findViewById(R.id.apply_field_pics_num);
        // The counter is one-based: item 0 shows 1/3, and setCurrentItem(2) shows 3/3.
        assertEquals("1/3", counter.getText().toString());
        ((ViewPager) pics.findViewById(R.id.apply_field_pics_viewpager)).setCurrentItem(2);
        assertEquals("3/3", counter.getText().toString());

        pics.findViewById(R.id.field_pics_ask_by_phone).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The condition is always true. It is used only to pass through TestServer.waitFor once
        // before the dial intent is read.
        TestServer.waitFor(() -> true);
        // The number dialed is the one tapField puts in the tels list it gives to
        // FieldListActivity.
        assertEquals("tel:010-67881234", shadowOf(pics).getNextStartedActivity().getDataString());

        shadowOf(pics).clickMenuItem(R.id.menu_field_pics_map);
        assertEquals(MapActivity.class.getName(), started(pics));
    }

    @Test
    public void showsOnlyTheEnquiryForOtherSchoolsAndNeedsPictures() {
        FieldInfo field = new FieldInfo();
        FieldPicsActivity.start(caller, field, 0);
        // A FieldInfo with no pictures makes the screen finish during setup.
        assertTrue(Robolectric.buildActivity(FieldPicsActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get().isFinishing());

        field.setPics(new java.util.ArrayList<>(java.util.Arrays.asList("http://images.exam-guide.example/field/a.jpg")));
        // One picture at position 5. With this start, both the counter and the phone button are
        // gone, and the price enquiry opens FindMySchoolActivity.
        FieldPicsActivity.start(caller, field, 5, false, "", 0, 0, null, "2");
        FieldPicsActivity pics = Robolectric.buildActivity(FieldPicsActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, pics.findViewById(R.id.apply_field_pics_num).getVisibility());
        assertEquals(View.GONE, pics.findViewById(R.id.field_pics_ask_by_phone).getVisibility());
        pics.findViewById(R.id.field_pics_ask_price).performClick();
        assertEquals(FindMySchoolActivity.class.getName(), started(pics));

        // The overload ending in true hides the contact bar at the bottom.
        FieldPicsActivity.start(caller, field, 0, false, true);
        pics = Robolectric.buildActivity(FieldPicsActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, pics.findViewById(R.id.bottom_contnect_ll).getVisibility());
    }
}
