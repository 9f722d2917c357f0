/*
 * A per-context singleton over one SharedPreferences file, user_prefs. The login (uid, token,
 * profile JSON), VIP state, coach and appointment bindings, last location, favourites, exam dates
 * and various settings all live there. Most values go through the typed get/put helpers, which
 * apply asynchronously. Structured values are serialized with a new Gson on every call. Network
 * refreshes (VIP info, exam result upload) go through ApiRequests, and VIP results are written
 * back into the same file. Many methods return the same instance or value under another name.
 */
package cn.branonex.drivingexam.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.branonex.drivingexam.api.ApiRequests;
import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.model.appointment.AppointUserInfo;
import cn.branonex.drivingexam.model.appointment.AppointmentStatusHolder;
import cn.branonex.drivingexam.model.chelun.BaseResult;
import cn.branonex.drivingexam.model.chelun.UserInfo;
import cn.branonex.drivingexam.model.response.ApiResponse;
import cn.branonex.drivingexam.model.vip.VipInfo;
import cn.branonex.drivingexam.pref.PrefKeys;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;

/**
 * The user store: the signed-in user and the app's preferences, kept in one SharedPreferences
 * file. The screens reach it as getUserPref() and getCommonPref() too.
 */
public class UserManager {

    /**
     * Also opened directly by markFirstLaunch, which works from a passed context rather than the
     * singleton.
     */
    private static final String PREFS_NAME = "user_prefs";
    private static final String KEY_UID = "uid";
    private static final String KEY_TOKEN = "ac_token";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_VIP_INFO = "vip_info";

    private static UserManager instance;

    private final Context context;
    private final SharedPreferences prefs;

    private UserManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized UserManager getInstance() {
        // The stored context is compared by identity; a different application context replaces the
        // instance, and the old instance's refreshing flag goes with it.
        Context context = JiaKaoTongApplication.getAppContext();
        // One store per application instance.
        if (instance == null || instance.context != context) {
            instance = new UserManager(context);
        }
        return instance;
    }

    /**
     * The signed-in user, or null when nobody is signed in.
     */
    public static UserInfo getCurrentUser() {
        UserManager manager = getInstance();
        // Both uid and token must be non-empty; a stored profile alone does not count as signed
        // in.
        return manager.isLogin() ? manager.getUserInfo() : null;
    }

    /**
     * Never null: an empty profile when nobody is signed in.
     */
    public UserInfo getUserInfo() {
        // A missing key passes null to Gson, which returns null for null input, so the empty
        // UserInfo below covers the signed-out case.
        UserInfo info = new Gson().fromJson(prefs.getString(KEY_USER_INFO, null), UserInfo.class);
        return info != null ? info : new UserInfo();
    }

    public UserInfo getUser() {
        return getUserInfo();
    }

    public String getUid() {
        // Defaults to the empty string, not null, when signed out.
        return prefs.getString(KEY_UID, "");
    }

    public String getUserId() {
        return getUid();
    }

    public String getToken() {
        return prefs.getString(KEY_TOKEN, "");
    }

    public String getAcToken() {
        return getToken();
    }

    public boolean isLogin() {
        // TextUtils.isEmpty treats null and the empty string alike.
        return !TextUtils.isEmpty(getUid()) && !TextUtils.isEmpty(getToken());
    }

    public void saveLogin(UserInfo user, String token) {
        // user must be non-null. Any stored VIP info is dropped, so isVip stays false for the new
        // user until refreshVipInfo fetches theirs.
        prefs.edit()
                .putString(KEY_UID, user.getUid())
                .putString(KEY_TOKEN, token)
                .putString(KEY_USER_INFO, new Gson().toJson(user))
                .putString("avatar", user.getAvatar())
                .remove(KEY_VIP_INFO)
                .apply();
    }

    public void logout() {
        // Only the login keys and VIP info are removed; settings stored under other keys stay.
        prefs.edit().remove(KEY_UID).remove(KEY_TOKEN).remove(KEY_USER_INFO).remove(KEY_VIP_INFO).apply();
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    /**
     * apply writes to disk in the background but updates the in-memory map first, so a get
     * straight after sees the new value.
     */
    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Throws ClassCastException when the key holds a value of another type; the same holds for the
     * other typed getters.
     */
    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public static UserManager getPreference() {
        return getInstance();
    }

    public static UserManager getPrefs() {
        return getInstance();
    }

    /** The VIP state last fetched from the server for the signed-in user; null before any. */
    public VipInfo getVipInfo() {
        // Unlike getUserInfo there is no fallback: null is returned when nothing is stored.
        return new Gson().fromJson(prefs.getString(KEY_VIP_INFO, null), VipInfo.class);
    }

    /**
     * Called from refreshVipInfo's success path; package-private, so classes outside this package
     * cannot write it.
     */
    void saveVipInfo(VipInfo info) {
        prefs.edit().putString(KEY_VIP_INFO, new Gson().toJson(info)).apply();
    }

    private static final String KEY_FIRST_LAUNCH = "first_app_launched_time";
    private static final String KEY_CAR_TYPE = "car_type";
    private static final String KEY_RANDOM_RIGHT_COUNT = "random_right_count";
    private static final String KEY_QUESTION_BANK_TYPE = "question_bank_type";
    private static final String KEY_NEW_VIP_ENABLED = "new_vip_enabled";

    /**
     * Set to true when refreshVipInfo sends its request, and back to false when either callback
     * runs.
     */
    private boolean refreshing;

    /** Called at startup: keeps the time (ms) of the app's first launch. */
    public static void markFirstLaunch(Context context) {
        // The first value written is never replaced, because later launches find the key already
        // present.
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (!prefs.contains(KEY_FIRST_LAUNCH)) {
            prefs.edit().putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis()).apply();
        }
    }

    public static UserManager getAppPrefs() {
        return getInstance();
    }

    /** The learner's car type, which picks the question bank: 0 car, 1 truck, 2 bus, 3 motorcycle. */
    public int getCarType() {
        // Defaults to 0 (car) when never set.
        return prefs.getInt(KEY_CAR_TYPE, 0);
    }

    /** The best run of right answers in random practice. */
    public int getRandomRightCount() {
        return prefs.getInt(KEY_RANDOM_RIGHT_COUNT, 0);
    }

    public void setRandomRightCount(int count) {
        // Stores the count as given, without comparing it to the stored value.
        putInt(KEY_RANDOM_RIGHT_COUNT, count);
    }

    /** The best streak shown on the result screen: the best run of random practice. */
    public int getMaxStreak() {
        return getRandomRightCount();
    }

    public static Config getConfig() {
        // A new stateless Config on each call; it reads through getInstance, so every value comes
        // from the current store.
        return new Config();
    }

    /** The app's settings. */
    public static class Config {
        /** Which question bank the totals come from: 0 the main one, 1 the secondary one. */
        public int getQuestionBankType() {
            return getInstance().getInt(KEY_QUESTION_BANK_TYPE, 0);
        }
    }

    /** Whether the signed-in user is a VIP whose time is not over, as the server last said. */
    public static boolean isVip() {
        UserManager manager = getInstance();
        VipInfo info = manager.getVipInfo();
        // All four conditions must hold: for example, is_vip 1 with expired 0 gives true, expired
        // 1 gives false, and no stored record gives false.
        return manager.isLogin() && info != null && info.is_vip == 1 && info.expired != 1;
    }

    public interface VipActionListener {
        void onSuccess();

        void onFailure();
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Asks the server for the signed-in user's VIP state and keeps it. */
    public void refreshVipInfo(final VipActionListener listener) {
        // Set before enqueueing, so isRefreshing reports true until one of the callbacks clears
        // it.
        refreshing = true;
        ApiRequests.addToRequestQueue(ApiRequests.vipInfo(getUid(), getToken(), new ResponseListener<ApiResponse<VipInfo>>() {
            @Override
            public void onResponse(ApiResponse<VipInfo> response) {
                refreshing = false;
                // Success needs code 1 and non-null data; otherwise the stored VIP info is left
                // unchanged. listener is called without a null check, so it must not be null.
                if (response != null && response.getCode() == 1 && response.getData() != null) {
                    saveVipInfo(response.getData());
                    listener.onSuccess();
                } else {
                    listener.onFailure();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The base listener's error handling runs before the flag is cleared and the
                // failure is reported.
                super.onErrorResponse(error);
                refreshing = false;
                listener.onFailure();
            }
        }), "refreshVipInfo");
    }

    /** Whether the new VIP pages may be shown to a VIP whom the server moved to them (on by default). */
    public boolean isNewVipEnabled() {
        // Defaults to true when never set.
        return prefs.getBoolean(KEY_NEW_VIP_ENABLED, true);
    }

    /**
     * The subject (1 or 4) now studied in the VIP course; it is also the tab last used in the
     * course opened with the stored course type.
     */
    public void setCurrentSubject(int subject) {
        putInt(PrefKeys.EXAM_SUBJECT, subject);
        // The key is built from the stored course type, default 1; for example, course type 2 with
        // subject 4 writes 4 under COURSE_LAST_TAB_PREFIX + 2.
        putInt(PrefKeys.COURSE_LAST_TAB_PREFIX + getInt(PrefKeys.COURSE_TYPE, 1), subject);
    }

    /** Sends the result of an exam (time in seconds) for the signed-in user; callback may be null. */
    public void uploadExamResult(int subject, int unDo, int correct, int time, ResponseListener<BaseResult> callback) {
        ApiRequests.addToRequestQueue(ApiRequests.uploadExamResult(getUid(), getToken(), subject, unDo, correct, time,
                callback != null ? callback : new ResponseListener<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult response) {
                    }
                }), "uploadExamResult");
    }

    /** The key of {@link #getCommentStatus()}. */
    public static final String KEY_COMMENT_STATUS = "comment_status";

    /** 1 when the learner has commented on their school. */
    public int getCommentStatus() {
        return prefs.getInt(KEY_COMMENT_STATUS, 0);
    }

    private static final String KEY_APPOINT_USER_INFO = "appoint_user_info";
    private static final String KEY_BIND_COACH_ID = "sc_bind_coachid";

    /** Whether the learner is bound to a coach for practice; the coach's id is under sc_bind_coachid. */
    public boolean isBindCoach() {
        // Any non-empty id counts as bound; saveAppointUserInfo writes an empty string when no
        // coach is bound, and clearCoachInfo removes the key.
        return !TextUtils.isEmpty(getString(KEY_BIND_COACH_ID, ""));
    }

    /** The learner's appointment info as last fetched; null before any. */
    public AppointUserInfo getAppointUserInfo() {
        return new Gson().fromJson(prefs.getString(KEY_APPOINT_USER_INFO, null), AppointUserInfo.class);
    }

    /** Keeps the appointment info and, from it, the coach bound for subject two, else three. */
    public void saveAppointUserInfo(AppointUserInfo info) {
        // info must be non-null, since getBindCoach is called on it directly.
        String coachId = null;
        AppointmentStatusHolder holder = info.getBindCoach();
        if (holder != null) {
            // Course 3 is checked first and course 2 last, so when both are bound the later
            // assignment wins and course 2's coach is kept.
            for (AppointmentStatusHolder.CourseBindStatus status : new AppointmentStatusHolder.CourseBindStatus[]{
                    holder.getCourse3Status(), holder.getCourse2Status()}) {
                // A status whose getHasBind is 0 or less leaves coachId as it was.
                if (status != null && status.getHasBind() > 0) coachId = status.getCoachId();
            }
        }
        // Both values go in one edit; with no bound coach an empty string is stored, which
        // isBindCoach reads as unbound.
        prefs.edit().putString(KEY_APPOINT_USER_INFO, new Gson().toJson(info))
                .putString(KEY_BIND_COACH_ID, coachId == null ? "" : coachId).apply();
    }

    private static final String KEY_LAST_LAT = "last_location_lat";
    private static final String KEY_LAST_LNG = "last_location_lng";

    /** The user store, as the screens that keep a picked place name it. */
    public static UserManager getUserPrefs() {
        return getInstance();
    }

    /** The device's last fix, as located (not converted); null before any. */
    public LatLng getLastLocation() {
        String lat = getString(KEY_LAST_LAT, null);
        String lng = getString(KEY_LAST_LNG, null);
        // Kept as strings because SharedPreferences has no double type; for example, 31.2
        // round-trips through String.valueOf and parseDouble. Both keys must exist, else null is
        // returned.
        return lat == null || lng == null ? null : new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
    }

    public void saveLastLocation(double lat, double lng) {
        prefs.edit().putString(KEY_LAST_LAT, String.valueOf(lat)).putString(KEY_LAST_LNG, String.valueOf(lng)).apply();
    }

    private static final String KEY_SUPER_MY_COACH = "super_my_coach_info";
    private static final String KEY_BIND_STATUS = "sc_bind_status";

    /** Where the learner is: the city chosen (see JiaKaoTongApplication.getCityInfo). */
    public static LocationInfo getLocationInfo() {
        // Built fresh on each call from the application's city info, not read from this store.
        return new LocationInfo(JiaKaoTongApplication.getInstance().getCityInfo().getCityName());
    }

    /** Keeps the learner's coach as last fetched, and the binding's state (sc_bind_status: 2 waiting for review). */
    public void saveSuperMyCoachInfo(cn.branonex.supercoach.jsonbean.SuperMyCoachInfo info) {
        SharedPreferences.Editor editor = prefs.edit().putString(KEY_SUPER_MY_COACH, new Gson().toJson(info));
        // The status is written only when both coach and cstinfo are present; otherwise any
        // earlier sc_bind_status stays.
        if (info.coach != null && info.coach.cstinfo != null) {
            editor.putInt(KEY_BIND_STATUS, info.coach.cstinfo.cst_status);
        }
        editor.apply();
    }

    /** Forgets the learner's coach after an unbinding, and fetches the bindings again. */
    public void clearCoachInfo() {
        // Removing sc_bind_coachid makes isBindCoach false at once, before the refresh below
        // answers.
        prefs.edit().remove(KEY_SUPER_MY_COACH).remove(KEY_BIND_STATUS).remove(KEY_BIND_COACH_ID)
                .remove("sc_bind_coachexam").apply();
        JiaKaoTongApplication.getInstance().refreshAppointUserInfo();
    }

    /** The last topic the user kept as a favourite: its id, when (seconds) and its title. */
    public void setFavoriteTid(String tid) {
        // The id, time and title are written by separate calls, so each is its own apply.
        putString("favorite_tid", tid);
    }

    public void addFavoriteTid(String tid) {
        setFavoriteTid(tid);
    }

    public void setFavoriteTime(long seconds) {
        putLong("favorite_time", seconds);
    }

    public void setFavoriteTitle(String title) {
        putString("favorite_title", title);
    }

    public void addFavoriteTitle(String title) {
        setFavoriteTitle(title);
    }

    /** Forgets the last favourite when it is this topic. */
    public void removeFavoriteTid(String tid) {
        // The record is cleared only when the given id equals the stored one, so removing another
        // topic keeps it; a null tid does nothing.
        if (tid != null && tid.equals(getString("favorite_tid", null))) {
            prefs.edit().remove("favorite_tid").remove("favorite_time").remove("favorite_title").apply();
        }
    }

    private static final String KEY_SHARE_STATUS = "sprint_test_share_status";
    private static final String KEY_COURSE_EXAM_TIME_PREFIX = "course_exam_time_";

    /** 0 until the learner has shared the sprint test, which opens it; 1 after. */
    public int getShareStatus() {
        // Defaults to 0 when never set.
        return getInt(KEY_SHARE_STATUS, 0);
    }

    public void setShareStatus(int status) {
        putInt(KEY_SHARE_STATUS, status);
    }

    /** The exam date (ms) the learner set for subject 1; 0 when none is set. */
    public long getCourseOneExamTime() {
        return getCourseExamTime(1);
    }

    public long getCourseFourExamTime() {
        return getCourseExamTime(4);
    }

    /** The exam date (ms) set for the course (1 or 4); 0 when none is set. */
    public long getCourseExamTime(int course) {
        // The key is the prefix plus the course number; for example, course 4 reads
        // course_exam_time_4. Any int is accepted, not only 1 or 4.
        return getLong(KEY_COURSE_EXAM_TIME_PREFIX + course, 0);
    }

    public void setCourseExamTime(int course, long time) {
        // Overwrites any earlier date for that course; a time of 0 reads back the same as unset.
        putLong(KEY_COURSE_EXAM_TIME_PREFIX + course, time);
    }
}
