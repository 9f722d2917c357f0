package cn.branonex.drivingexam.utils;

import android.content.Context;

import cn.branonex.drivingexam.manager.UserManager;

/** What the signed-in user may do as a manager of the forums. */
public class ManagerPermissions {

    public static boolean isForumManager(Context context) {
        UserManager users = UserManager.getInstance();
        return users.isLogin() && users.getUserInfo().isManager();
    }
}
