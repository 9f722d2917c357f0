/*
 * Builds every server call of the app as a Volley ObjectRequest. Each public method fills a
 * RequestParams, picks GET (get) or POST (post) on baseUrl() plus a path, and names the type the
 * answer is parsed into and the cache policy. Nothing is sent until the caller passes the request
 * to addToRequestQueue with a tag. That call lazily makes one queue bound to the current
 * application context, and cancelByPrefix later matches those tags. Calls made on behalf of the
 * signed-in user read ac_token (and often uid) from UserManager when the request is built, not
 * when it is sent.
 */
package cn.branonex.drivingexam.api;

import android.content.Context;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.model.LiveItem;
import cn.branonex.drivingexam.model.appointment.ValuePackage;
import cn.branonex.drivingexam.model.ask.Topic;
import cn.branonex.drivingexam.model.chelun.BaseResult;
import cn.branonex.drivingexam.model.chelun.ChelunResponse;
import cn.branonex.drivingexam.model.chelun.ConsultStatsResponse;
import cn.branonex.drivingexam.model.page.RowsPage;
import cn.branonex.drivingexam.model.pay.ServicePayInfo;
import cn.branonex.drivingexam.model.response.ApiResponse;
import cn.branonex.drivingexam.model.response.ListResponse;
import cn.branonex.drivingexam.model.setting.JsonSchool;
import cn.branonex.drivingexam.model.vip.VipInfo;
import cn.branonex.drivingexam.model.wrap.ClassDetailResponse;
import cn.branonex.drivingexam.model.wrap.FieldListResponse;
import cn.branonex.drivingexam.model.DateCarInfo;
import cn.branonex.drivingexam.model.DateCarList;
import cn.branonex.drivingexam.model.ExamPlanModel;
import cn.branonex.drivingexam.model.IsFollowCoachModel;
import cn.branonex.drivingexam.model.appointment.Appointment;
import cn.branonex.drivingexam.model.appointment.AppointUserInfo;
import cn.branonex.drivingexam.model.wrap.AppointmentDetailResponse;
import cn.branonex.drivingexam.model.wrap.CoachCommentWrap;
import cn.branonex.drivingexam.model.wrap.CoachDetailWrap;
import cn.branonex.drivingexam.model.wrap.CourseTipsResponse;
import cn.branonex.drivingexam.model.wrap.TrainingTipsResponse;
import cn.branonex.drivingexam.model.wrap.OrderWrap;
import cn.branonex.supercoach.jsonbean.LearnerNewComment;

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
import java.util.HashMap;
import java.util.Map;
import java.lang.reflect.Type;

/**
 * The app's server calls on Volley: each returns a request for {@link #addToRequestQueue}.
 * The server's address is {@link #baseUrl()}.
 */
public class ApiRequests {

    /** SharedPreferences file and key that, when set, override the string resource api_base_url. */
    public static final String PREFS = "api";
    public static final String KEY_BASE_URL = "api_base_url";

    /**
     * The queue and the application context it was made for. Both are read and replaced only
     * inside the synchronized queue().
     */
    private static RequestQueue queue;
    private static Context queueContext;

    /** The server's address, ending in '/': the stored override, else the resource api_base_url. */
    public static String baseUrl() {
        Context context = JiaKaoTongApplication.getAppContext();
        // This is read on every request built, so a changed override applies to the next request
        // without a restart. Paths are appended with no separator, so the stored value must end in
        // '/' like the resource.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_BASE_URL, context.getString(R.string.api_base_url));
    }

    /**
     * The one request queue of the running application; a new application instance (each
     * Robolectric test makes one) gets a new queue, with its own cache folder.
     */
    private static synchronized RequestQueue queue() {
        Context context = JiaKaoTongApplication.getAppContext();
        // The context is compared by identity. The same application instance keeps its queue; a
        // different one gets a new queue in place of the old.
        if (queueContext != context) {
            if (queue != null) {
                // The old queue is stopped before being dropped; requests still in it are not
                // carried over, since the new queue starts empty.
                queue.stop();
            }
            // Built by hand: Volley.newRequestQueue also names the Apache HTTP client, which
            // this Android (and Robolectric) lacks.
            queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            // start() launches the queue's cache and network dispatchers; without it, added
            // requests would wait forever.
            queue.start();
            queueContext = context;
        }
        return queue;
    }

    public static void addToRequestQueue(Request<?> req, String tag) {
        // The tag replaces any tag already on the request and is what cancelByPrefix matches
        // against.
        req.setTag(tag);
        queue().add(req);
    }

    /** Cancels every queued request whose tag starts with {@code prefix}. */
    public static void cancelByPrefix(final String prefix) {
        // Untagged requests and requests with a non-String tag never match, while an empty prefix
        // matches every String tag.
        queue().cancelAll(req -> req.getTag() instanceof String && ((String) req.getTag()).startsWith(prefix));
    }

    /** The training fields of a school, with their distance from lat/lng when both are known (not -1). */
    public static Request fieldList(String schoolId, double lat, double lng, CachePolicy policy,
                                    ResponseListener<FieldListResponse> listener) {
        // Carries no uid or ac_token, only the school and position.
        RequestParams params = new RequestParams();
        params.put("school_id", schoolId);
        // String.valueOf of a double always has a decimal part, so an unknown -1 is sent as
        // "-1.0".
        params.put("lat", String.valueOf(lat));
        params.put("lng", String.valueOf(lng));
        return get("field/list", params, FieldListResponse.class, policy, listener);
    }

    /** The VIP state of the signed-in user. */
    public static Request vipInfo(String uid, String token, ResponseListener<ApiResponse<VipInfo>> listener) {
        // uid and token come from the caller; nothing is read from UserManager here.
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("ac_token", token);
        return get("vip/info", params,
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
        // Every number goes as decimal text; for example, a 45-minute exam sends time "2700".
        return post("exam/upload", params, BaseResult.class, listener);
    }

    /** Parameters that name the signed-in learner (uid and ac_token). */
    private static RequestParams userParams() {
        // Delegates to the varargs form with one pair, so the params hold ac_token and uid, both
        // read from UserManager at call time.
        return userParams("uid", UserManager.getInstance().getUid());
    }

    private static <T> ObjectRequest<T> get(String path, RequestParams params, Type type, CachePolicy policy,
                                             ResponseListener<T> listener) {
        // The path is appended directly, so a base ending in '/' and "field/list" join into one
        // URL with a single slash.
        return new ObjectRequest<>(Request.Method.GET, baseUrl() + path, params, type, policy, listener);
    }

    /** A POST, whose answer is never kept. */
    private static <T> ObjectRequest<T> post(String path, RequestParams params, Type type, ResponseListener<T> listener) {
        // The policy is fixed to NETWORK_ONLY whatever the call.
        return new ObjectRequest<>(Request.Method.POST, baseUrl() + path, params, type, CachePolicy.NETWORK_ONLY, listener);
    }

    private static ObjectRequest<cn.branonex.drivingexam.model.chelun.ApiResponse> post(String path, RequestParams params,
            ResponseListener<cn.branonex.drivingexam.model.chelun.ApiResponse> listener) {
        // An overload for the many calls whose answer is the chelun ApiResponse, parsed through a
        // plain class literal.
        return post(path, params, cn.branonex.drivingexam.model.chelun.ApiResponse.class, listener);
    }

    /** One school, with its classes; lat/lng (-1 when unknown) are where the learner looks from. */
    public static Request schoolDetail(String schoolId, double lat, double lng, CachePolicy policy,
                                       ResponseListener<JsonSchool> listener) {
        RequestParams params = new RequestParams();
        params.put("school_id", schoolId);
        params.put("lat", String.valueOf(lat));
        params.put("lng", String.valueOf(lng));
        return get("school/detail", params, JsonSchool.class, policy, listener);
    }

    /** Suggests a school that the list misses, for the city (may be null). */
    public static Request submitSchool(String name, String cityId, ResponseListener listener) {
        RequestParams params = userParams();
        params.put("name", name);
        params.put("city_id", cityId);
        return post("school/submit", params, listener);
    }

    public static Request classDetail(String classId, CachePolicy policy, ResponseListener<ClassDetailResponse> listener) {
        RequestParams params = new RequestParams();
        params.put("class_id", classId);
        return get("class/detail", params, ClassDetailResponse.class, policy, listener);
    }

    /** The class an order was placed for. */
    public static Request classHistory(String orderId, CachePolicy policy, ResponseListener<ClassDetailResponse> listener) {
        RequestParams params = new RequestParams();
        params.put("order_id", orderId);
        return get("class/history", params, ClassDetailResponse.class, policy, listener);
    }

    /** Records an enquiry about a class: type 1 online, 2 by phone. */
    public static Request postConsultStatsToServer(int type, String classId, String modleId, CachePolicy policy,
                                                   ResponseListener<ConsultStatsResponse> listener) {
        // type goes as decimal text; for example, a phone enquiry sends type "2".
        RequestParams params = userParams();
        params.put("type", String.valueOf(type));
        params.put("class_id", classId);
        params.put("modle_id", modleId);
        // Built directly rather than through post, so this POST keeps the caller's cache policy.
        return new ObjectRequest<>(Request.Method.POST, baseUrl() + "class/consult", params,
                ConsultStatsResponse.class, policy, listener);
    }

    public static Request order(String orderId, CachePolicy policy, ResponseListener<OrderWrap> listener) {
        RequestParams params = new RequestParams();
        params.put("order_id", orderId);
        return get("order/detail", params, OrderWrap.class, policy, listener);
    }

    /** A page of the live lessons of a course (a Subject value). */
    public static Request liveList(String uid, int course, int offset, int limit, CachePolicy policy,
                                   ResponseListener<ChelunResponse<RowsPage<LiveItem>>> listener) {
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("course", String.valueOf(course));
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));
        return get("live/list", params, new TypeToken<ChelunResponse<RowsPage<LiveItem>>>() {
        }.getType(), policy, listener);
    }

    /** The signed-in learner's comments on their school. */
    public static Request getMyComment(ResponseListener<ListResponse<LearnerNewComment.InfolistBean>> listener) {
        return get("school/comment/mine", userParams(), new TypeToken<ListResponse<LearnerNewComment.InfolistBean>>() {
        }.getType(), CachePolicy.NETWORK_ONLY, listener);
    }

    /** Deletes the learner's comment; the answer's data is "success". */
    public static Request deleteMyComment(String commentId, ResponseListener<ApiResponse> listener) {
        RequestParams params = userParams();
        params.put("comment_id", commentId);
        return post("school/comment/delete", params, ApiResponse.class, listener);
    }

    /** A coach for a course (2 or 3), with the learner's bind and booking state. */
    public static Request coachDetail(int course, String coachId, CachePolicy policy,
                                      ResponseListener<CoachDetailWrap> listener) {
        RequestParams params = userParams();
        params.put("course", String.valueOf(course));
        params.put("coach_id", coachId);
        return get("appoint/coach/detail", params, CoachDetailWrap.class, policy, listener);
    }

    /** limit comments of a coach from offset, newest first, with their total. */
    public static Request coachCommentList(String coachId, int offset, int limit, CachePolicy policy,
                                           ResponseListener<CoachCommentWrap> listener) {
        RequestParams params = new RequestParams();
        params.put("coach_id", coachId);
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));
        return get("appoint/coach/comments", params, CoachCommentWrap.class, policy, listener);
    }

    /** Binds the learner to the coach for the course (2 or 3). */
    public static ObjectRequest<cn.branonex.drivingexam.model.chelun.ApiResponse> setBindCoach(String coachId, int course, ResponseListener<cn.branonex.drivingexam.model.chelun.ApiResponse> listener) {
        RequestParams params = userParams();
        params.put("coach_id", coachId);
        params.put("course", String.valueOf(course));
        return post("appoint/coach/bind", params, listener);
    }

    /** The learner's appointment info: class type and coach bindings. */
    public static Request appointUserInfo(ResponseListener<cn.branonex.drivingexam.model.response.ApiResponse<AppointUserInfo>> listener) {
        return get("appoint/userinfo", userParams(),
                new TypeToken<cn.branonex.drivingexam.model.response.ApiResponse<AppointUserInfo>>() {
                }.getType(), CachePolicy.NETWORK_ONLY, listener);
    }

    /** The notes of each kind of lesson, by FlowLink key. */
    public static Request courseTips(ResponseListener<CourseTipsResponse> listener) {
        // With null params, the request carries no parameters and no token.
        return get("appoint/course_tips", null, CourseTipsResponse.class, CachePolicy.NETWORK_ONLY, listener);
    }

    public static Request appointmentDetail(String id, CachePolicy policy, ResponseListener<AppointmentDetailResponse> listener) {
        RequestParams params = userParams();
        params.put("id", id);
        return get("appoint/detail", params, AppointmentDetailResponse.class, policy, listener);
    }

    /** The learner's practice cancellations so far and those left, for the appointment's learner. */
    public static Request cancelTrainingTips(String appointmentId, CachePolicy policy,
                                             ResponseListener<TrainingTipsResponse> listener) {
        RequestParams params = userParams();
        params.put("id", appointmentId);
        return get("appoint/cancel_tips", params, TrainingTipsResponse.class, policy, listener);
    }

    /** Cancels the appointment; reason may be null. */
    public static Request cancelAppointment(String id, String reason, ResponseListener<cn.branonex.drivingexam.model.chelun.ApiResponse> listener) {
        RequestParams params = userParams();
        params.put("id", id);
        params.put("reason", reason);
        return post("appoint/cancel", params, listener);
    }

    /** The learner's appointments of a tab: 2 not finished, 1 finished, 3 cancelled. */
    public static Request myAppointmentList(int type, ResponseListener<cn.branonex.drivingexam.model.response.ListResponse<Appointment>> listener) {
        RequestParams params = userParams();
        params.put("type", String.valueOf(type));
        return get("appoint/my_list", params,
                new TypeToken<cn.branonex.drivingexam.model.response.ListResponse<Appointment>>() {
                }.getType(), CachePolicy.NETWORK_ONLY, listener);
    }

    /** Asks every coach whose mobile is in params' coach_tel (comma-separated) for a consultation. */
    public static Request superCoachApply(HashMap<String, Object> params, ResponseListener<cn.branonex.drivingexam.model.chelun.ApiResponse> listener) {
        // Starts from the signed-in user's uid and ac_token. The caller's entries are put after
        // them, so a caller key with the same name is put last.
        RequestParams form = userParams();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            // Values become text through String.valueOf, so an Integer 3 becomes "3". A null value
            // is kept null instead of becoming the text "null".
            form.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
        }
        return post("supercoach/apply", form, listener);
    }

    /** The practice calendar of the learner's bound coach; no data when none is bound. */
    public static Request getDatecarinfo(ResponseListener<cn.branonex.drivingexam.model.response.ApiResponse<DateCarInfo>> listener) {
        return get("datecar/info", userParams(),
                new TypeToken<cn.branonex.drivingexam.model.response.ApiResponse<DateCarInfo>>() {
                }.getType(), CachePolicy.NETWORK_ONLY, listener);
    }

    /** The coach who invited the learner, if any. */
    public static Request getIsFollowCoach(ResponseListener<cn.branonex.drivingexam.model.response.ApiResponse<IsFollowCoachModel>> listener) {
        return get("datecar/follow_coach", userParams(),
                new TypeToken<cn.branonex.drivingexam.model.response.ApiResponse<IsFollowCoachModel>>() {
                }.getType(), CachePolicy.NETWORK_ONLY, listener);
    }

    /** The bound coach's periods of a date ("yyyy-MM-dd"). */
    public static Request getDateCarListV2(String schdate, ResponseListener<cn.branonex.drivingexam.model.response.ApiResponse<DateCarList>> listener) {
        RequestParams params = userParams();
        // The date goes as the caller gives it; nothing here checks its format.
        params.put("schdate", schdate);
        return get("datecar/periods", params,
                new TypeToken<cn.branonex.drivingexam.model.response.ApiResponse<DateCarList>>() {
                }.getType(), CachePolicy.NETWORK_ONLY, listener);
    }

    /** Books the learner into a period of the bound coach. */
    public static Request bookDateCar(String periodId, ResponseListener<BaseResult> listener) {
        RequestParams params = userParams();
        params.put("period_id", periodId);
        return post("datecar/book", params, BaseResult.class, listener);
    }

    /** Asks the coach to open bookings. */
    public static Request inviteCoachOpenAppointment(String coachId, ResponseListener<BaseResult> listener) {
        RequestParams params = userParams();
        params.put("coach_id", coachId);
        return post("datecar/invite", params, BaseResult.class, listener);
    }

    /** An exam place (ksdddh) and its sessions for a licence type and subject, per date in [startDate, endDate]. */
    public static Request getExamPlanList(String certType, int course, String startDate, String endDate, String ksdddh,
                                          ResponseListener<cn.branonex.drivingexam.model.response.ApiResponse<ExamPlanModel>> listener) {
        RequestParams params = new RequestParams();
        params.put("cert_type", certType);
        params.put("course", String.valueOf(course));
        params.put("start_date", startDate);
        params.put("end_date", endDate);
        params.put("ksdddh", ksdddh);
        return get("exam/plans", params,
                new TypeToken<cn.branonex.drivingexam.model.response.ApiResponse<ExamPlanModel>>() {
                }.getType(), CachePolicy.NETWORK_ONLY, listener);
    }

    /**
     * A page (from 1) of the coach list of a city and district (each "" for any), with a
     * service tag ("" for any), in a sort: all, auth (verified only), num (most students first),
     * bonus (with coupons) or area.
     */
    public static Request superCoachTypeList(String districtId, String uid, String sort, String tag, String cityId,
                                             int pageSize, int page, ResponseListener<cn.branonex.supercoach.jsonbean.SuperJsonAllCoachListMain> listener) {
        RequestParams params = new RequestParams();
        params.put("district_id", districtId);
        // uid is sent as given rather than read from UserManager, and no ac_token is added.
        params.put("uid", uid);
        params.put("sort", sort);
        params.put("tag", tag);
        params.put("cityid", cityId);
        params.put("limit", String.valueOf(pageSize));
        params.put("page", String.valueOf(page));
        return get("supercoach/list", params, cn.branonex.supercoach.jsonbean.SuperJsonAllCoachListMain.class,
                CachePolicy.NETWORK_ONLY, listener);
    }

    /** The notices of the coach pages' roll bar, newest first. */
    public static Request getNotificationList(ResponseListener<ListResponse<cn.branonex.drivingexam.model.coach.CoachNotification>> listener) {
        return get("supercoach/notifications", null, new TypeToken<ListResponse<cn.branonex.drivingexam.model.coach.CoachNotification>>() {
        }.getType(), CachePolicy.NETWORK_ONLY, listener);
    }

    /** The coach of the learner with this phone, with the learner's scores. */
    public static Request superMyCoach(String phone, ResponseListener<ApiResponse<cn.branonex.supercoach.jsonbean.SuperMyCoachInfo>> listener) {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        return get("supercoach/mycoach", params, new TypeToken<ApiResponse<cn.branonex.supercoach.jsonbean.SuperMyCoachInfo>>() {
        }.getType(), CachePolicy.NETWORK_ONLY, listener);
    }

    /** Ends the learner's binding to the coach. */
    public static Request superUnBindCoach(String userId, String coachId, ResponseListener<BaseResult> listener) {
        RequestParams params = new RequestParams();
        // Both ids come from the caller, and no ac_token is added.
        params.put("uid", userId);
        params.put("coach_id", coachId);
        return post("supercoach/unbind", params, BaseResult.class, listener);
    }

    /** A coach's card, by mobile or by id. */
    public static Request superCoachVisitingCard(String mobile, String cid, ResponseListener<cn.branonex.supercoach.jsonbean.SuperJsonCoachInfoMain> listener) {
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("cid", cid);
        return get("supercoach/card", params, cn.branonex.supercoach.jsonbean.SuperJsonCoachInfoMain.class,
                CachePolicy.NETWORK_ONLY, listener);
    }

    /** The card of a coach who offers sparring, by mobile. */
    public static Request getSparringInfo(String mobile, ResponseListener<cn.branonex.supercoach.jsonbean.SuperJsonCoachInfoMain> listener) {
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        return get("supercoach/sparring", params, cn.branonex.supercoach.jsonbean.SuperJsonCoachInfoMain.class,
                CachePolicy.NETWORK_ONLY, listener);
    }

    /** A coach's latest comments by learners, with their average stars and count. */
    public static Request getCoachNewComment(String cid, ResponseListener<ApiResponse<LearnerNewComment>> listener) {
        RequestParams params = new RequestParams();
        params.put("cid", cid);
        return get("supercoach/comments", params, new TypeToken<ApiResponse<LearnerNewComment>>() {
        }.getType(), CachePolicy.NETWORK_ONLY, listener);
    }

    /** Sends exams taken on this device to the signed-in learner's coach. */
    public static Request uploadExamScores(java.util.List<cn.branonex.drivingexam.model.question.BisExamRecord> records,
                                           ResponseListener<BaseResult> listener) {
        RequestParams params = userParams();
        // The shared Gson instance turns the list into one JSON array string, sent under scores.
        params.put("scores", com.android.volley.extend.GsonHelper.getGsonInstance().toJson(records));
        return post("supercoach/scores/upload", params, BaseResult.class, listener);
    }

    /** Parameters in pairs (name, value, ...), with the signed-in user's token (ac_token). */
    static RequestParams userParams(String... pairs) {
        RequestParams params = new RequestParams();
        // ac_token is put before any pair, so a pair named ac_token is put after it.
        params.put("ac_token", cn.branonex.drivingexam.manager.UserManager.getInstance().getToken());
        // Names and values are read two at a time, and a trailing name with no value is skipped.
        // For example, ("tid", "7", "x") puts tid=7 only, and no arguments leave just ac_token.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return params;
    }

    /** An article of the new layout; the same article as {@link #getInformationDetail}. */
    public static Request getKJZInformationDetail(String id, CachePolicy policy,
                                                  ResponseListener<cn.branonex.drivingexam.model.forum.InformationDetailResponse> listener) {
        return getInformationDetail(id, policy, listener);
    }

    /** An article with its body, the viewer's vote and its forum topic. */
    public static Request getInformationDetail(String infoId, CachePolicy policy,
                                               ResponseListener<cn.branonex.drivingexam.model.forum.InformationDetailResponse> listener) {
        // Article calls send the id as articleid, alongside the token from userParams.
        return get("info/detail", userParams("articleid", infoId),
                cn.branonex.drivingexam.model.forum.InformationDetailResponse.class, policy, listener);
    }

    /** The article whose forum topic is tid. */
    public static Request getInformationIdByTid(String tid, CachePolicy policy,
                                                ResponseListener<cn.branonex.drivingexam.model.forum.InformationIdResponse> listener) {
        return get("info/id_by_tid", userParams("tid", tid),
                cn.branonex.drivingexam.model.forum.InformationIdResponse.class, policy, listener);
    }

    /** Counts a share of the article to a channel; listener may be null. */
    public static Request shareStats(String articleId, String channelName,
                                     ResponseListener<cn.branonex.drivingexam.model.chelun.ApiResponse> listener) {
        return post("info/share_stats", userParams("articleid", articleId, "channel", channelName), listener);
    }

    /** Votes the article useful or not useful, or (cancel) takes the vote back. */
    public static Request changeInformationSupport(String articleId, boolean useful, boolean cancel,
                                                   ResponseListener<cn.branonex.drivingexam.model.chelun.ApiResponse> listener) {
        // Booleans go as "1" or "0"; useful true with cancel false sends useful=1 and cancel=0.
        return post("info/support",
                userParams("articleid", articleId, "useful", useful ? "1" : "0", "cancel", cancel ? "1" : "0"), listener);
    }

    /** The most read other articles. */
    public static Request hotInformation(String infoId,
                                         ResponseListener<cn.branonex.drivingexam.model.response.ListResponse<cn.branonex.drivingexam.model.Information>> listener) {
        // Unlike most lists here, this one uses NETWORK_ELSE_CACHE instead of NETWORK_ONLY.
        return get("info/hot", userParams("articleid", infoId),
                new com.google.gson.reflect.TypeToken<cn.branonex.drivingexam.model.response.ListResponse<cn.branonex.drivingexam.model.Information>>() {
                }.getType(), CachePolicy.NETWORK_ELSE_CACHE, listener);
    }

    /** The articles of a video (its tips), a page of limit from start. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Request getVideoTopics(String vid, int limit, int start, CachePolicy policy, ResponseListener listener) {
        // The raw listener receives the ListResponse of Information unchecked, hence the
        // suppressed warnings.
        return get("info/video_topics",
                userParams("vid", vid, "limit", String.valueOf(limit), "start", String.valueOf(start)),
                new com.google.gson.reflect.TypeToken<cn.branonex.drivingexam.model.response.ListResponse<cn.branonex.drivingexam.model.Information>>() {
                }.getType(), policy, listener);
    }

    /**
     * A topic with its author and forum, and the viewer's like, favourite and manager flags. The
     * two numbers (0 and 1 at every caller) do not change the answer.
     */
    public static Request getSingleTieModel(String tid, int offset, int withForum, CachePolicy policy,
                                            ResponseListener<cn.branonex.drivingexam.model.forum.ForumTopicResponse> listener) {
        return get("topic/detail", userParams("tid", tid),
                cn.branonex.drivingexam.model.forum.ForumTopicResponse.class, policy, listener);
    }

    /** The most liked replies of a topic. */
    public static Request selectedReplies(String tid,
                                          ResponseListener<cn.branonex.drivingexam.model.chelun.ReplyListResponse> listener) {
        return get("topic/selected_replies", userParams("tid", tid),
                cn.branonex.drivingexam.model.chelun.ReplyListResponse.class, CachePolicy.NETWORK_ONLY, listener);
    }

    /** A forum with its tags, member and post counts. */
    public static Request forumInfo(String fid, CachePolicy policy,
                                    ResponseListener<cn.branonex.drivingexam.model.chelun.ForumInfoResponse> listener) {
        return get("forum/info", userParams("fid", fid),
                cn.branonex.drivingexam.model.chelun.ForumInfoResponse.class, policy, listener);
    }

    /** The topics pinned to the top of a forum. */
    public static Request forumTopPins(String fid, CachePolicy policy,
                                       ResponseListener<cn.branonex.drivingexam.model.forum.ForumTopPinsResponse> listener) {
        return get("forum/top_pins", userParams("fid", fid),
                cn.branonex.drivingexam.model.forum.ForumTopPinsResponse.class, policy, listener);
    }

    /**
     * A page of a forum's topics with their authors, newest first: all of them (tagId null), the
     * essence (tagId "-1") or one tag's.
     */
    public static Request forumTopics(String fid, String tagId, int start, int limit,
                                      ResponseListener<cn.branonex.drivingexam.model.forum.TieZiResultJson02> listener) {
        return get("forum/topics", userParams("fid", fid, "tag_id", tagId,
                "start", String.valueOf(start), "limit", String.valueOf(limit)),
                cn.branonex.drivingexam.model.forum.TieZiResultJson02.class, CachePolicy.NETWORK_ONLY, listener);
    }

    /** The cities that have a forum of their own. */
    public static Request forumCities(
            ResponseListener<ListResponse<cn.branonex.drivingexam.model.setting.ForumCityModel>> listener) {
        return get("forum/cities", null,
                new TypeToken<ListResponse<cn.branonex.drivingexam.model.setting.ForumCityModel>>() {
                }.getType(), CachePolicy.NETWORK_ELSE_CACHE, listener);
    }

    /** A topic tag's info (its forum) and its topics with their authors, newest first. */
    public static Request tagTopics(String tagId,
                                    ResponseListener<cn.branonex.drivingexam.model.forum.TieZiResultJson02> listener) {
        return get("tag/topics", userParams("tag_id", tagId),
                cn.branonex.drivingexam.model.forum.TieZiResultJson02.class, CachePolicy.NETWORK_ONLY, listener);
    }

    /**
     * A user's profile as the viewer (ac_token) sees it: the user with the follow relations,
     * their latest topic and reply, and the follow counts.
     */
    public static Request userInfo(String uid, CachePolicy policy,
                                   ResponseListener<cn.branonex.drivingexam.model.chelun.ProfileResponse> listener) {
        // Here uid names the profile being viewed, while ac_token from userParams names the
        // viewer.
        return get("user/info", userParams("uid", uid),
                cn.branonex.drivingexam.model.chelun.ProfileResponse.class, policy, listener);
    }

    /** A user's driving school, the coach they follow and, for a coach, the coach's card. */
    public static Request userSchoolAndCoachInfo(String uid,
                                                 ResponseListener<cn.branonex.drivingexam.model.chelun.ProfileResponse> listener) {
        return get("user/school_coach", userParams("uid", uid),
                cn.branonex.drivingexam.model.chelun.ProfileResponse.class, CachePolicy.NETWORK_ONLY, listener);
    }

    /** A page of a user's topics, newest first. */
    public static Request userTopics(String uid, int start, int limit,
                                     ResponseListener<cn.branonex.drivingexam.model.forum.TieZiResultJson02> listener) {
        return get("user/topics", userParams("uid", uid,
                "start", String.valueOf(start), "limit", String.valueOf(limit)),
                cn.branonex.drivingexam.model.forum.TieZiResultJson02.class, CachePolicy.NETWORK_ONLY, listener);
    }

    /** A page of a user's replies, newest first, as reminders (the reply, its topic, the reply it quotes). */
    public static Request userReplies(String uid, int start, int limit,
                                      ResponseListener<cn.branonex.drivingexam.model.chelun.ReplyListResponse> listener) {
        return get("user/replies", userParams("uid", uid,
                "start", String.valueOf(start), "limit", String.valueOf(limit)),
                cn.branonex.drivingexam.model.chelun.ReplyListResponse.class, CachePolicy.NETWORK_ONLY, listener);
    }

    /** The users whom uid follows (followers false) or who follow uid (true). */
    public static Request userFollows(String uid, boolean followers,
                                      ResponseListener<ListResponse<cn.branonex.drivingexam.model.chelun.UserInfo>> listener) {
        // followers picks the type value: true sends "fans", false sends "follow".
        return get("user/follows", userParams("uid", uid,
                "type", followers ? "fans" : "follow"),
                new TypeToken<ListResponse<cn.branonex.drivingexam.model.chelun.UserInfo>>() {
                }.getType(), CachePolicy.NETWORK_ONLY, listener);
    }

    /** The signed-in user follows uid (follow true) or stops following. */
    public static Request follow(String uid, boolean follow,
                                 ResponseListener<cn.branonex.drivingexam.model.chelun.ApiResponse> listener) {
        // follow picks only the path, user/follow or user/unfollow; the params are the same either
        // way.
        return post(follow ? "user/follow" : "user/unfollow", userParams("uid", uid), listener);
    }

    /** The messages the signed-in user sent to uid, oldest first. */
    public static Request chatMessages(String uid,
                                       ResponseListener<ListResponse<cn.branonex.drivingexam.model.chelun.ChatMessage>> listener) {
        // The other user goes as to_uid; the sender is the user of ac_token.
        return get("message/list", userParams("to_uid", uid),
                new TypeToken<ListResponse<cn.branonex.drivingexam.model.chelun.ChatMessage>>() {
                }.getType(), CachePolicy.NETWORK_ONLY, listener);
    }

    /** Changes the profile fields given (nick, signature, email) of the user of ac_token. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Request updateUserInfo(RequestParams params, ResponseListener listener) {
        // Nothing is added to the caller's params, so they must already hold ac_token.
        return post("user/update", params, listener);
    }

    /** Code 1 when the viewer may edit the topic, else the reason. */
    public static Request canEditTopic(String tid, ResponseListener<cn.branonex.drivingexam.model.chelun.ApiResponse> listener) {
        return get("topic/can_edit", userParams("tid", tid),
                cn.branonex.drivingexam.model.chelun.ApiResponse.class, CachePolicy.NETWORK_ONLY, listener);
    }

    /** A manager marks the topic as essence (type flag 8); the reason may be null. */
    public static Request jingHuaTopic(Context context, String tid, String reason,
                                       ResponseListener<cn.branonex.drivingexam.model.chelun.ApiResponse> listener) {
        return post("topic/essence", userParams("tid", tid, "reason", reason), listener);
    }

    public static Request cancelJingHuaTopic(Context context, String tid, String reason,
                                             ResponseListener<cn.branonex.drivingexam.model.chelun.ApiResponse> listener) {
        return post("topic/unessence", userParams("tid", tid, "reason", reason), listener);
    }

    /** A manager pins the topic (type flag 1) from time (seconds). */
    public static Request zhiDingTopic(Context context, String tid, String time, String reason,
                                       ResponseListener<cn.branonex.drivingexam.model.chelun.ApiResponse> listener) {
        // time is passed through as text, exactly as the caller gives it.
        return post("topic/pin", userParams("tid", tid, "time", time, "reason", reason), listener);
    }

    public static Request cancelZhiDingTopic(Context context, String tid, String reason,
                                             ResponseListener<cn.branonex.drivingexam.model.chelun.ApiResponse> listener) {
        return post("topic/unpin", userParams("tid", tid, "reason", reason), listener);
    }

    /** The viewer likes a reply; code 18 when they like it already. */
    public static Request zanReply(Context context, String pid, String tid,
                                   ResponseListener<cn.branonex.drivingexam.model.chelun.ApiResponse> listener) {
        return post("reply/admire", userParams("pid", pid, "tid", tid), listener);
    }

    public static Request canceReplyZan(Context context, String pid, String tid,
                                        ResponseListener<cn.branonex.drivingexam.model.chelun.ApiResponse> listener) {
        return post("reply/cancel_admire", userParams("pid", pid, "tid", tid), listener);
    }

    /**
     * Code 1 when the question's author may adopt the reply; otherwise the reason, with data
     * (if_continue 1: may adopt all the same) when it is only a warning.
     */
    public static Request checkGoodAnswer(String pid, String tid,
                                          ResponseListener<cn.branonex.drivingexam.model.response.DataResponse<cn.branonex.drivingexam.model.GoodAnswerData>> listener) {
        return get("reply/check_good_answer", userParams("pid", pid, "tid", tid),
                new TypeToken<cn.branonex.drivingexam.model.response.DataResponse<cn.branonex.drivingexam.model.GoodAnswerData>>() {
                }.getType(), CachePolicy.NETWORK_ONLY, listener);
    }

    /** The question's author adopts the reply as its answer. */
    public static Request goodAnswer(String pid, String tid, ResponseListener<cn.branonex.drivingexam.model.chelun.ApiResponse> listener) {
        return post("reply/good_answer", userParams("pid", pid, "tid", tid), listener);
    }

    /**
     * A page (start, 20 long) of questions: type 1 the unsolved ones of all tags, 2 the viewer's
     * own, 3 the solved and 4 the unsolved ones of the tag (of all tags when tagId is null or
     * empty); index 1 orders them by replies.
     */
    public static Request questionList(int type, int index, String tagId, int start,
                                       ResponseListener<ApiResponse<cn.branonex.drivingexam.model.forum.QuestionPage>> listener) {
        // The page size is fixed at "20" here; the caller chooses only start.
        return get("question/list", userParams("type", String.valueOf(type),
                "index", String.valueOf(index), "tag", tagId, "start", String.valueOf(start), "limit", "20"),
                new TypeToken<ApiResponse<cn.branonex.drivingexam.model.forum.QuestionPage>>() {
                }.getType(), CachePolicy.NETWORK_ONLY, listener);
    }

    /** The users whose answers were adopted most this week (type 1) or month (2), and the viewer's place. */
    public static Request questionRank(int type,
                                       ResponseListener<ApiResponse<cn.branonex.drivingexam.model.forum.QuestionRank>> listener) {
        return get("question/rank", userParams("type", String.valueOf(type)),
                new TypeToken<ApiResponse<cn.branonex.drivingexam.model.forum.QuestionRank>>() {
                }.getType(), CachePolicy.NETWORK_ONLY, listener);
    }

    /** The tags of the questions and answers, in their groups. */
    public static Request kyqAskTopic(CachePolicy policy, ResponseListener<ListResponse<Topic>> listener) {
        // Sent with no params and no token; the caller picks the cache policy.
        return get("ask/topics", null,
                new TypeToken<ListResponse<Topic>>() { }.getType(), policy, listener);
    }

    /** An added service (value package) with whether the order (may be null) has bought it. */
    public static Request getAddedServiceDetail(String orderId, String serviceId, CachePolicy policy,
                                                ResponseListener<ApiResponse<ValuePackage>> listener) {
        RequestParams params = new RequestParams();
        params.put("order_id", orderId);
        params.put("service_id", serviceId);
        // Only the two ids are sent, with no uid or ac_token.
        return get("service/detail", params,
                new TypeToken<ApiResponse<ValuePackage>>() { }.getType(), policy, listener);
    }

    /** Makes the pay order that adds the service to the order. */
    public static Request confirmAdded(String orderId, String serviceId, ResponseListener<ApiResponse<ServicePayInfo>> listener) {
        RequestParams params = new RequestParams();
        params.put("order_id", orderId);
        params.put("service_id", serviceId);
        // Uses the generic post overload, with a TypeToken so the ServicePayInfo data is parsed.
        return post("service/confirm", params,
                new TypeToken<ApiResponse<ServicePayInfo>>() { }.getType(), listener);
    }

    /** A pay order as the server knows it, paid or not. */
    public static Request payStatus(String payId, ResponseListener<ApiResponse<ServicePayInfo>> listener) {
        RequestParams params = new RequestParams();
        params.put("pay_id", payId);
        // Always NETWORK_ONLY, so repeated checks never take their answer from the cache.
        return get("pay/status", params,
                new TypeToken<ApiResponse<ServicePayInfo>>() { }.getType(), CachePolicy.NETWORK_ONLY, listener);
    }
}
