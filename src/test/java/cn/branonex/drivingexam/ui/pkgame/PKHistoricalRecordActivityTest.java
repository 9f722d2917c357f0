/*
 * Opens the PK history screen for user 1001 through its start(caller, wins, losses) intent and
 * reads the list once the server's pages arrive. The tests check newest-first order and the labels
 * of group, random and friend games. They also check paging, 20 rows first and then the rest, and
 * the toast shown when the network fails.
 */
package cn.branonex.drivingexam.ui.pkgame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PKHistoricalRecordActivityTest {

    @Before
    public void setUp() {
        TestServer.use();
        PKTests.signIn("1001", "学车小王");
    }

    private static PKHistoricalRecordActivity open() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Passes 2 wins and 1 loss, which the header shows unchanged.
        PKHistoricalRecordActivity.start(caller, 2, 1);
        return Robolectric.buildActivity(PKHistoricalRecordActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    private static int rows(ListView list) {
        // getCount includes header and footer views, so they are subtracted to leave only game
        // rows.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String text(ListView list, int row, int id) {
        // Adapter positions count the headers, so game row 0 sits at the header count.
        View view = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void listsThePlayersGamesNewestFirst() {
        PKHistoricalRecordActivity history = open();
        ListView list = history.findViewById(R.id.listView);
        TestServer.waitFor(() -> rows(list) == 3);

        assertEquals("2胜 1负", ((TextView) history.findViewById(R.id.winAndLossView)).getText().toString());
        // A group game reads as the first opponent's name followed by a count of friends.
        assertEquals("驾考达人等3位好友", text(list, 0, R.id.tvName));
        assertEquals("路考王者", text(list, 1, R.id.tvName));
        assertEquals("随机赛", text(list, 1, R.id.tvGameStyle));
        assertEquals("驾考达人", text(list, 2, R.id.tvName));
        assertEquals("好友赛", text(list, 2, R.id.tvGameStyle));
    }

    @Test
    public void pagesByTheRowsHeld() {
        // Adds 22 games with rising pk_time to the 3 already there for 1001, 25 in all: the first
        // page holds 20 and one onLoadMore fetches the other 5.
        for (int i = 0; i < 22; i++) {
            TestServer.put("pk_history", "{\"uid\":\"1001\",\"pk_type\":2,\"pk_time\":" + (1700000000 + i)
                    + ",\"is_winner\":0,\"players\":[{\"id\":\"2001\",\"name\":\"路考王者\"}]}");
        }
        PKHistoricalRecordActivity history = open();
        ListView list = history.findViewById(R.id.listView);
        TestServer.waitFor(() -> rows(list) == 20);

        // Called directly on the activity, not by scrolling the list.
        history.onLoadMore();
        TestServer.waitFor(() -> rows(list) == 25);
    }

    @Test
    public void tellsWhenTheNetworkFails() {
        // The server is set to fail before the screen opens, so the first page request fails and
        // the toast appears.
        TestServer.fail(true);
        open();
        TestServer.waitFor(() -> "网络不给力".equals(ShadowToast.getTextOfLatestToast()));
    }
}
