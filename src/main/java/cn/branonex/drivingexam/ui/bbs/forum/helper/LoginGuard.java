/*
 * Gates publishing on two checks in order, sign-in first and nickname second. check returns true
 * only when both pass; otherwise it starts the sign-in or the nickname prompt and carries on later
 * through the callback.
 */
package cn.branonex.drivingexam.ui.bbs.forum.helper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.utils.LoginChecker;
import cn.branonex.drivingexam.widget.ActionDialogListener;

import stub.signin.SignInActivity;

/**
 * Lets a post go out only from a signed-in user with a nickname.
 */
public class LoginGuard {

    /**
     * True when the user may publish now. Otherwise false: a signed-out user is sent to sign in and
     * the callback's onSend runs after the sign-in; a user without a nickname is asked whether to
     * publish without one (onSendIgnoreName).
     */
    public static boolean check(final Activity activity, final ActionDialogListener.Callback callback) {
        if (!LoginChecker.isLogin()) {
            // A one-shot receiver for the sign-in broadcast, registered before sign-in starts so
            // that the success broadcast cannot be missed.
            final LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(activity);
            broadcasts.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Unregisters on the first broadcast, so a later sign-in does not call the
                    // callback again.
                    broadcasts.unregisterReceiver(this);
                    // An activity that is finishing by then is skipped, so onSend does not run for
                    // it.
                    if (!activity.isFinishing()) {
                        callback.onSend();
                    }
                }
            }, new IntentFilter(SignInActivity.ACTION_LOGIN_SUCCESS));
            LoginChecker.toLogin(activity);
            return false;
        }
        if (TextUtils.isEmpty(UserManager.getInstance().getUserInfo().getNick())) {
            new AlertDialog.Builder(activity)
                    .setMessage("你还没有设置昵称，要直接发布吗？")
                    .setPositiveButton("直接发布", (dialog, which) -> callback.onSendIgnoreName())
                    .setNegativeButton(R.string.cancel, null)
                    .show();
            // The user answers the dialog later, so false is returned now whatever they pick;
            // cancel calls nothing.
            return false;
        }
        return true;
    }
}
