/*
 * Answers sign-in questions from UserManager and sends the user to SignInActivity when an action
 * needs an account. checkLogin and checkBind are gates: callers go on only when they return true,
 * because otherwise the sign-in screen or a toast has already been shown. The remaining methods
 * are aliases of these.
 */
package cn.branonex.drivingexam.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.branonex.drivingexam.manager.UserManager;

import stub.signin.SignInActivity;

/**
 * Whether someone is signed in, and the way to the sign-in screen.
 */
public class LoginChecker {

    public static boolean isLogin() {
        return UserManager.getInstance().isLogin();
    }

    public static boolean isLoggedIn() {
        return isLogin();
    }

    /**
     * The context is not used; the answer is the same as isLogin's.
     */
    public static boolean isLoggedIn(Context context) {
        return isLogin();
    }

    /**
     * True when signed in; otherwise opens the sign-in screen and returns false.
     */
    public static boolean checkLogin(Context context) {
        if (isLogin()) {
            return true;
        }
        toLogin(context);
        return false;
    }

    public static void toLogin(Context context) {
        Intent intent = new Intent(context, SignInActivity.class);
        // Starting an activity from a non-Activity context, such as the application or a service,
        // needs a new task, or Android refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startLogin(Context context) {
        toLogin(context);
    }

    /**
     * True when the signed-in user has a phone number; otherwise says that one must be bound, or
     * opens the sign-in screen when nobody is signed in.
     */
    public static boolean checkBind(Context context) {
        // Sign-in is checked first, so the user info's phone is read only when someone is signed
        // in.
        if (!checkLogin(context)) {
            return false;
        }
        if (!TextUtils.isEmpty(UserManager.getInstance().getUserInfo().getPhone())) {
            return true;
        }
        ToastUtils.show("请先绑定手机号");
        return false;
    }

    public static boolean isPhoneBound(Context context) {
        return checkBind(context);
    }
}
