/*
 * Base fragment that gives subclasses a Handler delivering messages to handleMessage, an optional
 * local broadcast receiver, soft-keyboard helpers, a view-destroyed flag and access to the current
 * user. A subclass opts into broadcasts by overriding shouldRegisterReceiver, which onCreate calls
 * with an empty filter for the subclass to fill. Delivered intents are passed to handleBroadcast.
 * onDestroy unregisters the receiver and drops all pending handler messages.
 */
package cn.branonex.drivingexam.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.drivingexam.user.User;
import cn.branonex.drivingexam.manager.UserManager;

public class BaseParentFragment extends Fragment implements Handler.Callback {

    protected Handler handler;

    protected LocalBroadcastManager localBroadcastManager;

    private IntentFilter intentFilter = new IntentFilter();

    public static final String RECEIVER_LOGIN_SUCCESS = "receiver_login_success";

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleBroadcast(intent);
        }
    };

    private boolean viewDestroyed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler(this);

        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // The receiver is registered only when the subclass returns true after adding its actions
        // to the filter.
        if (shouldRegisterReceiver(intentFilter)) {
            localBroadcastManager.registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false lets the Handler's own message handling run as well; subclasses override
        // this to consume messages.
        return false;
    }

    protected void showKeyboard(View v) {
        // Must be called while the fragment is attached, since getActivity() is used directly.
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(v, 0);
    }

    protected void toggleKeyboard() {
        if (getActivity() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    protected void hideKeyboard() {
        if (getActivity() == null) {
            return;
        }
        View view = getActivity().getCurrentFocus();
        // Does nothing when no view in the activity has focus.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    @Override
    public void onDestroy() {
        localBroadcastManager.unregisterReceiver(receiver);
        // Passing null removes every pending callback and message, so none runs after the fragment
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void setViewDestroyed(boolean viewDestroyed) {
        this.viewDestroyed = viewDestroyed;
    }

    protected boolean isViewDestroyed() {
        return viewDestroyed;
    }

    @Override
    public void onDestroyView() {
        // Set here and never cleared by this class; setViewDestroyed is the only way to reset it.
        viewDestroyed = true;
        super.onDestroyView();
    }

    protected boolean shouldRegisterReceiver(IntentFilter filter) {
        return false;
    }

    protected void handleBroadcast(Intent intent) {

    }

    protected User getCurrentUser() {
        return UserManager.getCurrentUser();
    }
}
