/*
 * Checks that UpdateUserInfoActivity validates the edited text, saves nickname, signature and
 * email to the stub server's store, and announces nickname and signature changes through the local
 * broadcast manager. setUp signs in user 1001 and registers an application-wide receiver for the
 * two update actions before any screen opens. Every broadcast a test causes therefore lands in
 * heard in the order it was sent. Each test opens a screen with edit(), then waits for it to
 * finish on success, or reads the latest toast when it stays open.
 */
package cn.branonex.drivingexam.ui.bbs.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.TestServer;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpdateUserInfoActivityTest {

    private StubServer server;
    /**
     * Filled by the receiver registered in setUp; heard.get(0) is the first update broadcast of
     * the test.
     */
    private final List<Intent> heard = new ArrayList<>();

    @Before
    public void setUp() {
        server = TestServer.use();
        TestServer.signIn("1001");
        IntentFilter filter = new IntentFilter(UpdateUserInfoActivity.ACTION_UPDATE_NICKNAME);
        filter.addAction(UpdateUserInfoActivity.ACTION_UPDATE_SIGN);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, filter);
    }

    /**
     * Opens the editor for a type with the old content 旧的, replaces it with text and presses done.
     * It returns the screen so callers can wait for it to finish or check that it stays open.
     */
    private static UpdateUserInfoActivity edit(int type, String text) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateUserInfoActivity.class)
                .putExtra(UpdateUserInfoActivity.KEY_TYPE, type).putExtra(UpdateUserInfoActivity.KEY_CONTENT, "旧的");
        UpdateUserInfoActivity screen = Robolectric.buildActivity(UpdateUserInfoActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.update_text)).setText(text);
        shadowOf(screen).clickMenuItem(R.id.menu_done);
        return screen;
    }

    /**
     * Reads one field of user 1001 straight from the server's store, bypassing the app.
     */
    private String user(String field) {
        return server.store().find("users", "uid", "1001").get(field).getAsString();
    }

    @Test
    public void savesTheNicknameAndTellsTheApp() {
        UpdateUserInfoActivity screen = edit(UpdateUserInfoActivity.TYPE_NICKNAME, "新名字");
        assertEquals("编辑昵称", screen.getTitle().toString());
        TestServer.waitFor(screen::isFinishing);
        assertEquals("新名字", user("nick"));
        assertEquals(UpdateUserInfoActivity.ACTION_UPDATE_NICKNAME, heard.get(0).getAction());
        assertEquals("新名字", heard.get(0).getStringExtra(UpdateUserInfoActivity.KEY_CONTENT));
    }

    @Test
    public void savesTheSignatureAndTheEmail() {
        // An empty signature is accepted and stored as empty, unlike the empty email refused
        // further down.
        TestServer.waitFor(edit(UpdateUserInfoActivity.TYPE_SIGN, "")::isFinishing);
        assertEquals("", user("sign"));
        assertEquals(UpdateUserInfoActivity.ACTION_UPDATE_SIGN, heard.get(0).getAction());

        TestServer.waitFor(edit(UpdateUserInfoActivity.TYPE_EMAIL, "wang@mail.example")::isFinishing);
        assertEquals("wang@mail.example", user("email"));
    }

    @Test
    public void theNewNicknameOfASignUpIsOnlyBroadcast() {
        // This type finishes at once without waiting for the server. It only broadcasts the name
        // and leaves the stored nickname at its seeded value.
        UpdateUserInfoActivity screen = edit(UpdateUserInfoActivity.TYPE_NICKNAME_BROADCAST, "小王");
        assertTrue(screen.isFinishing());
        TestServer.waitFor(() -> heard.size() == 1);
        assertEquals("小王", heard.get(0).getStringExtra(UpdateUserInfoActivity.KEY_CONTENT));
        assertEquals("学车小王", user("nick"));
    }

    @Test
    public void checksTheLengthsAndTellsFailures() {
        // Each rejected input raises a toast and keeps the screen open. The cases are empty text,
        // an 11-character nickname against the limit of 10, and a 31-character signature against
        // the limit of 30.
        assertFalse(edit(UpdateUserInfoActivity.TYPE_EMAIL, "").isFinishing());
        assertEquals("输入信息为空", ShadowToast.getTextOfLatestToast());
        assertFalse(edit(UpdateUserInfoActivity.TYPE_NICKNAME, "一二三四五六七八九十一").isFinishing());
        assertEquals("用户名必须为1~10个字之内", ShadowToast.getTextOfLatestToast());
        assertFalse(edit(UpdateUserInfoActivity.TYPE_SIGN, "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一").isFinishing());
        assertEquals("用户签名不能超过30个字", ShadowToast.getTextOfLatestToast());

        // After logout the same valid nickname is refused with a sign-in toast. After a server
        // failure the screen shows the network error and also stays open.
        UserManager.getInstance().logout();
        Activity refused = edit(UpdateUserInfoActivity.TYPE_NICKNAME, "新名字");
        TestServer.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(refused.isFinishing());

        TestServer.fail(true);
        Activity failed = edit(UpdateUserInfoActivity.TYPE_NICKNAME, "新名字");
        String error = failed.getString(R.string.network_error);
        TestServer.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(failed.isFinishing());
    }
}
