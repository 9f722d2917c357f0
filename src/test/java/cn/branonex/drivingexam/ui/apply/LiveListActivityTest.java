/*
 * Tests LiveListActivity, a list of live lessons loaded from TestServer for a subject or a course
 * id. The first test checks a loaded course, the menu link to WebActivity, and paging. The list
 * shows twenty rows at a time, onLoadMore appends the rest, and onRefresh goes back to the first
 * page. The second test forces a network failure and expects the error tip with the list hidden.
 */
package cn.branonex.drivingexam.ui.apply;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.TestServer;
import cn.branonex.drivingexam.model.LiveItem;
import cn.branonex.drivingexam.model.Subject;
import cn.branonex.drivingexam.ui.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveListActivityTest {

    private Activity caller;

    @Before
    public void setUp() {
        TestServer.use();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private LiveListActivity opened() {
        return Robolectric.buildActivity(LiveListActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    /**
     * Counts only data rows; for example, 20 lessons with one header and one footer give a
     * getCount() of 22 and a result of 20.
     */
    private static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void listsTheLessonsOfTheCourseTwentyAtATime() {
        LiveListActivity.start(caller, Subject.Subject_2);
        LiveListActivity two = opened();
        ListView list = two.findViewById(R.id.listview);
        TestServer.waitFor(() -> rows(list) == 2);
        // Once lessons arrive the tips view is hidden.
        assertEquals(View.GONE, two.findViewById(R.id.mTipsView).getVisibility());
        assertEquals("倒车入库一次过", ((LiveItem) list.getItemAtPosition(1)).getTitle());
        shadowOf(two).clickMenuItem(R.id.menu_apply_live);
        assertEquals(WebActivity.class.getName(), shadowOf(two).getNextStartedActivity().getComponent().getClassName());

        // Twenty-four lessons for course 4 are more than one page. The first load shows 20,
        // onLoadMore adds the remaining 4, and onRefresh drops back to 20.
        for (int i = 0; i < 24; i++) {
            TestServer.put("lives", "{\"course\":4,\"title\":\"安全文明驾驶 " + i + "\",\"teacher\":\"赵教练\",\"startTime\":1767405600}");
        }
        LiveListActivity.startByCourseId(caller, 4);
        LiveListActivity four = opened();
        ListView more = four.findViewById(R.id.listview);
        TestServer.waitFor(() -> rows(more) == 20);
        four.onLoadMore();
        TestServer.waitFor(() -> rows(more) == 24);
        four.onRefresh();
        TestServer.waitFor(() -> rows(more) == 20);
    }

    @Test
    public void tellsWhenTheNetworkFails() {
        TestServer.fail(true);
        LiveListActivity.start(caller, Subject.Subject_3);
        LiveListActivity failed = opened();
        // The tip text sits inside the tipsview container, so it is looked up within that view.
        TextView tip = failed.findViewById(R.id.tipsview).findViewById(R.id.tips_text);
        String netError = failed.getString(R.string.tips_net_error);
        TestServer.waitFor(() -> netError.equals(tip.getText().toString()));
        assertEquals(View.GONE, failed.findViewById(R.id.swipe_refresh_layout).getVisibility());
    }
}
