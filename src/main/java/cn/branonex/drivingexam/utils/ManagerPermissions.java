/*
 * Decides which set of forum actions to offer from two things: the signed-in user's manager flag
 * and whether the topic's owner is that user.
 */
package cn.branonex.drivingexam.utils;

import android.content.Context;

import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.model.forum.ForumTopicModel;

/** What the signed-in user may do as a manager of the forums. */
public class ManagerPermissions {

    public static boolean isForumManager(Context context) {
        UserManager users = UserManager.getInstance();
        return users.isLogin() && users.getUserInfo().isManager();
    }

    /**
     * What the user may do with a topic: 1 manage it, 4 manage their own, 2 edit or delete their
     * own, 3 report it.
     */
    public static int getTopicAction(Context context, ForumTopicModel topic) {
        // A null topic or a null owner id never counts as own, so it gets 1 or 3. Examples: a
        // manager viewing their own topic gets 4, and a plain user viewing someone else's gets 3.
        boolean own = topic != null && topic.getUid() != null && topic.getUid().equals(UserManager.getInstance().getUid());
        if (isForumManager(context)) {
            return own ? 4 : 1;
        }
        return own ? 2 : 3;
    }
}
