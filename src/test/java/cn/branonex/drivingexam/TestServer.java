/*
 * Keeps one StubServer and one PKGameServer for the whole JVM, both on the same store. use()
 * starts them once and resets them for each test. The other methods then change records, sign
 * users in or switch failures on the running server, so they all need use() to have run first.
 */
package cn.branonex.drivingexam;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.drivingexam.api.ApiRequests;
import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.manager.pkgame.PKGameManager;
import cn.branonex.drivingexam.model.chelun.UserInfo;
import cn.branonex.stubserver.PKGameServer;
import cn.branonex.stubserver.StubServer;

import com.android.volley.extend.GsonHelper;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

/** The stand-in API server for tests and LaunchApp: one per JVM, the app pointed at it. */
public final class TestServer {

    /**
     * Static, so the servers outlive each test and start only once per JVM.
     */
    private static StubServer server;
    private static PKGameServer pkGame;

    private TestServer() {
    }

    /**
     * Starts the server on first use, resets its records to the seed data, lets it answer, and
     * points the app's base-URL and PK game address settings at it and the PK game stand-in. Call
     * from @Before, after Robolectric made the app.
     */
    public static StubServer use() {
        try {
            if (server == null) server = StubServer.start();
            // The PK game server gets the main server's store, so both see the same records.
            if (pkGame == null) pkGame = PKGameServer.start(server.store());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Every test starts from the seed data, whatever earlier tests changed.
        server.store().reset();
        // Clears any failure mode a previous test left on.
        server.fail(0);
        // commit writes at once, so the app's very next request already uses these addresses.
        RuntimeEnvironment.getApplication().getSharedPreferences(ApiRequests.PREFS, Context.MODE_PRIVATE)
                .edit().putString(ApiRequests.KEY_BASE_URL, server.baseUrl())
                .putString(PKGameManager.KEY_ADDRESS, pkGame.address()).commit();
        return server;
    }

    /** Adds a record of a kind, given as a JSON object: put("fields", "{\"schoolId\":\"9\"}"). */
    public static void put(String kind, String json) {
        server.store().add(kind, JsonParser.parseString(json).getAsJsonObject());
    }

    /** Signs the seed user uid in, as the stand-in sign-in does: a token on the server, the user's record and token in UserManager. */
    public static void signIn(String uid) {
        // The token is "t" plus the uid, so uid 7 signs in with "t7".
        server.store().change("users", "uid", uid, u -> u.addProperty("token", "t" + uid));
        UserManager.getInstance().saveLogin(GsonHelper.getGsonInstance().fromJson(
                server.store().find("users", "uid", uid), UserInfo.class), "t" + uid);
    }

    /** Signs the seed learner uid in, tells the app as the sign-in does, and waits for it to learn their bindings. */
    public static void signInLearner(String uid) {
        signIn(uid);
        LocalBroadcastManager.getInstance(JiaKaoTongApplication.getInstance()).sendBroadcast(new Intent("receiver_login_success"));
        waitFor(() -> JiaKaoTongApplication.getInstance().getAppointUserInfo() != null);
    }

    public static void clear(String kind) {
        server.store().clear(kind);
    }

    /** Makes every request fail with HTTP 500 (true), or answer normally again (false). */
    public static void fail(boolean failing) {
        server.fail(failing ? 500 : 0);
    }

    /** Runs the main looper until the condition holds; fails after about 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time. Each round idles the main looper, tests the condition,
        // then sleeps 10 ms so background threads can reply.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met within 10 s");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
