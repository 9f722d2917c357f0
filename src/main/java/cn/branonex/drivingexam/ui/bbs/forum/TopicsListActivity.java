/*
 * Hosts one list fragment for the uid extra under a toolbar with an up button. title and list are
 * hooks that subclasses such as RepliesListActivity override to reuse the screen.
 */
package cn.branonex.drivingexam.ui.bbs.forum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;
import cn.branonex.drivingexam.ui.bbs.user.FragmentUserTopic;

/** A user's (extra_uid) topics. */
public class TopicsListActivity extends BaseActionBarActivity {

    public static final String EXTRA_UID = "extra_uid";

    /**
     * Always opens this class, so the replies subclass needs its own intent carrying EXTRA_UID.
     */
    public static void enter(Context context, String uid) {
        context.startActivity(new Intent(context, TopicsListActivity.class).putExtra(EXTRA_UID, uid));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_posts);
        setSupportActionBar(findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(title());
        // After a recreation the fragment manager restores the fragment it had, so adding another
        // would stack a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.user_posts_container, list(getIntent().getStringExtra(EXTRA_UID))).commit();
        }
    }

    protected String title() {
        return "话题";
    }

    protected Fragment list(String uid) {
        return FragmentUserTopic.newInstance(uid);
    }
}
