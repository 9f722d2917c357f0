package cn.branonex.drivingexam.app;

import android.app.Application;
import android.content.Context;

import cn.branonex.drivingexam.db.FavoriteDao;
import cn.branonex.drivingexam.db.QuestionDb;
import cn.branonex.drivingexam.manager.StudyPlanManager;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.model.apply.CityInfo;
import cn.branonex.drivingexam.model.apply.Order;

import com.android.volley.extend.GsonHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: one instance, reached through getInstance/getApp and, as a Context, through
 * getContext/getAppContext.
 */
public class JiaKaoTongApplication extends Application {

    private static JiaKaoTongApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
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

    // ---- #7: question bank, practice, exam, VIP ----

    private QuestionDb questionDb;

    /** Marks the first launch as soon as the app has its context. */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        UserManager.markFirstLaunch(base);
    }

    /** The local question bank, created on first use. */
    public synchronized QuestionDb getQuestionDb() {
        if (questionDb == null) {
            questionDb = new QuestionDb(this);
        }
        return questionDb;
    }

    public FavoriteDao getFavoriteDao() {
        return new FavoriteDao(getQuestionDb());
    }

    // ---- #8: schools, classes, fields, orders ----

    /** The learner's city, kept as JSON under KEY_CITYINFO; an empty one before any is chosen. */
    public CityInfo getCityInfo() {
        CityInfo city = GsonHelper.getGsonInstance().fromJson(UserManager.getInstance().getString("KEY_CITYINFO", null), CityInfo.class);
        return city != null ? city : new CityInfo();
    }

    /** The learner's comment on their school is gone. */
    public void notifyCommentDeleted() {
        UserManager.getInstance().putInt(UserManager.KEY_COMMENT_STATUS, 0);
    }

    // ---- #9: coaches, appointments, exam places ----

    // ---- #10: coach list, my coach, coach card ----

    // ---- #11: PK game ----

    // ---- #12: articles and forum topics ----

    private cn.branonex.drivingexam.manager.FavoriteManager favoriteManager;

    /** The favourite topics kept on the device while nobody is signed in. */
    public static cn.branonex.drivingexam.manager.FavoriteManager getFavoriteManager() {
        if (instance.favoriteManager == null) {
            instance.favoriteManager = new cn.branonex.drivingexam.manager.FavoriteManager(instance);
        }
        return instance.favoriteManager;
    }

    public static cn.branonex.drivingexam.manager.FavoriteManager getFavoriteCache() {
        return getFavoriteManager();
    }

    // ---- #13: forum home, user pages, chat ----

    // ---- #14: forum questions and answers ----

    // ---- #15: exam preparation, VIP course, packages, plans ----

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
        return new Order();
    }
}
