/*
 * Tests FollowerListActivity reached the way a user gets there:
 * PersonCenterReloadActivityTest.open shows a user's page, a count card is clicked, and the intent
 * that click started is used to build the list activity. One test checks a follower row's name,
 * school, badge offset and click through to that user's page; the other checks the empty-list tip.
 */
package cn.branonex.drivingexam.ui.bbs.user;

import static cn.branonex.drivingexam.ui.bbs.user.PersonCenterReloadActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.TestServer;
import cn.branonex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FollowerListActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.use();
    }

    /**
     * Uses whatever intent the card click started, so the list's extras come from the page and not
     * from the test.
     */
    private static FollowerListActivity openCount(String uid, int countId) {
        PersonCenterReloadActivity page = PersonCenterReloadActivityTest.open(uid);
        page.findViewById(countId).performClick();
        Intent list = shadowOf(page).getNextStartedActivity();
        return Robolectric.buildActivity(FollowerListActivity.class, list).setup().get();
    }

    @Test
    public void theFansOfAUserOpenTheirPages() {
        // Marks user 1002 as a VIP in the stub profiles before the fan list loads, so its row gets
        // the badge.
        server.store().change("profiles", "uid", "1002", p -> p.addProperty("is_vip", 1));
        FollowerListActivity fans = openCount("1001", R.id.card_fans);
        assertEquals("粉丝", fans.getTitle().toString());
        RecyclerView list = fans.findViewById(R.id.follower_list);
        TestServer.waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        ViewGroup user = row.findViewById(R.id.user_info);
        assertEquals("驾考达人", ((TextView) user.getChildAt(0)).getText().toString());
        assertEquals("同济大学", ((TextView) user.getChildAt(1)).getText().toString());
        // A VIP has one badge, so the name moves 7dp right.
        assertEquals(fans.getResources().getDisplayMetrics().density * 7, ((RelativeLayout.LayoutParams) row.findViewById(R.id.user_info).getLayoutParams()).leftMargin, 1);
        row.performClick();
        Intent page = shadowOf(fans).getNextStartedActivity();
        assertEquals(PersonCenterReloadActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("1002", page.getStringExtra("extra_uid"));
    }

    @Test
    public void saysWhenNobodyFollows() {
        // User 1003 follows nobody, so the follows list shows the empty tip in follower_tips.
        FollowerListActivity fans = openCount("1003", R.id.card_follows);
        TestServer.waitFor(() -> "还没有关注任何人".equals(text(fans.findViewById(R.id.follower_tips), R.id.tips_text)));
    }
}
