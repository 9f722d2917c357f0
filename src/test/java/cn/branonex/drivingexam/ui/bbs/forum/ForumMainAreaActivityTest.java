/*
 * Robolectric tests that drive ForumMainAreaActivity against TestServer's stub answers and check
 * the header, pager pages, pinned topics, the posting menu, local broadcasts and toasts. Each test
 * calls open, which starts the activity with a forum id and a name and waits until the pages (and,
 * for forum 1, the pins) are built or the network error is shown. The page, rows and row helpers
 * reach the ListView of a pager page and count or read its topics without header and footer views.
 * tearDown runs after every test on the controller that open stored, so each test must call open
 * first.
 */
package cn.branonex.drivingexam.ui.bbs.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.TestServer;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.model.chelun.UserInfo;
import cn.branonex.drivingexam.model.forum.ForumTopicModel;
import cn.branonex.drivingexam.ui.fragment.ForumTopicsFragment;
import cn.branonex.drivingexam.widget.SlidingUpPanelLayout;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ForumMainAreaActivityTest {

    /**
     * Set only by open; tearDown takes this activity through pause, stop and destroy.
     */
    private ActivityController<ForumMainAreaActivity> controller;

    @Before
    public void setUp() {
        // Runs before every test; open's waits and TestServer.put, fail and waitFor in the tests
        // depend on it.
        TestServer.use();
    }

    /** The local broadcasts outlive a test, so its forum stops hearing them. */
    @After
    public void tearDown() {
        // The calls go in lifecycle order; the broadcast test resumes the activity again before it
        // ends, so pause is valid here too.
        controller.pause().stop().destroy();
    }

    /**
     * The fid goes under EXTRA_TAG_FORUM_MODEL and the name under EXTRA_TOPIC_TYPE_RESULT; the
     * name may be null, as the same-city and network tests pass.
     */
    private ActivityController<ForumMainAreaActivity> open(String fid, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumMainAreaActivity.class)
                .putExtra(ForumMainAreaActivity.EXTRA_TAG_FORUM_MODEL, fid)
                .putExtra(ForumMainAreaActivity.EXTRA_TOPIC_TYPE_RESULT, name);
        // setup runs create, start and resume, so the activity has already sent its forum request
        // when this returns.
        controller = Robolectric.buildActivity(ForumMainAreaActivity.class, intent).setup();
        TestServer.waitFor(() -> controller.get().findViewById(R.id.loading_view).getVisibility() == View.GONE);
        // The forum's answer builds the pages; forum 1's pins re-measure the header, which rebuilds
        // the pages' views. Both come in either order, unless the network failed.
        ForumMainAreaActivity forum = controller.get();
        // && binds tighter than ||, so the wait ends on a shown network error, or on an adapter
        // with page 1 built, and for fid "1" also on at least one pin; a forum other than "1" does
        // not wait for pins.
        TestServer.waitFor(() -> forum.networkErrorShown || forum.pagerAdapter != null && page(forum, 1) != null
                && (!"1".equals(fid) || forum.topTopicsContainer.getChildCount() > 0));
        return controller;
    }

    /**
     * Finds the fragment by the tag FragmentPagerAdapter gives it, "android:switcher:" plus the
     * pager id and the position; it throws if that page's fragment was never added.
     */
    private static ListView page(ForumMainAreaActivity forum, int position) {
        // FragmentPagerAdapter's tag for the page.
        return ((ForumTopicsFragment) forum.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.forum_view_pager + ":" + position)).getListView();
    }

    /** The topics the page lists. */
    private static int rows(ListView list) {
        // For example, an adapter count of 4 with one header and one footer gives 2 topics.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static ForumTopicModel row(ListView list, int i) {
        // Skips the header views, so with one header i = 0 reads list position 1.
        return (ForumTopicModel) list.getItemAtPosition(list.getHeaderViewsCount() + i);
    }

    private static String text(ForumMainAreaActivity forum, int id) {
        return ((TextView) forum.findViewById(id)).getText().toString();
    }

    private static void signIn(String uid, String phone) {
        // Builds the user from JSON with only uid and phone, and saves the token "t" plus uid,
        // e.g. "t1001"; an empty phone is how the tests sign in someone with no bound phone.
        UserInfo user = new Gson().fromJson("{\"uid\":\"" + uid + "\",\"phone\":\"" + phone + "\"}", UserInfo.class);
        UserManager.getInstance().saveLogin(user, "t" + uid);
    }

    @Test
    public void showsTheForumItsPinsAndTheEssenceTab() {
        ForumMainAreaActivity forum = open("1", "驾考交流").get();
        assertEquals("驾考交流", text(forum, R.id.abs_title));
        assertEquals("考友3", text(forum, R.id.forum_title_men));
        assertEquals("话题8", text(forum, R.id.forum_title_topics));
        assertEquals("学车考驾照的经验都在这里", text(forum, R.id.forum_desc));
        // Forum 1 has four tabs and the pager starts on tab 1, the essence tab.
        assertEquals(4, forum.pagerAdapter.getCount());
        assertEquals("科目四", forum.pagerAdapter.getPageTitle(3));
        assertEquals(1, ((ViewPager) forum.findViewById(R.id.forum_view_pager)).getCurrentItem());
        ListView essence = page(forum, 1);
        // The essence rows load after the pages exist, so this waits for both topics before
        // reading the first one, tid 105.
        TestServer.waitFor(() -> rows(essence) == 2);
        assertEquals("105", row(essence, 0).getTid());
        // A header re-measure rebuilds the pages' views; the rows keep their authors.
        forum.updateHeaderLayout();
        // Runs the queued rebuild that the re-measure posts to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        ListView rebuilt = page(forum, 1);
        // Asks the adapter for a fresh row view at the first topic position, past the headers, so
        // the text is the one the rebuilt list would show.
        View first = rebuilt.getAdapter().getView(rebuilt.getHeaderViewsCount(), null, rebuilt);
        assertTrue(((TextView) first.findViewById(R.id.row_text)).getText().toString().startsWith("驾考达人"));

        // The site-wide pin (107) is left out of the forum's own.
        ViewGroup pins = forum.findViewById(R.id.forum_top_topics_container);
        assertEquals(1, pins.getChildCount());
        assertEquals("[精] [公告] 版规：发帖前请先看", ((TextView) pins.getChildAt(0)).getText().toString());
        pins.getChildAt(0).performClick();
        // Clicking the pin starts ForumSingleActivity with that topic's id, 104, under
        // TAG_TIEZI_ID.
        assertEquals("104", shadowOf(forum).getNextStartedActivity().getStringExtra(ForumSingleActivity.TAG_TIEZI_ID));
    }

    @Test
    public void theSameCityCircleSwitchesCityFromTheTitle() {
        // The saved city circle is fid 3; opening DEFAULT_FORUM_ID with no name makes the activity
        // use it and prefix the title with "同城·".
        UserManager.getInstance().putString("prefs_city_fid", "3");
        UserManager.getInstance().putString("prefs_city_name", "北京学车圈");
        ForumMainAreaActivity forum = open(ForumMainAreaActivity.DEFAULT_FORUM_ID, null).get();
        assertEquals("同城·北京学车圈", text(forum, R.id.abs_title));
        assertEquals("北京的学员在这里约练车、聊考场", text(forum, R.id.forum_desc));

        forum.findViewById(R.id.abs_title).performClick();
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, forum.slidingLayout.getPanelState());
        // The city ListView is the first child of the forum_citylist container, and it fills in
        // from the server, hence the wait for two cities.
        ListView cities = (ListView) ((ViewGroup) forum.findViewById(R.id.forum_citylist)).getChildAt(0);
        TestServer.waitFor(() -> cities.getCount() == 2);
        // Picks the second city; its fid "4" is saved under prefs_same_city_fid, a different key
        // from the one set above, and the list is hidden before the new forum's description loads.
        cities.performItemClick(null, 1, 1);
        assertEquals("4", UserManager.getInstance().getString("prefs_same_city_fid", null));
        assertEquals(View.GONE, forum.findViewById(R.id.forum_citylist).getVisibility());
        TestServer.waitFor(() -> "上海学车考证交流".equals(text(forum, R.id.forum_desc)));
        assertEquals("同城·上海学车圈", text(forum, R.id.abs_title));
    }

    @Test
    public void postsInTheForumOnlyWithABoundPhone() {
        ForumMainAreaActivity forum = open("1", "驾考交流").get();
        // Nobody is signed in yet, so the menu item starts nothing.
        shadowOf(forum).clickMenuItem(R.id.menu_create_topic);
        assertNull(shadowOf(forum).getNextStartedActivity());

        signIn("1009", "");
        shadowOf(forum).clickMenuItem(R.id.menu_create_topic);
        assertEquals("请先绑定手机号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(forum).getNextStartedActivity());

        signIn("1001", "13800000001");
        shadowOf(forum).clickMenuItem(R.id.menu_create_topic);
        Intent send = shadowOf(forum).getNextStartedActivity();
        assertEquals(ForumSendTopicActivity.class.getName(), send.getComponent().getClassName());
        assertEquals("1", send.getStringExtra("fid"));
    }

    /**
     * The "action_send_topics_end" broadcast tells a user with no bound phone that others can't
     * see the post, but only while the activity is resumed.
     */
    @Test
    public void aPostWithoutABoundPhoneIsToldOnlyWhileTheForumIsShown() {
        open("1", "驾考交流");
        signIn("1009", "");
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(controller.get());
        controller.pause();
        broadcasts.sendBroadcast(new Intent("action_send_topics_end"));
        // LocalBroadcastManager delivers through a handler on the main looper, so the looper is
        // idled before checking for a toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
        controller.resume();
        broadcasts.sendBroadcast(new Intent("action_send_topics_end"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("绑定手机号后，发帖、回复和点赞才会被大家看到", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullingDownReloadsTheShownTab() {
        ForumMainAreaActivity forum = open("1", "驾考交流").get();
        TestServer.waitFor(() -> rows(page(forum, 1)) == 2);
        // Adds an essence topic (type "8") to the server, which the reload should put first on the
        // shown tab.
        TestServer.put("topics", "{\"tid\":\"120\",\"fid\":\"1\",\"uid\":\"1001\",\"title\":\"新精华\",\"type\":\"8\"}");
        androidx.core.widget.FixedSwipeRefreshLayout swipe = forum.findViewById(R.id.forum_main_swipe_container);
        // The refreshing flag is set as a pull would set it; the wait below uses its clearing as
        // the sign that the reload has finished.
        swipe.setRefreshing(true);
        forum.onRefresh();
        TestServer.waitFor(() -> !swipe.isRefreshing());
        assertEquals("新精华", row(page(forum, 1), 0).getTitle());
    }

    @Test
    public void theNeighbourPagesFollowTheHeader() {
        for (int i = 0; i < 20; i++) {
            // Twenty essence topics with tag 11 give pages 0, 1 and 2 twenty rows each, enough for
            // the lists to scroll.
            TestServer.put("topics", "{\"tid\":\"" + (130 + i) + "\",\"fid\":\"1\",\"uid\":\"1001\",\"title\":\"精华" + i + "\",\"type\":\"8\",\"tag_id\":\"11\"}");
        }
        ForumMainAreaActivity forum = open("1", "驾考交流").get();
        ListView shown = page(forum, 1);
        TestServer.waitFor(() -> rows(page(forum, 0)) == 20 && rows(shown) == 20 && rows(page(forum, 2)) == 20);
        // Scrolls the shown page by 40 pixels; dragging the pager then has to move both neighbour
        // pages to the same first-row offset.
        shown.scrollListBy(40);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        forum.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int top = shown.getChildAt(0).getTop();
        assertEquals(top, page(forum, 0).getChildAt(0).getTop());
        assertEquals(top, page(forum, 2).getChildAt(0).getTop());
    }

    @Test
    public void saysOnceThatTheNetworkFailed() {
        TestServer.fail(true);
        ForumMainAreaActivity forum = open("1", null).get();
        // Idles a full second so a repeated failure toast would be counted; only one may appear,
        // and the activity stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        assertFalse(forum.isFinishing());
    }
}
