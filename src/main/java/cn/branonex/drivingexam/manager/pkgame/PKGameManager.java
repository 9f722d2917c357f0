/*
 * Keeps one socket to the PK game server for the whole app. connect() starts a daemon reader
 * thread, which reads "host:port" from preferences (or the string resource), connects, writes the
 * login line and only then publishes its writer in out. It then posts each received line to the
 * listeners as a PKMessage. send() queues writes on one sender thread that uses whatever writer
 * out holds at that moment. The shared socket and out fields are changed only under this object's
 * lock, and close() clears them only for the socket they still describe. Listeners should be
 * registered before connect() so they see the first server lines.
 */
package cn.branonex.drivingexam.manager.pkgame;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.api.ApiRequests;
import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.model.pkgame.PKMessage;
import cn.branonex.drivingexam.model.pkgame.PkMessageListener;

import com.google.gson.JsonObject;

import org.json.JSONException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * The signed-in user's connection to the PK game server: one line of JSON per message each way.
 * On connecting it signs in ({"action":"login","uid":..}); the server greets with cmd 10000 and
 * says -60001 when ready. Every message goes to the listeners on the main thread.
 */
public class PKGameManager {

    private static final String TAG = "PKGameManager";
    /** Overrides the string resource pk_game_address ("host:port") in the ApiRequests.PREFS file. */
    public static final String KEY_ADDRESS = "pk_game_address";

    /**
     * Read and replaced only inside the synchronized getInstance(), so two threads never build two
     * managers.
     */
    private static PKGameManager instance;

    private final Context context;
    /**
     * The posted delivery loop walks a snapshot of this list, so a listener can unregister itself
     * inside onMessage without breaking the loop.
     */
    private final List<PkMessageListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * One thread runs sends in the order they were queued. The daemon() method serves as its
     * ThreadFactory, so the thread is a daemon named "pk-game".
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor(PKGameManager::daemon);
    /**
     * Non-null from connect() until close() of that same socket, so it marks a connection that is
     * opening as well as one that is open. Guarded by this.
     */
    private Socket socket;
    /** Set while the connection is open and signed in. */
    private volatile Writer out;

    private PKGameManager(Context context) {
        this.context = context;
    }

    public static synchronized PKGameManager getInstance() {
        Context context = JiaKaoTongApplication.getAppContext();
        // One connection per application instance.
        if (instance == null || instance.context != context) {
            // The old manager's socket is closed first so that two connections are never left
            // open.
            if (instance != null) {
                instance.disconnect();
            }
            instance = new PKGameManager(context);
        }
        return instance;
    }

    public void register(PkMessageListener listener) {
        // The contains check makes registering twice harmless: each message still reaches the
        // listener once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(PkMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Alias of register(), so both names share the duplicate check.
     */
    public void addMessageListener(PkMessageListener listener) {
        register(listener);
    }

    /**
     * Alias of unregister().
     */
    public void removeMessageListener(PkMessageListener listener) {
        unregister(listener);
    }

    public boolean isConnected() {
        // False while the socket is still connecting or the login is still being written, because
        // out is set only after the login line went out.
        return out != null;
    }

    /** Opens the connection for the signed-in user, unless one is open or opening. */
    public synchronized void connect() {
        // A second call while the first connection is still opening returns here, so repeated
        // calls never start a second reader thread.
        if (socket != null) {
            return;
        }
        Socket opening = new Socket();
        // Stored before the thread starts so that disconnect() can close a socket that is still
        // connecting. Its connect() then throws and the thread ends.
        socket = opening;
        // The uid is taken now, on the caller's thread. A later change of user does not affect
        // this connection until it is closed and reopened.
        String uid = UserManager.getInstance().getUid();
        daemon(() -> run(opening, uid)).start();
    }

    public void disconnect() {
        Socket open;
        synchronized (this) {
            // Only the current socket is read under the lock. close() takes the lock again itself.
            open = socket;
        }
        if (open != null) {
            close(open);
        }
    }

    /** Tells the server that the user has seen the game's result, which ends the game for them. */
    public void onResultShown() {
        // The outcome is ignored: if no connection is open, the request is dropped silently.
        JsonObject request = new JsonObject();
        request.addProperty("action", "result_shown");
        send(request, sent -> {
        });
    }

    /** Sends a request; tells {@code done} on the main thread whether it went out. */
    public void send(JsonObject request, Consumer<Boolean> done) {
        sender.execute(() -> {
            boolean sent = false;
            // out is read once, so a close() on another thread cannot null it between the check
            // and the write. When it is null, done gets false and nothing is written.
            Writer writer = out;
            if (writer != null) {
                try {
                    write(writer, request);
                    sent = true;
                } catch (IOException e) {
                    // A failed write only reports false to done. It does not close the socket or
                    // clear out.
                    Log.w(TAG, "sending failed", e);
                }
            }
            boolean result = sent;
            // done always runs on the main thread, whether or not the write succeeded.
            new Handler(Looper.getMainLooper()).post(() -> done.accept(result));
        });
    }

    private void run(Socket opening, String uid) {
        try {
            // The value must be "host:port". For example, "host:9000" splits into "host" and
            // "9000". A missing port or a non-numeric one throws a RuntimeException, which the
            // catch below turns into an ended connection.
            String[] address = context.getSharedPreferences(ApiRequests.PREFS, Context.MODE_PRIVATE)
                    .getString(KEY_ADDRESS, context.getString(R.string.pk_game_address)).split(":");
            // Waits at most 10 000 ms for the server to accept.
            opening.connect(new InetSocketAddress(address[0], Integer.parseInt(address[1])), 10_000);
            Writer writer = new OutputStreamWriter(opening.getOutputStream(), StandardCharsets.UTF_8);
            BufferedReader in = new BufferedReader(new InputStreamReader(opening.getInputStream(), StandardCharsets.UTF_8));
            JsonObject login = new JsonObject();
            login.addProperty("action", "login");
            login.addProperty("uid", uid);
            write(writer, login);
            // Published only after the login line is flushed, so no queued send can reach the
            // server ahead of the login.
            out = writer;
            // readLine() returns null when the server closes the stream, which ends the loop and
            // leads to the finally block.
            for (String line; (line = in.readLine()) != null; ) {
                // A line that fails to parse throws JSONException, which ends the whole connection
                // rather than skipping the line.
                PKMessage message = new PKMessage(line);
                // Each message is posted separately, so listeners get messages on the main thread
                // in the order they arrived.
                new Handler(Looper.getMainLooper()).post(() -> {
                    for (PkMessageListener listener : listeners) {
                        listener.onMessage(message);
                    }
                });
            }
        } catch (IOException | JSONException | RuntimeException e) {
            Log.w(TAG, "connection ended", e);
        } finally {
            // Runs on every exit, so a failed connect also clears socket and lets a later
            // connect() try again.
            close(opening);
        }
    }

    /**
     * Used both for the reader thread and as the sender's ThreadFactory. As a daemon it does not
     * keep the process alive.
     */
    private static Thread daemon(Runnable run) {
        Thread thread = new Thread(run, "pk-game");
        thread.setDaemon(true);
        return thread;
    }

    private static void write(Writer writer, JsonObject message) throws IOException {
        // Locking on the writer keeps the login line and queued sends from interleaving within one
        // stream.
        synchronized (writer) {
            // The newline ends each message, matching the server's line-per-message framing that
            // the reader also uses.
            writer.write(message + "\n");
            writer.flush();
        }
    }

    private void close(Socket closing) {
        synchronized (this) {
            // A reader thread that ends after a newer connect() finds a different socket here and
            // leaves the new connection's fields alone.
            if (socket == closing) {
                socket = null;
                out = null;
            }
        }
        try {
            // Closing makes a blocked readLine() on the reader thread throw. That thread's finally
            // calls close() again, finds the fields already cleared and only closes the socket
            // once more.
            closing.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
