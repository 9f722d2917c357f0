/*
 * Robolectric tests of AnswerTopicSelectActivity. The screen loads tags from the stub server, lets
 * the user pick tags by tapping rows, and on the complete menu sends the picked tag ids in a local
 * broadcast. setUp registers a receiver that collects those broadcasts, and the tests read it
 * after idling the main looper. A signed-out user is sent to sign in first, and the held pick is
 * sent after the login-success broadcast. A second broadcast marks publishing as done, after which
 * the screen opens the success screen and finishes.
 */
package cn.branonex.drivingexam.ui.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.TestServer;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.model.chelun.UserInfo;
import cn.branonex.drivingexam.ui.bbs.forum.PublishSuccessAct;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.signin.SignInActivity;

@RunWith(RobolectricTestRunner.class)
public class AnswerTopicSelectActivityTest {

    /**
     * Filled by the receiver registered in setUp. JUnit builds a new test instance per test, so
     * each test starts with an empty list.
     */
    private final List<Intent> sent = new ArrayList<>();

    @Before
    public void setUp() {
        TestServer.use();
        IntentFilter filter = new IntentFilter("action_choice_type_send_forum");
        filter.addAction("action_choice_type_send_forum_ignore_name");
        // LocalBroadcastManager is tied to the application context, so a receiver registered
        // through this unstarted activity still hears broadcasts sent from the topics screen.
        LocalBroadcastManager.getInstance(Robolectric.buildActivity(Activity.class).get()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        }, filter);
    }

    private static void signIn() {
        // Saves a login built from minimal user JSON so the screen treats the user as signed in.
        UserManager.getInstance().saveLogin(new Gson().fromJson("{\"uid\":\"1001\",\"nick\":\"学车小王\"}", UserInfo.class), "t");
    }

    private static AnswerTopicSelectActivity open() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AnswerTopicSelectActivity.start(caller, 7);
        AnswerTopicSelectActivity topics = Robolectric.buildActivity(AnswerTopicSelectActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        ListView list = topics.findViewById(R.id.list_view);
        // Returns only after the tag list has rows, so callers can pick at once.
        TestServer.waitFor(() -> list.getAdapter().getCount() > 0);
        return topics;
    }

    /** Taps the tag row with this name. */
    private static void pick(AnswerTopicSelectActivity topics, String name) {
        ListView list = topics.findViewById(R.id.list_view);
        // Builds each row fresh from the adapter and clicks every row whose text matches. Rows are
        // plain TextViews here, so any other row type would make the cast throw, and a name listed
        // twice would be clicked twice.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row).getText().toString())) {
                row.performClick();
            }
        }
    }

    @Test
    public void sendsThePickedTagsAndClosesWhenPublished() {
        signIn();
        AnswerTopicSelectActivity topics = open();
        assertEquals("选择标签", ((TextView) topics.findViewById(R.id.abs_title)).getText().toString());
        assertEquals(View.GONE, topics.findViewById(R.id.tips_view).getVisibility());
        // Once loaded, the tips view is hidden and the list holds all 12 tags.
        assertEquals(12, ((ListView) topics.findViewById(R.id.list_view)).getAdapter().getCount());

        pick(topics, "约考");
        pick(topics, "科目一");
        shadowOf(topics).clickMenuItem(R.id.menu_complete);
        // LocalBroadcastManager delivers through the main looper, so the send is seen only after
        // idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sent.size());
        // The ids of the two tags picked above, 13 and 1, arrive in the order they were picked,
        // joined by a comma.
        assertEquals("13,1", sent.get(0).getStringExtra("key_tags"));

        // This broadcast tells the screen that publishing finished; it then starts
        // PublishSuccessAct and finishes.
        LocalBroadcastManager.getInstance(topics).sendBroadcast(new Intent("action_send_topics_end"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PublishSuccessAct.class.getName(), shadowOf(topics).getNextStartedActivity().getComponent().getClassName());
        assertTrue(topics.isFinishing());
    }

    @Test
    public void asksForATagAndSendsASignedOutUsersTagsAfterSigningIn() {
        AnswerTopicSelectActivity topics = open();
        // With nothing picked, completing only shows a toast and sends nothing.
        shadowOf(topics).clickMenuItem(R.id.menu_complete);
        assertEquals("请选择标签", ShadowToast.getTextOfLatestToast());

        pick(topics, "驾校");
        shadowOf(topics).clickMenuItem(R.id.menu_complete);
        assertEquals(SignInActivity.class.getName(), shadowOf(topics).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        // Even after idling nothing was sent, so a signed-out user's pick is held back instead of
        // sent.
        assertTrue(sent.isEmpty());

        signIn();
        // After login succeeds, the held pick, tag id 21, is sent without pressing complete again.
        LocalBroadcastManager.getInstance(topics).sendBroadcast(new Intent(SignInActivity.ACTION_LOGIN_SUCCESS));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("21", sent.get(0).getStringExtra("key_tags"));
    }

    @Test
    public void saysSoWhenTheTagsCantBeLoaded() {
        // Made to fail before the screen opens, so the first tag request fails.
        TestServer.fail(true);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AnswerTopicSelectActivity.start(caller, 7);
        AnswerTopicSelectActivity topics = Robolectric.buildActivity(AnswerTopicSelectActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        TextView tips = topics.findViewById(R.id.tips_text);
        // The wait ends once any toast appears; the tips text and that toast must then both be the
        // load-error strings.
        TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(topics.getString(R.string.tips_load_error), tips.getText().toString());
        assertEquals(topics.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }
}
