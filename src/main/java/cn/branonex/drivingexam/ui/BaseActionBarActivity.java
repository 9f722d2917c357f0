/*
 * Gives screens a shared setup that is torn down together. onCreate builds the context alias, the
 * local broadcast manager, the tip dialog and a Handler whose callback is this activity, and
 * registers the receiver only if the subclass asks. onDestroy undoes each part and cancels all
 * requests tagged with this instance's prefix. setSupportActionBar and onTitleChanged keep the
 * toolbar's abs_title view showing the activity title, and Back goes through the overridable
 * onBackPressed(boolean).
 */
package cn.branonex.drivingexam.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.api.ApiRequests;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.utils.ToastUtils;
import cn.branonex.drivingexam.share.ShareDelegate;
import cn.branonex.drivingexam.widget.dialog.DismissDialog;

/**
 * Base of the app's screens: toolbar with its title view, up navigation, a local broadcast
 * receiver for the actions a subclass registers, request tags cancelled on destroy, the loading
 * dialog and the user and common preferences. It sets no content view.
 */
public class BaseActionBarActivity extends AppCompatActivity implements Handler.Callback {

    protected Context mContext;
    protected LocalBroadcastManager localBroadcastManager;
    protected DismissDialog tipDialog;
    protected Handler mHandler;
    protected TextView mToolbarTitle;
    protected ShareDelegate mShareDelegate;

    private Toolbar toolbar;
    private Dialog loadingDialog;
    private boolean receiverRegistered;
    private final String reqPrefix = getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(this)) + ":";

    /**
     * Forwards every broadcast matching the subclass's filter to doReceive.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            doReceive(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        tipDialog = new DismissDialog(this);
        // Messages go to handleMessage below; returning false there lets the Handler's own
        // handleMessage run.
        mHandler = new Handler(this);
        IntentFilter filter = new IntentFilter();
        // The filter starts empty; only a true return registers the receiver, and the flag lets
        // onDestroy unregister just what was registered.
        if (registerReceiver(filter)) {
            localBroadcastManager.registerReceiver(receiver, filter);
            receiverRegistered = true;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Subclasses add their actions to the filter and return true to receive them in doReceive.
     */
    protected boolean registerReceiver(IntentFilter filter) {
        return false;
    }

    protected void doReceive(Intent intent) {
    }

    protected void sendLocalBroadcast(Intent intent) {
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * The tag prefix of this screen's requests; they are cancelled in onDestroy.
     */
    protected String getReqPrefix() {
        return reqPrefix;
    }

    public UserManager getUserPref() {
        return UserManager.getInstance();
    }

    public UserManager getCommonPref() {
        return UserManager.getInstance();
    }

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
        this.toolbar = toolbar;
        // abs_title may be absent; then the toolbar keeps its built-in title.
        mToolbarTitle = toolbar == null ? null : toolbar.findViewById(R.id.abs_title);
        if (getSupportActionBar() != null) {
            if (mToolbarTitle != null) {
                // The built-in title is hidden so the title is not shown twice; the current title
                // is copied because onTitleChanged only covers later changes.
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                mToolbarTitle.setText(getTitle());
            }
            getSupportActionBar().setHomeAsUpIndicator(homeAsUpIndicator());
        }
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (mToolbarTitle != null) {
            mToolbarTitle.setText(title);
        }
    }

    /**
     * The up arrow; 0 keeps the theme's.
     */
    protected int homeAsUpIndicator() {
        return 0;
    }

    public Toolbar getToolbar() {
        if (toolbar == null) {
            // Looked up lazily when setSupportActionBar was not called; null when the layout has
            // no abs_toolbar.
            toolbar = findViewById(R.id.abs_toolbar);
        }
        return toolbar;
    }

    protected void setTitleEnable(boolean enable) {
        if (mToolbarTitle != null) {
            mToolbarTitle.setEnabled(enable);
            mToolbarTitle.setClickable(enable);
        }
    }

    public String getSencenShotScreenUmengKey() {
        return "";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Routes to the flagged overload so subclasses override one method; the base ignores the
        // flag.
        onBackPressed(false);
    }

    protected void onBackPressed(boolean doubleBack) {
        super.onBackPressed();
    }

    public void showLoadingDialog() {
        // Created once and reused; not cancelable, so Back does not close it and only
        // dismissLoadingDialog does.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(new ProgressBar(this));
            loadingDialog.setCancelable(false);
        }
        // Skipped on a finishing or destroyed activity, which can no longer show a window; the
        // isShowing check makes repeated calls show one dialog.
        if (!isActivityDead() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected void showToasty(String msg) {
        ToastUtils.show(this, msg);
    }

    protected <T extends View> T $(int id) {
        return findViewById(id);
    }

    protected int getStatusBarHeight(Context context) {
        // Looked up by name in the android package; id 0 means not found and gives a height of 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    protected String getStringFromBundle(String key) {
        return getIntent().getStringExtra(key);
    }

    protected boolean isContainsKey(String key) {
        return getIntent().hasExtra(key);
    }

    public boolean isActivityDead() {
        // isFinishing covers the time after finish() is called, isDestroyed the time after
        // onDestroy.
        return isFinishing() || isDestroyed();
    }

    protected void showKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    protected void hideKeyBoard() {
        // The window token comes from the focused view; with no focus nothing is hidden.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        if (receiverRegistered) {
            localBroadcastManager.unregisterReceiver(receiver);
        }
        tipDialog.cancel();
        dismissLoadingDialog();
        // A null token removes every pending message and Runnable, so none runs against the
        // destroyed screen.
        mHandler.removeCallbacksAndMessages(null);
        // Cancels requests whose tag starts with getReqPrefix(); a subclass that overrides the
        // prefix must tag its requests with the same value.
        ApiRequests.cancelByPrefix(getReqPrefix());
        super.onDestroy();
    }
}
