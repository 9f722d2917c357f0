/*
 * Holds app-wide state that lives as long as the process. It keeps the single instance for static
 * access, lazily shared databases and managers, and the learner's appointment info and course tips
 * fetched from the server. A login broadcast, registered in onCreate, triggers a fresh fetch of
 * both and of the VIP state. Activity lifecycle callbacks, registered during construction, track
 * the activity last resumed. The static getters return null until onCreate has set instance, so
 * code that runs earlier must not use them.
 */
package cn.branonex.drivingexam.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.drivingexam.api.ApiRequests;
import cn.branonex.drivingexam.db.FavoriteDao;
import cn.branonex.drivingexam.db.QuestionDb;
import cn.branonex.drivingexam.manager.StudyPlanManager;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.model.apply.CityInfo;
import cn.branonex.drivingexam.model.apply.Order;
import cn.branonex.drivingexam.model.appointment.AppointUserInfo;
import cn.branonex.drivingexam.model.coach.BadgeMessage;
import cn.branonex.drivingexam.model.wrap.CourseTipsResponse;

import com.android.volley.extend.GsonHelper;
import com.android.volley.extend.ResponseListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;
import java.util.Map;

/**
 * The application: one instance, reached through getInstance/getApp and, as a Context, through
 * getContext/getAppContext.
 */
public class JiaKaoTongApplication extends Application {

    private static JiaKaoTongApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else in onCreate, so the calls below and any static getter used by
        // them already see this instance.
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        watchAppointUserInfo();
    }

    public static JiaKaoTongApplication getInstance() {
        return instance;
    }

    public static JiaKaoTongApplication getApp() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    private QuestionDb questionDb;

    /** Marks the first launch as soon as the app has its context. */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so the first launch is marked before any screen
        // or manager can read it; it uses base because this Application has no context of its own
        // yet.
        UserManager.markFirstLaunch(base);
    }

    /** The local question bank, created on first use. */
    public synchronized QuestionDb getQuestionDb() {
        // Synchronized lazy creation keeps one QuestionDb, and so one SQLiteOpenHelper, however
        // many threads ask first.
        if (questionDb == null) {
            questionDb = new QuestionDb(this);
        }
        return questionDb;
    }

    public FavoriteDao getFavoriteDao() {
        // Each call makes a new FavoriteDao, but all of them work on the one shared QuestionDb.
        return new FavoriteDao(getQuestionDb());
    }

    /** The learner's city, kept as JSON under KEY_CITYINFO; an empty one before any is chosen. */
    public CityInfo getCityInfo() {
        // With no saved value the JSON is null, which Gson turns into a null object, so the
        // fallback below returns an empty CityInfo rather than null.
        CityInfo city = GsonHelper.getGsonInstance().fromJson(UserManager.getInstance().getString("KEY_CITYINFO", null), CityInfo.class);
        return city != null ? city : new CityInfo();
    }

    /** The learner's comment on their school is gone. */
    public void notifyCommentDeleted() {
        UserManager.getInstance().putInt(UserManager.KEY_COMMENT_STATUS, 0);
    }

    /** The badges of the menu entries (mtype 1: my appointments); null until the server sends some. */
    public List<BadgeMessage> badgeMessages;
    private AppointUserInfo appointUserInfo;
    private Map<String, CourseTipsResponse.CourseTips> courseTips;

    /**
     * Fetches the learner's appointment info now when signed in, and again at each sign-in; the VIP
     * state, which a sign-in clears, is fetched anew for the user who signed in.
     */
    private void watchAppointUserInfo() {
        if (UserManager.getInstance().isLogin()) {
            refreshAppointUserInfo();
        }
        // loginReceiver is an instance field initialised at construction, before onCreate calls
        // this, so it is never null here even though it is declared further down.
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, new IntentFilter("receiver_login_success"));
    }

    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshAppointUserInfo();
            // The listener does nothing: the result is only needed by whoever reads the VIP state
            // later from UserManager.
            UserManager.getInstance().refreshVipInfo(new UserManager.VipActionListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure() {
                }
            });
        }
    };

    @Override
    public void onTerminate() {
        // Android calls onTerminate only on emulated processes, so on a device the receiver stays
        // registered until the process dies.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
        super.onTerminate();
    }

    /** The learner's appointment info as last fetched; one object, which screens may change in place. */
    public AppointUserInfo getAppointUserInfo() {
        // Falls back to the copy UserManager saved at the last successful fetch; if that is null
        // too, the next call tries again.
        if (appointUserInfo == null) {
            appointUserInfo = UserManager.getInstance().getAppointUserInfo();
        }
        return appointUserInfo;
    }

    /**
     * Fetches the learner's appointment info and the course tips again; when the info arrives, it
     * is kept and ACTION_APPOINT_STATUS_CHANGED tells the open screens.
     */
    public void refreshAppointUserInfo() {
        ApiRequests.addToRequestQueue(ApiRequests.appointUserInfo(new ResponseListener<cn.branonex.drivingexam.model.response.ApiResponse<AppointUserInfo>>() {
            @Override
            public void onResponse(cn.branonex.drivingexam.model.response.ApiResponse<AppointUserInfo> response) {
                // A failed or empty response keeps the previous info and sends no broadcast, so
                // screens only hear of a change when new data has been stored.
                if (response != null && response.getData() != null) {
                    appointUserInfo = response.getData();
                    // Saving it lets getAppointUserInfo return it after a restart before any new
                    // fetch has answered.
                    UserManager.getInstance().saveAppointUserInfo(appointUserInfo);
                    LocalBroadcastManager.getInstance(JiaKaoTongApplication.this)
                            .sendBroadcast(new Intent("cn.branonex.drivingexam.ACTION_APPOINT_STATUS_CHANGED"));
                }
            }
        }), "appoint user info");
        // Sent on its own, not after the first request, so the tips can arrive and be stored even
        // when the appointment info fails.
        ApiRequests.addToRequestQueue(ApiRequests.courseTips(new ResponseListener<CourseTipsResponse>() {
            @Override
            public void onResponse(CourseTipsResponse response) {
                if (response != null && response.getData() != null) {
                    courseTips = response.getData();
                }
            }
        }), "course tips");
    }

    /** The notes of a kind of lesson (key from FlowLink.getKey); null when unknown. */
    public CourseTipsResponse.CourseTips getCourseTips(String key) {
        // Null both before the first tips response and for a key the server did not send.
        return courseTips == null ? null : courseTips.get(key);
    }

    /** The hot menu of the learner's coach pages, as the server last sent it. */
    public List<cn.branonex.supercoach.jsonbean.SuperMyCoachInfo.MenuEntity> hotMenuList = new java.util.ArrayList<>();
    private java.lang.ref.WeakReference<android.app.Activity> currentActivity = new java.lang.ref.WeakReference<>(null);

    {
        // Runs as part of construction, before onCreate, so every activity of the process, the
        // first one included, is tracked.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(android.app.Activity activity, android.os.Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(android.app.Activity activity) {
            }

            @Override
            public void onActivityResumed(android.app.Activity activity) {
                currentActivity = new java.lang.ref.WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(android.app.Activity activity) {
            }

            @Override
            public void onActivityStopped(android.app.Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(android.app.Activity activity, android.os.Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(android.app.Activity activity) {
                // Only the activity still held is cleared: if A was resumed, then B, then A is
                // destroyed, B stays current.
                if (currentActivity.get() == activity) {
                    currentActivity.clear();
                }
            }
        });
    }

    /** The activity last in the foreground, until it is destroyed; null when none. */
    public android.app.Activity getCurrentActivity() {
        return currentActivity.get();
    }

    /** The learner's city; the same as {@link #getCityInfo()}. */
    public CityInfo getCurrentCity() {
        return getCityInfo();
    }

    /** The exams taken on this device, kept in the question database. */
    public QuestionDb getExamRecordDb() {
        return getQuestionDb();
    }

    private cn.branonex.drivingexam.manager.FavoriteManager favoriteManager;

    /** The favourite topics kept on the device while nobody is signed in. */
    public static cn.branonex.drivingexam.manager.FavoriteManager getFavoriteManager() {
        // Reads instance directly, so this needs onCreate to have run; the manager is created once
        // and then shared.
        if (instance.favoriteManager == null) {
            instance.favoriteManager = new cn.branonex.drivingexam.manager.FavoriteManager(instance);
        }
        return instance.favoriteManager;
    }

    public static cn.branonex.drivingexam.manager.FavoriteManager getFavoriteCache() {
        return getFavoriteManager();
    }

    private StudyPlanManager studyPlanManager;

    /** The study plans, read on first use. */
    public synchronized StudyPlanManager getStudyPlanManager() {
        if (studyPlanManager == null) {
            studyPlanManager = new StudyPlanManager(this);
        }
        return studyPlanManager;
    }

    /**
     * The order that the learner is applying with. No screen here keeps one, so it is an order
     * without an id.
     */
    public Order getCurrentOrder() {
        // A new object on each call, so changes a caller makes to it are never seen by another
        // caller.
        return new Order();
    }
}
