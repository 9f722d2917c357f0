package cn.branonex.drivingexam.ui;

import android.text.TextUtils;

import cn.branonex.drivingexam.utils.ToastUtils;

/**
 * Runs what follows a forum action that the post-permission check flags. Type 1 is a post, reply
 * or like; what follows is telling the user the checker's message.
 */
public class ActionHelper {

    public static void handleAction(int type, String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.show(message);
        }
    }

    public static void showAction(int type, String message) {
        handleAction(type, message);
    }
}
