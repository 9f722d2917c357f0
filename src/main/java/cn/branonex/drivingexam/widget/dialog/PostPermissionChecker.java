/*
 * Two static lookups keyed on a type code; only type 1 has a rule.
 */
package cn.branonex.drivingexam.widget.dialog;

import android.content.Context;
import android.text.TextUtils;

import cn.branonex.drivingexam.manager.UserManager;

/**
 * What the forum asks of a user who posts, replies or likes (type 1): a bound phone number.
 * check says whether the signed-in user still lacks it; getMessage tells the user.
 */
public class PostPermissionChecker {

    public static boolean check(Context context, int type) {
        UserManager users = UserManager.getInstance();
        // True only for type 1 with a signed-in user whose phone is null or empty. Any other type,
        // or a signed-out user, gives false.
        return type == 1 && users.isLogin() && TextUtils.isEmpty(users.getUserInfo().getPhone());
    }

    public static String getMessage(int type) {
        // Every other type gets an empty message.
        return type == 1 ? "绑定手机号后，发帖、回复和点赞才会被大家看到" : "";
    }
}
