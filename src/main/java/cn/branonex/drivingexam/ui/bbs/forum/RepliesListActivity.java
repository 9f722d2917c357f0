/*
 * Reuses TopicsListActivity's screen, toolbar and uid extra, overriding only the title and the
 * list fragment so that it lists a user's replies.
 */
package cn.branonex.drivingexam.ui.bbs.forum;

import androidx.fragment.app.Fragment;

import cn.branonex.drivingexam.ui.bbs.user.FragmentUserReply;

/** A user's (extra_uid) replies. */
public class RepliesListActivity extends TopicsListActivity {

    @Override
    protected String title() {
        return "回复";
    }

    @Override
    protected Fragment list(String uid) {
        return FragmentUserReply.newInstance(uid);
    }
}
