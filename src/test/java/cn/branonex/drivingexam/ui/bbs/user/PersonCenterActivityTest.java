/*
 * Drives PersonCenterActivity under Robolectric against the stub server that TestServer.use()
 * installs before each test. It checks what the page shows for another user, for the signed-in
 * user's own page, for a banned user and for an unknown one. Each test seeds data or signs in
 * first, then opens the page through open(), which blocks until loading finishes, so every later
 * assertion reads settled views. Clicks are checked by the intent the page starts, read from the
 * Robolectric shadow's queue of started activities.
 */
package cn.branonex.drivingexam.ui.bbs.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.TestServer;
import cn.branonex.drivingexam.model.chelun.UserInfo;
import cn.branonex.drivingexam.ui.bbs.forum.RepliesListActivity;
import cn.branonex.drivingexam.ui.bbs.forum.TopicsListActivity;
import cn.branonex.stubserver.StubServer;
import cn.branonex.supercoach.ui.SuperVisitingCardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.signin.SignInActivity;

@RunWith(RobolectricTestRunner.class)
public class PersonCenterActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.use();
    }


    /**
     * Runs the page for the given uid through create, start and resume, then waits until the
     * loading view is gone. Opening an unknown uid also gets past this wait, and the last test
     * relies on that.
     */
    private static ActivityController<PersonCenterActivity> open(String uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonCenterActivity.class).putExtra("extra_uid", uid);
        ActivityController<PersonCenterActivity> controller = Robolectric.buildActivity(PersonCenterActivity.class, intent).setup();
        TestServer.waitFor(() -> controller.get().findViewById(R.id.loading_view).getVisibility() == View.GONE);
        return controller;
    }

    private static String text(PersonCenterActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Pops the next started intent off the shadow's queue and returns its target class name. Each
     * call consumes one intent, so a call must follow each click in order.
     */
    private static String next(PersonCenterActivity page) {
        return shadowOf(page).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsAnotherUserAndChatsWithThem() {
        // Signed in as 1001 and viewing 1003, so the two action buttons are chat and follow rather
        // than the own-page mall and share.
        TestServer.signIn("1001");
        PersonCenterActivity page = open("1003").get();
        assertEquals("李教练", text(page, R.id.user_nick_name));
        assertEquals("话题 3", text(page, R.id.topic_tag));
        assertEquals("回复话题：倒车入库总压线怎么办？", text(page, R.id.reply_title));
        assertEquals("认证", text(page, R.id.tv_coach_name1));
        assertEquals("已认证", text(page, R.id.user_coach));
        assertEquals("回龙观驾校", text(page, R.id.user_school));
        assertEquals("已关注", text(page, R.id.user_follow));

        // Each click queues one intent, and each assertion reads it at once, so the next click's
        // intent is the one at the head of the queue.
        page.findViewById(R.id.rl_coach_card).performClick();
        assertEquals("2", shadowOf(page).getNextStartedActivity().getStringExtra(SuperVisitingCardActivity.COACH_CID));
        page.findViewById(R.id.row_topic_layout).performClick();
        assertEquals(TopicsListActivity.class.getName(), next(page));
        page.findViewById(R.id.row_reply_layout).performClick();
        assertEquals(RepliesListActivity.class.getName(), next(page));

        page.findViewById(R.id.user_chat).performClick();
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1003", ((UserInfo) chat.getSerializableExtra("extra_user")).getUid());
        // Following is confirmed through a dialog first; the assertion checks only the opening
        // words of its message.
        page.findViewById(R.id.user_follow).performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("想关注TA"));
    }

    @Test
    public void theLatestReplyToATopicWithoutTitleShowsTheTopicsText() {
        // A topic with content but no title, plus a reply to it by 1002, makes the latest reply's
        // heading fall back to the topic's text after the 回复话题： prefix.
        TestServer.put("topics", "{\"tid\":\"160\",\"fid\":\"1\",\"uid\":\"1001\",\"content\":\"考场在哪里\"}");
        TestServer.put("replies", "{\"pid\":\"260\",\"tid\":\"160\",\"uid\":\"1002\",\"content\":\"同问\",\"type\":\"0\"}");
        PersonCenterActivity page = open("1002").get();
        assertEquals("回复话题：考场在哪里", text(page, R.id.reply_title));
    }

    @Test
    public void aChatAskedForWhileSignedOutOpensOnceSignedIn() {
        // Opened while signed out, so the chat click must send the user to sign in, and the chat
        // opens only after the login broadcast.
        ActivityController<PersonCenterActivity> controller = open("1003");
        controller.get().findViewById(R.id.user_chat).performClick();
        assertEquals(SignInActivity.class.getName(), next(controller.get()));
        // Pausing mirrors the page sitting behind the sign-in screen, so the broadcast has to
        // reach a page that is not in the foreground.
        controller.pause();
        LocalBroadcastManager.getInstance(controller.get()).sendBroadcast(new Intent(SignInActivity.ACTION_LOGIN_SUCCESS));
        // The chat is started some time after the broadcast; peek leaves the intent queued, so
        // next() below can still consume and check it.
        TestServer.waitFor(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        assertEquals(ChattingActivity.class.getName(), next(controller.get()));
    }

    @Test
    public void theOwnPageOpensTheMallAndShares() {
        // On one's own page the two action buttons are relabelled as mall and share, and the mall
        // link carries the signed-in user's token t1001.
        TestServer.signIn("1001");
        PersonCenterActivity page = open("1001").get();
        assertEquals("兑换商城", text(page, R.id.user_chat));
        assertEquals("分享应用", text(page, R.id.user_follow));
        page.findViewById(R.id.user_chat).performClick();
        assertEquals("http://mall.example/exchange?ac_token=t1001", shadowOf(page).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void aBannedUserShowsOnlyTheBanAndAnUnknownOneTheError() {
        // A ban record for 1002 shows only the ban notice and hides the scroll view that holds the
        // profile.
        TestServer.put("bans", "{\"uid\":\"1002\",\"fid\":\"1\"}");
        PersonCenterActivity page = open("1002").get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.user_isban).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.mScrollView).getVisibility());

        // The returned controller is ignored; opening an unknown uid is checked only through the
        // toast it raises.
        open("9999");
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
    }
}
