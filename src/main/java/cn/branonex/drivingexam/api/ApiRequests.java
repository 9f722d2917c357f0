package cn.branonex.drivingexam.api;

import android.content.Context;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.model.ask.Topic;
import cn.branonex.drivingexam.model.chelun.BaseResult;
import cn.branonex.drivingexam.model.response.ApiResponse;
import cn.branonex.drivingexam.model.response.ListResponse;
import cn.branonex.drivingexam.model.vip.VipInfo;
import cn.branonex.drivingexam.model.wrap.FieldListResponse;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.extend.CachePolicy;
import com.android.volley.extend.ObjectRequest;
import com.android.volley.extend.RequestParams;
import com.android.volley.extend.ResponseListener;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.google.gson.reflect.TypeToken;

import java.io.File;

/**
 * The app's server calls on Volley: each returns a request for {@link #addToRequestQueue}.
 * The server's address is {@link #baseUrl()}.
 */
public class ApiRequests {

    /** SharedPreferences file and key that, when set, override the string resource api_base_url. */
    public static final String PREFS = "api";
    public static final String KEY_BASE_URL = "api_base_url";

    private static RequestQueue queue;
    private static Context queueContext;

    /** The server's address, ending in '/': the stored override, else the resource api_base_url. */
    public static String baseUrl() {
        Context context = JiaKaoTongApplication.getAppContext();
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_BASE_URL, context.getString(R.string.api_base_url));
    }

    /**
     * The one request queue of the running application; a new application instance (each
     * Robolectric test makes one) gets a new queue, with its own cache folder.
     */
    private static synchronized RequestQueue queue() {
        Context context = JiaKaoTongApplication.getAppContext();
        if (queueContext != context) {
            if (queue != null) {
                queue.stop();
            }
            // Built by hand: Volley.newRequestQueue also names the Apache HTTP client, which
            // this Android (and Robolectric) lacks.
            queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            queue.start();
            queueContext = context;
        }
        return queue;
    }

    public static void addToRequestQueue(Request<?> req, String tag) {
        req.setTag(tag);
        queue().add(req);
    }

    /** Cancels every queued request whose tag starts with {@code prefix}. */
    public static void cancelByPrefix(final String prefix) {
        queue().cancelAll(req -> req.getTag() instanceof String && ((String) req.getTag()).startsWith(prefix));
    }

    /** The training fields of a school, with their distance from lat/lng when both are known (not -1). */
    public static Request fieldList(String schoolId, double lat, double lng, CachePolicy policy,
                                    ResponseListener<FieldListResponse> listener) {
        RequestParams params = new RequestParams();
        params.put("school_id", schoolId);
        params.put("lat", String.valueOf(lat));
        params.put("lng", String.valueOf(lng));
        return new ObjectRequest<>(Request.Method.GET, baseUrl() + "field/list", params,
                FieldListResponse.class, policy, listener);
    }

    // ---- #7: question bank, practice, exam, VIP ----

    /** The VIP state of the signed-in user. */
    public static Request vipInfo(String uid, String token, ResponseListener<ApiResponse<VipInfo>> listener) {
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("ac_token", token);
        return new ObjectRequest<>(Request.Method.GET, baseUrl() + "vip/info", params,
                new TypeToken<ApiResponse<VipInfo>>() { }.getType(), CachePolicy.NETWORK_ONLY, listener);
    }

    /** Records an exam result of the signed-in user: subject 1|4, questions left, right answers, time in seconds. */
    public static Request uploadExamResult(String uid, String token, int subject, int unDo, int correct, int time,
                                           ResponseListener<BaseResult> listener) {
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("ac_token", token);
        params.put("subject", String.valueOf(subject));
        params.put("undo", String.valueOf(unDo));
        params.put("correct", String.valueOf(correct));
        params.put("time", String.valueOf(time));
        return new ObjectRequest<>(Request.Method.POST, baseUrl() + "exam/upload", params, BaseResult.class,
                CachePolicy.NETWORK_ONLY, listener);
    }

    // ---- #8: schools, classes, fields, orders ----

    // ---- #9: coaches, appointments, exam places ----

    // ---- #10: coach list, my coach, coach card ----

    // ---- #11: PK game ----

    // ---- #12: articles and forum topics ----

    // ---- #13: forum home, user pages, chat ----

    // ---- #14: forum questions and answers ----

    // ---- #15: exam preparation, VIP course, packages, plans ----

    /** The tags of the questions and answers, in their groups. */
    public static Request kyqAskTopic(CachePolicy policy, ResponseListener<ListResponse<Topic>> listener) {
        return new ObjectRequest<>(Request.Method.GET, baseUrl() + "ask/topics", null,
                new TypeToken<ListResponse<Topic>>() { }.getType(), policy, listener);
    }
}
