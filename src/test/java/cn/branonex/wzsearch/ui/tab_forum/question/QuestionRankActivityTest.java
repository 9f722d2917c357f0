/*
 * Robolectric test for the question ranking screen. It signs user 1001 in on both sides and opens
 * the screen through its enter method. It then checks the user's own ranking row, where its taps
 * lead, and that this row is hidden on the second tab.
 */
package cn.branonex.wzsearch.ui.tab_forum.question;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.TestServer;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.model.chelun.UserInfo;
import cn.branonex.drivingexam.ui.bbs.user.PersonCenterReloadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuestionRankActivityTest {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheWeeksRankingAndTheUsersOwnPlaceThenTheMonths() {
        // The token stored for 1001 on the server and the one saved locally by saveLogin must
        // match, so the ranking request is made as a signed-in user.
        TestServer.use().store().change("users", "uid", "1001", u -> u.addProperty("token", "t1001"));
        UserInfo user = new UserInfo();
        user.setUid("1001");
        UserManager.getInstance().saveLogin(user, "t1001");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        QuestionRankActivity.enterQuestionRank(caller);
        QuestionRankActivity screen = Robolectric.buildActivity(QuestionRankActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        View mine = screen.findViewById(R.id.rlMyRank);
        // rlMyRank only becomes visible after the ranking has loaded. The name, count and "超越了1"
        // text checked below come from TestServer's data for user 1001.
        TestServer.waitFor(() -> mine.getVisibility() == View.VISIBLE);
        assertEquals("学车小王", text(screen, R.id.tvName));
        assertEquals("4", text(screen, R.id.tvAdoptNum));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ivRank).getVisibility());
        assertEquals("昨日你超越了1车友", text(screen, R.id.tvUp));
        // The avatar must open the person center, and tvOnList the unsolved-question list.
        screen.findViewById(R.id.ivHead).performClick();
        assertEquals(PersonCenterReloadActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.tvOnList).performClick();
        assertEquals(QuestionUnSolveActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        ((ViewGroup) screen.findViewById(R.id.clTabsView)).getChildAt(1).performClick();
        // Tapping the second tab must hide the user's own row again.
        TestServer.waitFor(() -> mine.getVisibility() == View.GONE);
    }
}
