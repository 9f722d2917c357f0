/*
 * Base screen whose onCreate runs a fixed order: preSuperOnCreate, the platform onCreate, the
 * layout, the tip dialog, the toolbar back handler, an optional local receiver, then the
 * subclass's init, afterInit and the statistic check. Subclasses supply getLayoutId and init, and
 * may override registerReceiver, doReceive and backClick. Network requests are kept by tag in
 * requestMap and cancelled in onDestroy. onDestroy also cancels the dialog, drops the receiver and
 * clears input method fields that still hold this screen's views. A sticky StatisticEvent on the
 * default EventBus carries a statistic type between screens: addStatistic writes it, and statistic
 * keeps it only if this class's StatisticTypes annotation lists its type.
 */
package cn.branonex.wzsearch.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.ColorRes;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.common.annotation.StatisticTypes;
import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.ui.bbs.forum.voice.VoicePlayer;
import cn.branonex.drivingexam.utils.AnalyticsUtils;
import cn.branonex.drivingexam.widget.dialog.DismissDialog;
import cn.branonex.wzsearch.event.StatisticEvent;
import cn.branonex.wzsearch.widget.toolbar.ClToolbar;

import com.android.volley.Request;
import com.chelun.clpay.R;
import com.chelun.support.clutils.utils.L;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 基本Activity，处理一些统一的功能
 *
 */
public abstract class BaseActivity extends NoStatusBarActivity implements View.OnClickListener, BaseActivityInterface {

    /**
     * Created on the thread that builds the screen, normally the main thread, so posted tasks run
     * there.
     */
    protected final Handler mHandler = new Handler();
    protected DismissDialog tipDialog;

    protected JiaKaoTongApplication mApplication;
    // 本地广播
    protected LocalBroadcastManager localBroadcast;
    private IntentFilter filter = new IntentFilter();
    /**
     * The finish action arrives only if a subclass adds RECEIVER_FINISH_ACTIVITY to the filter in
     * registerReceiver. Every other action that passes the filter goes to doReceive.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), RECEIVER_FINISH_ACTIVITY)) {
                BaseActivity.this.finish();
            } else {
                doReceive(intent);
            }
        }
    };

    protected ClToolbar titleBar;

    /**
     * Returning 0 skips setContentView. The toolbar lookup then finds a view only if content was
     * set earlier, for example in preSuperOnCreate.
     */
    protected abstract int getLayoutId();

    /**
     * Called once from onCreate, after the layout, application, tip dialog, toolbar and receiver
     * are ready.
     */
    protected abstract void init();

    /**
     * Runs right after init with the same saved state bundle; it is empty by default.
     */
    protected void afterInit(Bundle savedInstanceState) {
    }

    /**
     * 接收本地广播重写该方法
     * @param intent
     */
    protected void doReceive(Intent intent) {
    }

    @Override
    public void onClick(View v) {

    }

    public static final String RECEIVER_FINISH_ACTIVITY = "receiver_finish_activity";

    /**
     * Runs before the platform onCreate, so none of this class's fields are set up yet.
     */
    protected void preSuperOnCreate(){}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        preSuperOnCreate();
        super.onCreate(savedInstanceState);
        L.i(this.getClass().getSimpleName());
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        mApplication = (JiaKaoTongApplication) getApplication();
        tipDialog = new DismissDialog(this);

        titleBar = findViewById(R.id.navigationBar);
        if (titleBar != null) {
            titleBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // backClick cannot cancel the close: the screen finishes after it returns.
                    backClick();
                    finish();
                }
            });
        }

        /*
            注册本地广播，可重写下面registerReceiver方法，手动添加Action，不需要可直接忽略不写
         */
        localBroadcast = LocalBroadcastManager.getInstance(this);
        // The default registerReceiver returns false, so a receiver is registered only when a
        // subclass fills the filter and returns true.
        if (registerReceiver(filter)) {
            localBroadcast.registerReceiver(receiver, filter);
        }

        init();
        afterInit(savedInstanceState);
        // Runs last, so any addStatistic call made during init is already on the sticky event when
        // it is checked.
        statistic();
    }

    /**
     * 注册本地广播
     * @param filter
     */
    protected boolean registerReceiver(IntentFilter filter) {
        // Overrides add actions to filter and return true to have the receiver registered.
        return false;
    }

    /**
     * Lets a subclass stop listening before onDestroy, which unregisters the same receiver again.
     */
    protected void unregisterReceiver() {
        if (localBroadcast != null) {
            localBroadcast.unregisterReceiver(receiver);
        }
    }

    @Override
    public void showKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    protected void showKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state instead of only opening it, so a call while the
        // keyboard is up can close it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    protected void hideKeyBoard() {
        // Uses the focused view's window token; with nothing focused, no hide is attempted.
        View v = getSoftKeyBoardView();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    protected View getSoftKeyBoardView() {
        // Subclasses can return another view whose window token should be used for hiding.
        return getCurrentFocus();
    }

    public void backClick() {

    }

    @Override
    public void setTitle(CharSequence title) {
        // Only the custom toolbar gets the title; the platform setTitle is not called.
        if (titleBar != null) {
            titleBar.setTitle(title);
        }
    }

    @Deprecated
    protected void createBackView() {
    }

    public ClToolbar getToolbar() {
        return titleBar;
    }

    public int getColorCompat(@ColorRes int id) {
        Resources resources = getResources();
        return ResourcesCompat.getColor(resources, id, getTheme());
    }

    static {
        // Runs once when the class loads, before any subclass instance is built, so every screen
        // on this base can use vector drawables from resources.
        if (!AppCompatDelegate.isCompatVectorFromResourcesEnabled()) {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        AnalyticsUtils.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        AnalyticsUtils.onPause(this);
        // The keyboard is hidden and voice playback is paused whenever the screen leaves the
        // foreground; finish later stops playback fully.
        hideKeyBoard();
        super.onPause();
        //播放录音相关
        VoicePlayer.getInstance(getBaseContext()).pause();
    }

    //录音相关
    @Override
    public void finish() {
        super.finish();
        // Stops voice playback on each call to finish, including the toolbar back path.
        VoicePlayer.getInstance(getBaseContext()).stop();
    }

    @Override
    protected void onDestroy() {
        // Any exception from cancelling the dialog is swallowed so the rest of the teardown still
        // runs.
        try {
            if (tipDialog != null) {
                tipDialog.cancel();
            }
        } catch (Exception e) {
        }
        if (localBroadcast != null) {
            localBroadcast.unregisterReceiver(receiver);
        }
        // Pending requests are cancelled before the platform teardown, so their callbacks do not
        // reach a destroyed screen.
        clearAllRequest();
        super.onDestroy();
        // Runs after super.onDestroy, once the views are no longer in use, to clear input method
        // references to them.
        fixInputMethodManagerLeak(this);
    }

    @Override
    public boolean isActivityDead() {
        // Before API 17 isDestroyed does not exist, so only finishing counts. From API 17, a
        // destroyed screen also counts as dead.
        boolean isDestroy = isFinishing();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            isDestroy = isFinishing() || isDestroyed();
        }
        return isDestroy;
    }

    /**
     * Created lazily by addRequest and set back to null by clearAllRequest; it keeps at most one
     * request per tag.
     */
    protected Map<String, Request> requestMap;

    /**
     * 添加请求
     * 相同的tag只保留最新的
     *
     * @param request
     * @param tag
     */
    public synchronized void addRequest(Request request, String tag) {
        if (requestMap == null) {
            requestMap = new HashMap<>();
        }
        // The map is created before this check, but a request with an empty or null tag is never
        // stored, so clearAllRequest will not cancel it.
        if (TextUtils.isEmpty(tag)) return;

        // Example: adding request B under tag "list" while A is stored there cancels A and keeps
        // only B.
        Request old = requestMap.get(tag);
        if (old != null) {
            old.cancel();
        }
        requestMap.put(tag, request);
    }

    /**
     * Cancels each stored request that is not already cancelled, then drops the map; a later
     * addRequest creates a fresh one.
     */
    void clearAllRequest() {
        if (requestMap != null && requestMap.size() > 0) {
            Collection<Request> requestCollection = requestMap.values();
            for (Iterator<Request> iterator = requestCollection.iterator(); iterator.hasNext(); ) {
                Request request = iterator.next();
                if (request != null && !request.isCanceled()) {
                    request.cancel();
                }
            }
            requestMap.clear();
            requestMap = null;
        }
    }

    private void fixInputMethodManagerLeak(Context destContext) {
        if (destContext == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        // Hidden fields are read by reflection. A name absent on the running platform throws, the
        // error is printed, and the loop moves on to the next field.
        String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        Field f = null;
        Object obj_get = null;
        for (String param : arr) {
            try {
                f = imm.getClass().getDeclaredField(param);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                obj_get = f.get(imm);
                // Null and non-View values are skipped, and the loop continues with the next
                // field.
                if (obj_get != null && obj_get instanceof View) {
                    View v_get = (View) obj_get;
                    if (v_get.getContext() == destContext) { // 被InputMethodManager持有引用的context是想要目标销毁的
                        f.set(imm, null); // 置空，破坏掉path to gc节点
                    } else {
                        // 不是想要目标销毁的，即为又进了另一层界面了，不要处理，避免影响原逻辑,也就不用继续for循环了
                        break;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Keeps the sticky event only when this class carries StatisticTypes and one of its types
     * equals the event's type; otherwise the event is removed. Example: with types {1, 3}, an
     * event of type 3 stays and one of type 2 is removed. A class with no annotation removes any
     * event.
     */
    protected void statistic() {
        StatisticTypes statistic = this.getClass().getAnnotation(StatisticTypes.class);
        if (statistic != null) {
            StatisticEvent event = EventBus.getDefault().getStickyEvent(StatisticEvent.class);
            // With no pending event there is nothing to keep or drop.
            if (event == null) return;
            boolean flag = false;
            int[] types = statistic.types();
            for (int i : types) {
                if (i == event.getType()) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                EventBus.getDefault().removeStickyEvent(StatisticEvent.class);
            }
        } else {
            EventBus.getDefault().removeStickyEvent(StatisticEvent.class);
        }
    }

    /**
     * The source is this class's canonical name. With no sticky event, a new one is posted. A
     * different type overwrites type, tag and source. The same type updates only the tag, and only
     * if this same class set the source. Example: an event of type 2 from class A is left
     * unchanged when class B calls addStatistic(2, t).
     */
    public void addStatistic(int type, String tag) {
        String content = getClass().getCanonicalName();
        StatisticEvent event = EventBus.getDefault().getStickyEvent(StatisticEvent.class);
        if (event == null) {
            event = new StatisticEvent();
            event.setType(type);
            event.setTag(tag);
            event.setSource(content);
            EventBus.getDefault().postSticky(event);
        } else {
            // The event is changed in place without being posted again; the sticky store holds
            // this same object, so later getStickyEvent calls see the new values.
            if (event.getType() != type) {
                event.setType(type);
                event.setTag(tag);
                event.setSource(content);
            } else if (TextUtils.equals(event.getSource(), content)) {
                event.setTag(tag);
            }
        }
    }
}
