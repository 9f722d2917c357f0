/*
 * Each public endpoint builds its form fields, usually through ApiRequests.userParams, and hands
 * them to send, either directly or through post, which fixes POST and no cache key. send records
 * the new t in RUNNING under the caller's context and queues run on a shared thread pool. run
 * makes one HttpURLConnection exchange, parses the body and caches it, then hands the outcome to
 * deliver. deliver removes the t from RUNNING on the main looper and calls back only when the t
 * does not report itself cancelled. Cached answers are whole response bodies, kept as files below
 * the app's cache directory.
 */
package cn.branonex.drivingexam.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.branonex.drivingexam.app.JiaKaoTongApplication;

import com.android.volley.extend.GsonHelper;
import com.android.volley.extend.RequestParams;
import com.c.a.a.b.c_2;
import com.c.a.a.t;
import com.google.gson.JsonParseException;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Server calls in the async-http style: each runs on a background thread against
 * {@link ApiRequests#baseUrl()} and answers its c_2 handler on the main thread. A call made with
 * a cache key keeps its last good answer under that key for {@link #getCache}.
 */
public class ChatApi {

    /**
     * An unbounded cached pool: each call gets a thread at once and idle threads are reused, so
     * slow calls never queue behind one another.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /** Running calls and the context that started each (null when none was given). */
    private static final Map<t, Context> RUNNING = new HashMap<>();

    /**
     * Sends a request: GET with the parameters in the query, POST with them as a form body.
     *
     * @param rawType  what the answer is parsed into when the handler is used raw
     * @param cacheKey where a good answer is kept; null keeps none
     */
    static t send(Context context, String method, String path, RequestParams params, Type rawType,
                  String cacheKey, c_2<?> handler) {
        // The same encoded string becomes the query of a GET or the body of any other method.
        String query = params == null ? "" : params.encode();
        boolean get = "GET".equals(method);
        // Example: base B, path topic/detail and a query of tid=7 give B + topic/detail?tid=7 for
        // GET. A POST, or a GET with no fields, gets no '?' at all.
        String url = ApiRequests.baseUrl() + path + (get && !query.isEmpty() ? "?" + query : "");
        // onStart runs on the caller's thread before the request is queued, so it always comes
        // before onSuccess or onFailure.
        handler.onStart();
        t call = new t();
        // The t is registered before the task is submitted, so a cancelAll for this context finds
        // it even if run finishes at once.
        synchronized (RUNNING) {
            RUNNING.put(call, context);
        }
        // For a non-GET call the query is passed as the form, so a POST with no fields still
        // writes an empty body. A null form means GET.
        call.setFuture(EXECUTOR.submit(() -> run(call, method, url, get ? null : query, rawType, cacheKey, handler)));
        return call;
    }

    /**
     * Runs on a pool thread. A 2xx answer is parsed, cached and posted to onSuccess. Any other
     * status, an I/O error, or an exception while parsing or caching ends in onFailure instead.
     */
    @SuppressWarnings("unchecked")
    private static void run(t call, String method, String url, String form, Type rawType, String cacheKey,
                            c_2<?> handler) {
        // status stays 0 and body stays null when the connection fails before any response
        // arrives; onFailure then receives those values.
        int status = 0;
        List<Header> headers = new ArrayList<>();
        byte[] body = null;
        Throwable error;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            status = connection.getResponseCode();
            for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
                // The entry with a null key carries the status line, not a header, so it adds no
                // BasicHeader.
                for (String value : field.getKey() == null ? new ArrayList<String>() : field.getValue()) {
                    headers.add(new BasicHeader(field.getKey(), value));
                }
            }
            // A status of 400 or above has its body on the error stream, and getInputStream would
            // throw for it. A 3xx body is read from the input stream but still ends as a failure
            // below.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            // getErrorStream can return null when there is no body; that case is read as zero
            // bytes.
            body = in == null ? new byte[0] : read(in);
            if (status / 100 == 2) {
                String text = new String(body, StandardCharsets.UTF_8);
                // Parsing comes before caching. A body the handler cannot parse throws here and
                // fails the call with status 200, and it never replaces the last good cached
                // answer.
                Object result = handler.parse(text, rawType);
                if (cacheKey != null) {
                    // A failed cache write throws IOException, which turns an answer that already
                    // parsed into a failure.
                    writeCache(cacheKey, body);
                }
                deliver(call, () -> ((c_2<Object>) handler).onSuccess(result));
                return;
            }
            // Example: a 404 gives "HTTP 404 from" plus the URL, and onFailure still receives the
            // error body and headers.
            error = new IOException("HTTP " + status + " from " + url);
        } catch (IOException | RuntimeException e) {
            error = e;
        }
        // Effectively final copies are needed: status, body and error are reassigned above, and
        // the lambda may only capture locals that never change.
        int failedStatus = status;
        byte[] failedBody = body;
        Throwable failure = error;
        Header[] failedHeaders = headers.toArray(new Header[0]);
        deliver(call, () -> handler.onFailure(failedStatus, failedHeaders, failedBody, failure));
    }

    /**
     * Removing the t and checking cancellation both happen on the main thread. The check therefore
     * sees the t's state at the moment the callback would run, not when the request ended.
     */
    private static void deliver(t call, Runnable callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (RUNNING) {
                RUNNING.remove(call);
            }
            if (!call.isCancelled()) {
                callback.run();
            }
        });
    }

    /** Cancels the running calls started with {@code context}; their handlers hear nothing more. */
    public static void cancelAll(Context context) {
        synchronized (RUNNING) {
            for (Iterator<Map.Entry<t, Context>> it = RUNNING.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<t, Context> running = it.next();
                // Contexts are compared by identity. Calls started with a null context are matched
                // only by cancelAll(null).
                if (running.getValue() == context) {
                    running.getKey().a(true);
                    // Removed here, so deliver later finds nothing to remove; deliver still checks
                    // isCancelled before calling back.
                    it.remove();
                }
            }
        }
    }

    /**
     * The last good answer kept under {@code key}, parsed into {@code type}; a miss when there is
     * none. The last argument (1 at every caller) does not change the lookup.
     */
    public static com.c.a.a.a.c_2 getCache(Class<?> type, String key, long flags) {
        // A missing file, a cache directory that cannot be made, or JSON that does not fit type
        // all land in the catch. Each gives a result built around null, so callers see a miss
        // rather than an exception.
        try (InputStream in = new FileInputStream(cacheFile(key))) {
            return new com.c.a.a.a.c_2(GsonHelper.getGsonInstance().fromJson(new String(read(in), StandardCharsets.UTF_8), type));
        } catch (IOException | JsonParseException e) {
            return new com.c.a.a.a.c_2(null);
        }
    }

    /** The same lookup as {@link #getCache}. */
    public static com.c.a.a.a.c_2 readCache(Class<?> type, String key, long flags) {
        return getCache(type, key, flags);
    }

    /**
     * Stores the raw body bytes and overwrites any earlier answer under the key. getCache parses
     * them again with Gson on every read.
     */
    private static void writeCache(String key, byte[] body) throws IOException {
        try (OutputStream out = new FileOutputStream(cacheFile(key))) {
            out.write(body);
        }
    }

    /**
     * The directory is made on first use. If it cannot be made, the IOException reaches run as a
     * call failure or getCache as a miss.
     */
    private static File cacheFile(String key) throws IOException {
        File dir = new File(JiaKaoTongApplication.getAppContext().getCacheDir(), "chat_api");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        // Encoding makes the key one file name: a '/' becomes %2F, so a key cannot point into
        // another directory, and different keys keep different files.
        return new File(dir, URLEncoder.encode(key, "UTF-8"));
    }

    private static byte[] read(InputStream in) throws IOException {
        // The try closes the stream that was passed in, so callers must not use that stream
        // afterwards.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1; an empty stream yields a zero-length
            // array.
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * The signed-in user's past PK games, newest first: a page from {@code offset} (the rows
     * already held) with the count of all; the answer is a response.ApiResponse of PKRows.
     */
    public static t getPKHistoryList(String offset, c_2<?> handler) {
        RequestParams params = new RequestParams();
        // uid is read at call time, so the page belongs to whoever is signed in when the request
        // is made.
        params.put("uid", cn.branonex.drivingexam.manager.UserManager.getInstance().getUid());
        params.put("offset", offset);
        // No context and no cache key: cancelAll with a real context never stops this call, and
        // nothing is kept.
        return send(null, "GET", "pk/history", params, new com.google.gson.reflect.TypeToken<
                cn.branonex.drivingexam.model.response.ApiResponse<cn.branonex.drivingexam.model.pkgame.PKRows>>() {
        }.getType(), null, handler);
    }

    /**
     * Every write action goes through here, with POST, no cache key, and the same raw answer class
     * whatever the handler's own type.
     */
    private static t post(Context context, String path, RequestParams params, c_2<?> handler) {
        return send(context, "POST", path, params, cn.branonex.drivingexam.model.chelun.ApiResponse.class, null, handler);
    }

    /** A topic as {@link ApiRequests#getSingleTieModel}; kept under CacheKeys.topicKey(tid). */
    public static void getTopicDetail(Context context, String tid, int offset, int withForum,
                                      c_2<cn.branonex.drivingexam.model.forum.ForumTopicResponse> handler) {
        // offset and withForum are not sent; only tid picks the topic. A good answer replaces the
        // file under that topic's cache key.
        send(context, "GET", "topic/detail", ApiRequests.userParams("tid", tid),
                cn.branonex.drivingexam.model.forum.ForumTopicResponse.class,
                cn.branonex.drivingexam.ui.bbs.forum.helper.CacheKeys.topicKey(tid), handler);
    }

    /**
     * A page of a topic's replies, oldest first, from the cursor pos (else from offset); the
     * remaining arguments do not change the answer.
     */
    public static void getTopicReplies(Context context, Object from, String tid, int offset, int pageSize, String pos,
                                       int page, String replyToTopic,
                                       cn.branonex.drivingexam.ui.bbs.helper.ReplyPageHandler handler, int detailType) {
        // Sends the same topic/replies fields as getReplyPage except order, lruuid and type, and
        // keeps nothing in the cache.
        send(context, "GET", "topic/replies", ApiRequests.userParams("tid", tid, "start", String.valueOf(offset),
                "limit", String.valueOf(pageSize), "pos", pos),
                cn.branonex.drivingexam.model.chelun.ReplyListModel.class, null, handler);
    }

    /**
     * A page of a topic's replies from the cursor pos (else from offset): order 1 the newest
     * first, reqType 2 only the topic author's; lruuid, when given, is a reply whose page is
     * wanted. Kept under CacheKeys.replyListKey(tid).
     */
    public static t getReplyPage(Context context, String fid, String tid, int offset, int limit, String pos, int order,
                                 String lruuid,
                                 cn.branonex.drivingexam.ui.bbs.helper.PageCallback<cn.branonex.drivingexam.model.chelun.ReplyListResponse> callback,
                                 int reqType) {
        // fid is not sent. Every page, whatever its offset or order, is written to the same
        // per-topic cache key, so the cache holds only the last page fetched.
        return send(context, "GET", "topic/replies", ApiRequests.userParams("tid", tid, "start", String.valueOf(offset),
                "limit", String.valueOf(limit), "pos", pos, "order", String.valueOf(order), "lruuid", lruuid,
                "type", String.valueOf(reqType)), cn.branonex.drivingexam.model.chelun.ReplyListResponse.class,
                cn.branonex.drivingexam.ui.bbs.forum.helper.CacheKeys.replyListKey(tid), callback);
    }

    public static t getReplyPageV2(Context context, String fid, String tid, int offset, int limit, String pos, int order,
                                   String lruuid,
                                   cn.branonex.drivingexam.ui.bbs.helper.PageCallback<cn.branonex.drivingexam.model.chelun.ReplyListResponse> callback,
                                   int reqType) {
        // Same request and cache key as getReplyPage.
        return getReplyPage(context, fid, tid, offset, limit, pos, order, lruuid, callback, reqType);
    }

    public static void admireTopic(Context context, String tid, c_2<cn.branonex.drivingexam.model.chelun.ApiResponse> handler) {
        post(context, "topic/admire", ApiRequests.userParams("tid", tid), handler);
    }

    public static void cancelAdmireTopic(Context context, String tid, c_2<cn.branonex.drivingexam.model.chelun.ApiResponse> handler) {
        // Mirrors admireTopic with the same fields on topic/cancel_admire.
        post(context, "topic/cancel_admire", ApiRequests.userParams("tid", tid), handler);
    }

    /** Code 18: the viewer likes the reply already. */
    public static void admireReply(Context context, String pid, String tid, c_2<cn.branonex.drivingexam.model.chelun.ApiResponse> handler) {
        post(context, "reply/admire", ApiRequests.userParams("pid", pid, "tid", tid), handler);
    }

    public static void cancelAdmireReply(Context context, String pid, String tid, c_2<cn.branonex.drivingexam.model.chelun.ApiResponse> handler) {
        post(context, "reply/cancel_admire", ApiRequests.userParams("pid", pid, "tid", tid), handler);
    }

    /** The topic author adopts the reply as the answer of a question. */
    public static void setGoodAnswer(Context context, String pid, String tid, c_2<cn.branonex.drivingexam.model.chelun.ApiResponse> handler) {
        post(context, "reply/good_answer", ApiRequests.userParams("pid", pid, "tid", tid), handler);
    }

    /** Deletes the viewer's own reply. */
    public static void deleteOwnReply(Context context, String tid, String pid, c_2<cn.branonex.drivingexam.model.chelun.ApiResponse> handler) {
        // Passes isBan 0 and a null reason to the six-argument deleteReply, so the author is not
        // banned. The four-argument deleteReply forwards here, and the chain always ends at the
        // six-argument overload.
        deleteReply(context, tid, pid, 0, null, handler);
    }

    public static void deleteReply(Context context, String tid, String pid, c_2<cn.branonex.drivingexam.model.chelun.ApiResponse> handler) {
        deleteOwnReply(context, tid, pid, handler);
    }

    /** A manager deletes a reply for a reason; with isBan 1 its author is also banned from the forum. */
    public static void deleteReply(Context context, String tid, String pid, int isBan, String reason,
                                   c_2<cn.branonex.drivingexam.model.chelun.ApiResponse> handler) {
        // isBan is sent as given; the code assigns it no meaning beyond the form field.
        post(context, "reply/delete", ApiRequests.userParams("tid", tid, "pid", pid, "is_ban", String.valueOf(isBan),
                "reason", reason), handler);
    }

    public static void deleteReplyWithBan(Context context, String tid, String pid, int isBan, String reason,
                                          c_2<cn.branonex.drivingexam.model.chelun.ApiResponse> handler) {
        // Same request as the six-argument deleteReply.
        deleteReply(context, tid, pid, isBan, reason, handler);
    }

    public static void unbanUser(Context context, String uid, String fid, String reason,
                                 c_2<cn.branonex.drivingexam.model.chelun.ApiResponse> handler) {
        post(context, "forum/unban", ApiRequests.userParams("uid", uid, "fid", fid, "reason", reason), handler);
    }

    /** A manager (or the author) deletes a topic for a reason; with shouTie 1 its author is also banned. */
    public static void deleteTopic(Context context, String tid, String reason, int shouTie,
                                   c_2<cn.branonex.drivingexam.model.chelun.ApiResponse> handler) {
        // shouTie travels as is_ban, the same field that reply/delete uses.
        post(context, "topic/delete", ApiRequests.userParams("tid", tid, "reason", reason, "is_ban", String.valueOf(shouTie)), handler);
    }

    /** A manager closes a topic to replies. */
    public static void lockTopic(Context context, String tid, String reason, c_2<cn.branonex.drivingexam.model.chelun.ApiResponse> handler) {
        post(context, "topic/lock", ApiRequests.userParams("tid", tid, "reason", reason), handler);
    }

    public static void unlockTopic(Context context, String tid, String reason, c_2<cn.branonex.drivingexam.model.chelun.ApiResponse> handler) {
        post(context, "topic/unlock", ApiRequests.userParams("tid", tid, "reason", reason), handler);
    }

    /** A manager recommends the topic for the site-wide essence. */
    public static void setEssence(Context context, String tid, String fid, c_2<cn.branonex.drivingexam.model.chelun.ApiResponse> handler) {
        post(context, "topic/recommend_essence", ApiRequests.userParams("tid", tid, "fid", fid), handler);
    }

    /** Keeps a topic (type 1) among the favourites of the token's user. */
    public static void favorite(String token, int type, String tid, c_2<cn.branonex.drivingexam.model.chelun.ApiResponse> handler) {
        // The token is sent as ac_token alongside the userParams fields. With a null context, only
        // cancelAll(null) reaches this call.
        post(null, "topic/favorite", favoriteParams(token, type, tid), handler);
    }

    public static void unfavorite(String token, int type, String tid, c_2<cn.branonex.drivingexam.model.chelun.ApiResponse> handler) {
        post(null, "topic/unfavorite", favoriteParams(token, type, tid), handler);
    }

    /**
     * Alias of favorite.
     */
    public static void addFavorite(String token, int type, String tid, c_2<cn.branonex.drivingexam.model.chelun.ApiResponse> handler) {
        favorite(token, type, tid, handler);
    }

    /**
     * Alias of unfavorite.
     */
    public static void removeFavorite(String token, int type, String tid, c_2<cn.branonex.drivingexam.model.chelun.ApiResponse> handler) {
        unfavorite(token, type, tid, handler);
    }

    /**
     * Shared by favorite and unfavorite, so the two send the same fields and differ only in path.
     */
    private static RequestParams favoriteParams(String token, int type, String tid) {
        RequestParams params = ApiRequests.userParams("type", String.valueOf(type), "tid", tid);
        params.put("ac_token", token);
        return params;
    }

    /**
     * Replies to a topic, or (quotePid) to one of its replies. The answer's data holds the new
     * reply (post), the topic, its author by uid (user) and the quoted reply (quote).
     */
    public static void replyTopic(Context context, String tid, String quotePid, String content,
                                  c_2<cn.branonex.drivingexam.model.response.ApiResponse<com.google.gson.JsonObject>> handler) {
        // quotePid may be null for a reply to the topic itself; every field is posted as given.
        post(context, "reply/create", ApiRequests.userParams("tid", tid, "quote_pid", quotePid, "content", content), handler);
    }

    /**
     * Posts a topic to a forum (fid null: the first forum), under the tag tagId when given, a question when question is true, or
     * edits the topic tid. The answer's data holds the topic and its author (user).
     */
    public static void postTopic(Context context, String tid, String fid, String tagId, String title, String content, boolean question,
                                 c_2<cn.branonex.drivingexam.model.response.ApiResponse<com.google.gson.JsonObject>> handler) {
        // The boolean becomes the form value "1" or "0".
        post(context, "topic/post", ApiRequests.userParams("tid", tid, "fid", fid, "tag_id", tagId, "title", title, "content", content,
                "question", question ? "1" : "0"), handler);
    }

    /** Sends a private message to the user toUid; the handler, used raw, gets a chelun.ApiResponse. */
    public static void sendMessage(String toUid, String msg, c_2 handler) {
        // Raw handler and null context: only cancelAll(null) cancels this call.
        post(null, "message/send", ApiRequests.userParams("to_uid", toUid, "msg", msg), handler);
    }

    /** The viewer reports a topic, or (pid) one of its replies, for a reason. */
    public static void reportTopic(Context context, String tid, String pid, String reason,
                                   c_2<cn.branonex.drivingexam.model.chelun.ApiResponse> handler) {
        // pid picks a reply within tid, so the same path serves both kinds of report.
        post(context, "topic/report", ApiRequests.userParams("tid", tid, "pid", pid, "reason", reason), handler);
    }
}
