/*
 * Shared helpers for PK screen tests. They sign a user in by saving a Gson-built UserInfo through
 * UserManager, open the game connection and wait for it, and wait for the next intent an activity
 * starts. started() returns only once an activity has been started, so callers can assert on the
 * intent without racing the screens' asynchronous work.
 */
package cn.branonex.drivingexam.ui.pkgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.branonex.drivingexam.TestServer;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.manager.pkgame.PKGameManager;
import cn.branonex.drivingexam.model.chelun.UserInfo;

import com.google.gson.Gson;

/** Signing in a seed user of the stand-in server and waiting for what a PK screen starts. */
final class PKTests {

    private PKTests() {
    }

    static void signIn(String uid, String nick) {
        // uid and nick are spliced into the JSON unescaped, so they must not contain quotes or
        // backslashes.
        UserInfo user = new Gson().fromJson("{\"uid\":\"" + uid + "\",\"nick\":\"" + nick + "\"}", UserInfo.class);
        // The token is made from the uid, so user "1001" gets "token-1001".
        UserManager.getInstance().saveLogin(user, "token-" + uid);
    }

    /** Signs user 1001 in and opens their game connection. */
    static void connect() {
        signIn("1001", "学车小王");
        PKGameManager.getInstance().connect();
        TestServer.waitFor(() -> PKGameManager.getInstance().isConnected());
    }

    /** The next screen the activity starts, once it has started one. */
    static Intent started(Activity activity) {
        // peek leaves the intent queued and get then removes it, so a second call waits for the
        // next started activity.
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
