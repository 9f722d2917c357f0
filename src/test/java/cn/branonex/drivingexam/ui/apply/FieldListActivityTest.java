/*
 * Opens FieldListActivity for a school id against TestServer. It checks the loaded rows, the
 * title, and which of the list and the tips view is visible. The list fills in after opening, so
 * counts are compared inside TestServer.waitFor. School 1 has two fields and school 2 has one;
 * school 99 has none, and a forced failure shows the network-error text.
 */
package cn.branonex.drivingexam.ui.apply;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.TestServer;
import cn.branonex.drivingexam.model.apply.FieldInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FieldListActivityTest {

    @Before
    public void setUp() {
        TestServer.use();
    }

    private FieldListActivity open(String schoolId) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Every call passes the same fixed coordinates and an empty list, so only the school id
        // varies.
        FieldListActivity.start(caller, schoolId, 1, 0, new ArrayList<String>(), 39.97, 116.55);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(FieldListActivity.class, intent).setup().get();
    }

    private static FieldInfo field(ListView list, int position) {
        return (FieldInfo) list.getItemAtPosition(position);
    }

    /**
     * Returns null whenever the tips view is not visible, so a null result means the list is
     * showing instead.
     */
    private static String tip(FieldListActivity activity) {
        View tips = activity.findViewById(R.id.mTipsView);
        return tips.getVisibility() == View.VISIBLE
                ? ((TextView) tips.findViewById(R.id.tips_text)).getText().toString() : null;
    }

    @Test
    public void listsTheFieldsOfTheSchool() {
        FieldListActivity first = open("1");
        ListView list = first.findViewById(R.id.listview);
        // Footer rows are excluded from the count; for example, a count of 3 with one footer means
        // 2 fields.
        TestServer.waitFor(() -> list.getCount() - list.getFooterViewsCount() == 2);
        assertEquals("训练场地", ((TextView) first.findViewById(R.id.abs_title)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.swipe_refresh_layout).getVisibility());
        assertEquals(null, tip(first));
        assertEquals("东坝训练场", field(list, 0).getName());

        FieldListActivity second = open("2");
        ListView other = second.findViewById(R.id.listview);
        TestServer.waitFor(() -> other.getCount() - other.getFooterViewsCount() == 1);
        assertEquals("回龙观训练场", field(other, 0).getName());
    }

    @Test
    public void tellsWhenTheSchoolHasNoFieldsOrTheNetworkFails() {
        FieldListActivity empty = open("99");
        TestServer.waitFor(() -> "暂无数据".equals(tip(empty)));
        // With no rows, the refresh layout that holds the list is hidden and only the tip remains.
        assertEquals(View.GONE, empty.findViewById(R.id.swipe_refresh_layout).getVisibility());

        // Turned on only after the empty case, so that case still gets a normal reply. The
        // expected text comes from resources.
        TestServer.fail(true);
        FieldListActivity failed = open("1");
        String netError = failed.getString(R.string.tips_net_error);
        TestServer.waitFor(() -> netError.equals(tip(failed)));
    }
}
