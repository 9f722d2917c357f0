/*
 * Robolectric tests for the question-list screens, run against TestServer's fake backend. Each
 * test builds a plain caller Activity and lets the screen's static enter method start an intent.
 * It then builds the screen from the captured intent and polls with TestServer.waitFor until the
 * asynchronous loads have filled the views. Actions that need a signed-in user are checked twice:
 * first they must start SignInActivity, then, after TestServer.signIn, the real target.
 */
package cn.branonex.wzsearch.ui.tab_forum.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.TestServer;
import cn.branonex.drivingexam.ui.bbs.forum.ForumSendTopicActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.signin.SignInActivity;

@RunWith(RobolectricTestRunner.class)
public class QuestionListsTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test's screens and TestServer.put calls go to TestServer
        // from the first request.
        TestServer.use();
    }


    /** The titles the lists of a screen show, list by list. */
    private static List<List<String>> titles(View view) {
        // Walks the tree depth-first. A RecyclerView adds one list made of its attached rows only,
        // so rows scrolled off or not yet laid out are missing. Rows without R.id.row_title are
        // skipped, but a RecyclerView with no such rows still adds an empty list.
        List<List<String>> lists = new ArrayList<>();
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView title = list.getChildAt(i).findViewById(R.id.row_title);
                if (title != null) titles.add(title.getText().toString());
            }
            lists.add(titles);
        }
        // The instanceof test in the condition ends the loop at once for leaf views. RecyclerViews
        // are searched as well, so a list nested in a row comes after its parent's list.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            lists.addAll(titles(((ViewGroup) view).getChildAt(i)));
        }
        return lists;
    }

    private static List<List<String>> titles(Activity screen) {
        // Starting from the decor view covers every attached pager page, not only the content of
        // the current one.
        return titles(screen.getWindow().getDecorView());
    }

    private static String started(Activity screen) {
        // Robolectric's getNextStartedActivity removes the intent it returns, so each call checks
        // a fresh start. If nothing was started it gives null and this line throws.
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aTagsSolvedAndUnsolvedQuestionsAndTheWayToTheUsersOwn() {
        // The caller exists only to capture the intent enter starts; passing that intent to
        // buildActivity gives the screen the extras enter put in it.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        QuestionLabelActivity.enter(caller, "科目二", "41", 1);
        QuestionLabelActivity screen = Robolectric.buildActivity(QuestionLabelActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // Waits for exactly two RecyclerViews, with rows in the second. The contains checks below
        // on one-element lists then require each list to hold a single question.
        TestServer.waitFor(() -> titles(screen).size() == 2 && !titles(screen).get(1).isEmpty());
        assertTrue(titles(screen).contains(Arrays.asList("坡道起步总是熄火怎么办？")));
        assertTrue(titles(screen).contains(Arrays.asList("半坡定点停不准")));
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.view_pager)).getCurrentItem());
        // The title is the label passed to enter with a leading "#".
        assertEquals("#科目二", screen.getTitle().toString());

        shadowOf(screen).clickMenuItem(R.id.menu_my_question);
        // Not signed in yet, so the my-questions menu item must lead to sign-in instead.
        assertEquals(SignInActivity.class.getName(), started(screen));
        TestServer.signIn("1005");
        shadowOf(screen).clickMenuItem(R.id.menu_my_question);
        Intent mine = shadowOf(screen).getNextStartedActivity();
        MyNewCarQAActivity own = Robolectric.buildActivity(MyNewCarQAActivity.class, mine).setup().get();
        // User 1005 must own exactly the two questions seen above. The toString check also fixes
        // their order.
        TestServer.waitFor(() -> titles(own).size() == 1 && titles(own).get(0).size() == 2);
        assertEquals("[[半坡定点停不准, 坡道起步总是熄火怎么办？]]", titles(own).toString());
    }

    @Test
    public void anEmptyTabOffersTheUnsolvedQuestionsAndAskingNeedsSignIn() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The label argument is null here, and the title asserted below is "新车问答".
        QuestionLabelDetailActivity.enterQuestionLabel(caller, "42", null);
        QuestionLabelDetailActivity screen = Robolectric.buildActivity(QuestionLabelDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals("新车问答", screen.getTitle().toString());
        View go = screen.findViewById(R.id.question_go);
        // question_go only becomes visible after the tab's load finishes, so it is polled rather
        // than clicked at once.
        TestServer.waitFor(() -> go.getVisibility() == View.VISIBLE);
        go.performClick();
        // Clicking it must switch the pager to page 2.
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.vpContent)).getCurrentItem());

        screen.findViewById(R.id.question_ask).performClick();
        assertEquals(SignInActivity.class.getName(), started(screen));
        TestServer.signIn("1001");
        screen.findViewById(R.id.question_ask).performClick();
        assertEquals(ForumSendTopicActivity.class.getName(), started(screen));
    }

    @Test
    public void theUnsolvedQuestionsOfAllTagsPageByPageAndOpen() {
        // Adds 21 unsolved topics (good_answer 0) with tids 400 to 420, all tagged 33, so the
        // first page holds exactly 21 rows.
        for (int i = 0; i < 21; i++) {
            TestServer.put("topics", "{\"tid\":\"" + (400 + i) + "\",\"fid\":\"2\",\"uid\":\"1002\",\"tag_id\":\"33\","
                    + "\"title\":\"问题" + i + "\",\"content\":\"?\",\"type\":\"256\",\"good_answer\":0}");
        }
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        QuestionUnSolveActivity.enterQuestionUnSolve(caller);
        QuestionUnSolveActivity screen = Robolectric.buildActivity(QuestionUnSolveActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(R.id.question_list);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 21);
        assertEquals("待解决", screen.getToolbar().getTitle().toString());
        list.scrollToPosition(20);
        TestServer.waitFor(() -> list.findViewHolderForAdapterPosition(20) != null);
        // Tapping the last row, position 20, must load the next page: the adapter grows from 21 to
        // 24, three more rows from the server.
        list.findViewHolderForAdapterPosition(20).itemView.performClick();
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 24);

        list.scrollToPosition(0);
        TestServer.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        // The first row is the topic put last (i = 20, so tid 420), so the list runs highest tid
        // first.
        assertEquals("420", open.getStringExtra(QuestionDetailActivity.TAG_TIEZI_ID));
    }
}
