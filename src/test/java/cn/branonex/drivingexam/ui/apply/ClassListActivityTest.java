/*
 * Checks ClassListActivity when it receives its classes as a JSON string through startWithData,
 * with no server involved. The rows must match the array entries. A tapped row opens
 * ClassDetailActivity with that class's id and the refer value that was passed in, and an empty
 * array shows a tip instead.
 */
package cn.branonex.drivingexam.ui.apply;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.drivingexam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassListActivityTest {

    private ClassListActivity open(String json) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ClassListActivity.startWithData(caller, json, "school", "1");
        return Robolectric.buildActivity(ClassListActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    @Test
    public void listsTheClassesItWasGivenAndOpensOne() {
        ClassListActivity list = open("[{\"id\":\"11\",\"name\":\"C1 普通班\",\"price\":3800,\"desc\":\"四人一车\"},"
                + "{\"id\":\"12\",\"name\":\"C1 周末班\",\"price\":4300,\"desc\":\"周末练车\"}]");
        ListView rows = list.findViewById(R.id.listview);
        // The adapter's count includes footer views, so they are subtracted to leave the two data
        // rows.
        assertEquals(2, rows.getAdapter().getCount() - rows.getFooterViewsCount());
        // Position 1 is the second array entry, so the detail intent carries id "12".
        rows.performItemClick(null, 1, 1);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(ClassDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("12", detail.getStringExtra("extra_class_id"));
        assertEquals("school", detail.getStringExtra("extra_refer"));
    }

    @Test
    public void tellsWhenThereAreNoClasses() {
        ClassListActivity list = open("[]");
        // An empty array is reported with the same tip as a failed fetch.
        assertEquals("获取数据失败", ((TextView) list.findViewById(R.id.tips_text)).getText().toString());
    }
}
