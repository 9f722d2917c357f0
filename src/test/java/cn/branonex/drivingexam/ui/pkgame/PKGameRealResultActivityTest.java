/*
 * Verifies the PK result screen from games built in memory. show() assembles the JSON for a
 * ten-question game, parses it into PKGameModel with Gson and starts the screen through its own
 * start() intent. The tests cover a one-on-one win, group ranking without a winner and the bar
 * weights when both sides scored nothing. User 1001 is signed in, so that member is "me" for the
 * title, the rank and the left-hand bars.
 */
package cn.branonex.drivingexam.ui.pkgame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.TestServer;
import cn.branonex.drivingexam.model.pkgame.PKGameModel;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PKGameRealResultActivityTest {

    @Before
    public void setUp() {
        TestServer.use();
        PKTests.signIn("1001", "学车小王");
    }

    /** A game of 10 questions; members as "id:name:right:last_submit_time:used_time"; winner an id or null. */
    private static PKGameRealResultActivity show(String winner, String... members) {
        JsonObject game = new JsonObject();
        // Only the length of questions matters: ten entries make 8 right read as 80%.
        game.add("questions", new Gson().toJsonTree(new int[10]));
        JsonObject byId = new JsonObject();
        for (String member : members) {
            String[] m = member.split(":");
            JsonObject vo = new JsonObject();
            vo.addProperty("id", m[0]);
            vo.addProperty("name", m[1]);
            vo.addProperty("right", Integer.parseInt(m[2]));
            vo.addProperty("last_submit_time", Long.parseLong(m[3]));
            vo.addProperty("used_time", Long.parseLong(m[4]));
            byId.add(m[0], vo);
        }
        game.add("members", byId);
        // The winner is the very member object stored under that id in byId, so the two always
        // carry the same fields.
        if (winner != null) game.add("winner", byId.get(winner));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The model goes through start() so it reaches the screen in the intent, the way callers
        // pass it.
        PKGameRealResultActivity.start(caller, new Gson().fromJson(game, PKGameModel.class));
        return Robolectric.buildActivity(PKGameRealResultActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Searches the decor view so the view-based text() helper also serves whole activities.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static float weight(Activity activity, int id) {
        // Bars are sized by LinearLayout weight, so the tests read each bar's share as its weight.
        return ((LinearLayout.LayoutParams) activity.findViewById(id).getLayoutParams()).weight;
    }

    @Test
    public void showsAOneOnOneWin() {
        // 1001 answers 8 right in 45 s and 1002 answers 4 right in 75 s, so 1001 wins and ranks 1
        // of 2.
        PKGameRealResultActivity result = show("1001", "1001:学车小王:8:100:45", "1002:驾考达人:4:90:75");

        assertEquals("恭喜获胜/(^o^)/~", text(result, R.id.pkResultTitle));
        assertEquals("驾考达人", text(result, R.id.tvName2));
        assertEquals("本次排名 1/2", text(result, R.id.tvRankText));
        assertEquals("80%", text(result, R.id.pkMyPct));
        // The opponent's 75 s used time is shown as 1 minute 15 seconds.
        assertEquals("1分15秒", text(result, R.id.pkOtherTime));
        // The right-answer bar takes 8 of the 8 + 4 total: 8 / 12 = 2/3.
        assertEquals(2 / 3f, weight(result, R.id.pkMyRightBar), 0.001f);
        assertEquals(View.VISIBLE, result.findViewById(R.id.rlWinContain).getVisibility());
        assertEquals(View.VISIBLE, result.findViewById(R.id.ivBottom).getVisibility());
        assertEquals(1, ((ListView) result.findViewById(R.id.listView)).getCount());

        result.findViewById(R.id.btnDese).performClick();
        // The dialog opens only after a round trip to the server, so the test polls until it is
        // showing.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void ranksAGroupGameWinnerFirstThenByRightAnswersAndSpeed() {
        // No winner is given. 1003 has 9 right. 1001 and 1002 tie at 7, and 1001 ranks ahead
        // because both of its times are lower (80/50 against 90/60). 2001 trails with 3.
        PKGameRealResultActivity result = show(null, "1002:驾考达人:7:90:60", "1001:学车小王:7:80:50",
                "1003:李教练:9:95:70", "2001:路考王者:3:99:80");
        ListView list = result.findViewById(R.id.listView);

        assertEquals("本次排名 2/4", text(result, R.id.tvRankText));
        // The opponent label counts the other three members.
        assertEquals("3位好友", text(result, R.id.tvName2));
        assertEquals(View.VISIBLE, result.findViewById(R.id.rlFailContain).getVisibility());
        String[] order = {"李教练", "学车小王", "驾考达人", "路考王者"};
        for (int i = 0; i < order.length; i++) {
            // Adapter position 0 is not a member row, so member rows start at position 1.
            View row = list.getAdapter().getView(i + 1, null, list);
            assertEquals(order[i], text(row, R.id.tvName));
        }
        // Position 2 is 1001's own row, the one drawn in colour 0xFF0094F1.
        assertEquals(0xFF0094F1, ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.tvName)).getCurrentTextColor());
        // The last row, position 4, shows rank 4.
        assertEquals("4", text(list.getAdapter().getView(4, null, list), R.id.tvRank));
    }

    @Test
    public void splitsTheBarsEvenlyWhenBothSidesHaveNothing() {
        // With 0 right and 0 time on both sides, a plain ratio would divide by zero; the screen
        // must split each pair of bars 0.5 / 0.5 instead.
        PKGameRealResultActivity result = show("1002", "1001:学车小王:0:0:0", "1002:驾考达人:0:0:0");

        assertEquals(0.5f, weight(result, R.id.pkMyRightBar), 0f);
        assertEquals(0.5f, weight(result, R.id.pkOtherRightBar), 0f);
        assertEquals(0.5f, weight(result, R.id.pkMyTimeBar), 0f);
    }
}
