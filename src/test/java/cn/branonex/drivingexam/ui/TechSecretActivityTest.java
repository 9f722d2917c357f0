/*
 * Tests the paged tip list for a video id against the stub server. Tips are seeded into its
 * articles collection and pages hold 20. Scrolling to the end loads the next page, an empty page
 * shows the no-more footer, and refresh returns to the first page. A page that failed is fetched
 * again on a later scroll. An empty video or a failed first load shows tip text instead of rows.
 */
package cn.branonex.drivingexam.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.TestServer;
import cn.branonex.drivingexam.widget.LoadMoreListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TechSecretActivityTest {

    @Before
    public void setUp() {
        TestServer.use();
    }

    private static TechSecretActivity open(String vid) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        TechSecretActivity.start(caller, vid);
        return Robolectric.buildActivity(TechSecretActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    /**
     * Counts data rows only, since getCount includes the load-more footer.
     */
    private static int rows(LoadMoreListView list) {
        return list.getCount() - list.getFooterViewsCount();
    }

    /**
     * Returns the tip text only while the tips view is visible and null otherwise, so a hidden
     * leftover message reads as no tip.
     */
    private static String tip(Activity activity) {
        View tips = activity.findViewById(R.id.tips_view);
        return tips.getVisibility() == View.VISIBLE ? ((TextView) tips.findViewById(R.id.tips_text)).getText().toString() : null;
    }

    /** Video v9 with 40 tips, its first page of 20 in. */
    private static TechSecretActivity openFortyTips() {
        // Seeds ids 600 to 639 titled 秘籍0 to 秘籍39 under vid v9, exactly two pages of 20.
        for (int i = 0; i < 40; i++) {
            TestServer.put("articles", "{\"articleid\":\"" + (600 + i) + "\",\"vid\":\"v9\",\"title\":\"秘籍" + i + "\",\"view_count\":0}");
        }
        TechSecretActivity page = open("v9");
        LoadMoreListView list = page.findViewById(R.id.listview);
        TestServer.waitFor(() -> rows(list) == 20);
        return page;
    }

    @Test
    public void listsAndPagesTheTipsOfAVideo() {
        TechSecretActivity page = openFortyTips();
        LoadMoreListView list = page.findViewById(R.id.listview);
        assertEquals(View.VISIBLE, page.findViewById(R.id.swipe_refresh_layout).getVisibility());
        assertEquals(null, tip(page));

        // Reports the last item as visible (first 0, visible count equal to total), the position
        // that asks for the next page.
        list.onScroll(list, 0, list.getCount(), list.getCount());
        TestServer.waitFor(() -> rows(list) == 40);
        // Row 39 holds the last seeded tip, so the second page was appended in order.
        assertEquals("秘籍39", ((TextView) list.getAdapter().getView(39, null, list).findViewById(R.id.info_title)).getText().toString());

        // The third page is empty: the list ends there.
        list.onScroll(list, 0, list.getCount(), list.getCount());
        TextView footer = page.findViewById(R.id.load_more_text);
        TestServer.waitFor(() -> page.getString(R.string.load_more_nomore).equals(footer.getText().toString()));
        assertEquals(40, rows(list));
        assertEquals(null, tip(page));

        // Refresh discards the loaded pages and reloads only the first 20.
        page.onRefresh();
        TestServer.waitFor(() -> rows(list) == 20);
    }

    @Test
    public void aPageThatFailedToLoadIsLoadedByTheNextScroll() {
        TechSecretActivity page = openFortyTips();
        LoadMoreListView list = page.findViewById(R.id.listview);

        // The network is down while the user scrolls to the end; its answer comes within a moment.
        TestServer.fail(true);
        list.onScroll(list, 0, list.getCount(), list.getCount());
        // A failed load raises nothing to wait on, so the test waits a fixed 500 ms and then
        // checks that no rows were added.
        long answered = System.currentTimeMillis() + 500;
        TestServer.waitFor(() -> System.currentTimeMillis() > answered);
        assertEquals(20, rows(list));

        TestServer.fail(false);
        // Scrolls again on every poll, because one scroll might arrive while the failed request is
        // still being handled; the list must reach 40 once the network is back.
        TestServer.waitFor(() -> {
            list.onScroll(list, 0, list.getCount(), list.getCount());
            return rows(list) == 40;
        });
    }

    @Test
    public void saysWhenThereAreNoTipsOrTheNetworkFails() {
        // No tips were seeded under this vid, so the empty-list tip must show.
        TechSecretActivity empty = open("none");
        TestServer.waitFor(() -> "暂无秘籍".equals(tip(empty)));

        // Failure is switched on before the screen opens, so even the first page fails.
        TestServer.fail(true);
        TechSecretActivity failed = open("v1");
        String netError = failed.getString(R.string.tips_net_error);
        TestServer.waitFor(() -> netError.equals(tip(failed)));
    }
}
