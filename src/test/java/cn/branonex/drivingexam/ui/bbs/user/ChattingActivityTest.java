/*
 * Robolectric tests of ChattingActivity, with user 1001 signed in and the chat partner passed as a
 * UserInfo under "extra_user". row asks the list adapter for a new view at a position, so each
 * call shows the current state of that message rather than a view that may already be stale. sent
 * counts the messages from 1001 to a uid in the stub server's store, which checks what actually
 * reached the server rather than what the list shows. TestServer.fail switches request failures on
 * and off to test the failed-send and resend paths.
 */
package cn.branonex.drivingexam.ui.bbs.user;

import static cn.branonex.drivingexam.ui.bbs.user.PersonCenterReloadActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.TestServer;
import cn.branonex.drivingexam.model.chelun.UserInfo;
import cn.branonex.drivingexam.utils.DateFormatUtils;
import cn.branonex.stubserver.Store;
import cn.branonex.stubserver.StubServer;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChattingActivityTest {

    /**
     * The StubServer that TestServer.use returns; its store is read by sent and changed in the
     * refused-resend test.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.use();
        // User 1001 is the sender of every message counted by sent.
        TestServer.signIn("1001");
    }

    private static ChattingActivity chat(String uid) {
        UserInfo partner = new Gson().fromJson("{\"uid\":\"" + uid + "\",\"nick\":\"x\"}", UserInfo.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChattingActivity.class).putExtra("extra_user", partner);
        return Robolectric.buildActivity(ChattingActivity.class, intent).setup().get();
    }

    private static View row(ChattingActivity chat, int position) {
        ListView list = chat.findViewById(R.id.chatting_list);
        // Builds a new view each call from the adapter's current data, so tests call it again
        // after each state change.
        return list.getAdapter().getView(position, null, list);
    }

    private static void send(ChattingActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.chatting_input)).setText(text);
        chat.findViewById(R.id.chatting_send).performClick();
    }

    private int sent(String to) {
        return server.store().list("messages", m -> Store.is(m, "from_uid", "1001") && Store.is(m, "to_uid", to)).size();
    }

    @Test
    public void showsTheSentMessagesAndSendsAnother() {
        // User 1003 already has two messages from 1001, so one more send brings the stored count
        // to 3.
        ChattingActivity chat = chat("1003");
        ListView list = chat.findViewById(R.id.chatting_list);
        TestServer.waitFor(() -> list.getCount() == 2);
        assertEquals(DateFormatUtils.formatChatTime(1700000000), text(row(chat, 0), R.id.chatting_row_date_dividing));
        assertEquals(View.VISIBLE, row(chat, 1).findViewById(R.id.chatting_row_date_dividing).getVisibility());

        send(chat, "你好");
        // Waits until the server holds the third message and the new row's progress bar has gone.
        TestServer.waitFor(() -> sent("1003") == 3 && row(chat, 2).findViewById(R.id.chatting_row_progressbar).getVisibility() == View.GONE);
        assertEquals("你好", text(row(chat, 2), R.id.chatting_row_text));

        // The first message was sent by 1001, so its avatar opens 1001's page.
        row(chat, 0).findViewById(R.id.chatting_row_avatar).performClick();
        assertEquals("1001", shadowOf(chat).getNextStartedActivity().getStringExtra("extra_uid"));
    }

    @Test
    public void aMessageThatFailedIsSentAgain() {
        ChattingActivity chat = chat("1002");
        // Failures are turned on after the chat has loaded, so only the send fails and its row
        // offers a resend.
        TestServer.fail(true);
        send(chat, "在吗");
        TestServer.waitFor(() -> "网络不给力".equals(ShadowToast.getTextOfLatestToast()));
        View failed = row(chat, 0);
        assertEquals(View.VISIBLE, failed.findViewById(R.id.chatting_row_resend_btn).getVisibility());

        TestServer.fail(false);
        failed.findViewById(R.id.chatting_row_resend_btn).performClick();
        TestServer.waitFor(() -> chat.findViewById(R.id.chatting_sending_tip).getVisibility() == View.VISIBLE);
        // The resend stores exactly one message for 1002, the earlier failed try having stored
        // none.
        assertEquals(1, sent("1002"));
        assertEquals(View.GONE, row(chat, 0).findViewById(R.id.chatting_row_resend_btn).getVisibility());
    }

    @Test
    public void aResendTheServerRefusesCanBeTriedAgain() {
        ChattingActivity chat = chat("1002");
        TestServer.fail(true);
        send(chat, "在吗");
        TestServer.waitFor(() -> "网络不给力".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.fail(false);
        // Removing user 1002 makes the server refuse the resend with "用户不存在" instead of failing on
        // the network.
        server.store().remove("users", "uid", "1002");
        row(chat, 0).findViewById(R.id.chatting_row_resend_btn).performClick();
        TestServer.waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, row(chat, 0).findViewById(R.id.chatting_row_progressbar).getVisibility());
        assertEquals(View.VISIBLE, row(chat, 0).findViewById(R.id.chatting_row_resend_btn).getVisibility());
    }
}
