/*
 * Lists one user's follow relations in either direction. start packs the uid and a fans flag into
 * the intent, and onCreate picks the title, the request and the empty text from that flag. One
 * userFollows request fills the adapter. Its answer leads to one of four outcomes: the tips view
 * shows the server's message, an empty notice or a network error, or it hides and the rows appear.
 */
package cn.branonex.drivingexam.ui.bbs.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.api.ApiRequests;
import cn.branonex.drivingexam.model.chelun.UserInfo;
import cn.branonex.drivingexam.model.response.ListResponse;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;
import cn.branonex.drivingexam.ui.bbs.user.adapter.FollowerListAdapter;
import cn.branonex.drivingexam.widget.bbs.LoadingDataTipsView;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;

/** The users whom a user (extra_uid) follows, or (extra_fans) who follow them; a row opens that user's page. */
public class FollowerListActivity extends BaseActionBarActivity {

    private static final String EXTRA_UID = "extra_uid";
    private static final String EXTRA_FANS = "extra_fans";

    /**
     * fans true lists the user's followers; false lists the users they follow.
     */
    public static void start(Context context, String uid, boolean fans) {
        context.startActivity(new Intent(context, FollowerListActivity.class).putExtra(EXTRA_UID, uid).putExtra(EXTRA_FANS, fans));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follower_list);
        setSupportActionBar(findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A missing extra reads as false, which gives the following list.
        final boolean fans = getIntent().getBooleanExtra(EXTRA_FANS, false);
        setTitle(fans ? "粉丝" : "关注");
        final LoadingDataTipsView tips = findViewById(R.id.follower_tips);
        final FollowerListAdapter adapter = new FollowerListAdapter();
        RecyclerView list = findViewById(R.id.follower_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        ApiRequests.addToRequestQueue(ApiRequests.userFollows(getIntent().getStringExtra(EXTRA_UID), fans,
                new ResponseListener<ListResponse<UserInfo>>() {
                    @Override
                    public void onResponse(ListResponse<UserInfo> response) {
                        // Refused or dataless answers show the server's message in place of the
                        // list.
                        if (response.getCode() != 1 || response.getData() == null) {
                            tips.showMessage(response.getMsg());
                        } else if (response.getData().isEmpty()) {
                            tips.showMessage(fans ? "还没有粉丝" : "还没有关注任何人");
                        } else {
                            // Only this branch hides the tips and fills the adapter; the others
                            // leave the list empty.
                            tips.hide();
                            adapter.setData(response.getData());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        tips.showNetError();
                    }
                }), getReqPrefix() + "follows");
    }
}
