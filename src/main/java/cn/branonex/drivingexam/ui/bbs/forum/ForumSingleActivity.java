/*
 * Shows one forum topic. launch puts the topic id into the intent, and onCreate reads it back and
 * queues one ForumTopicResponse request for it. The answer either fills the toolbar title, the
 * topic's title, author line and text and hides the tips view, or leaves the page empty with the
 * server's message or a network error in the tips view. Nothing is kept between creations, so each
 * onCreate, including one after a recreation, asks again.
 */
package cn.branonex.drivingexam.ui.bbs.forum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.api.ApiRequests;
import cn.branonex.drivingexam.model.forum.ForumTopicResponse;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;
import cn.branonex.drivingexam.widget.bbs.LoadingDataTipsView;

import com.android.volley.VolleyError;
import com.android.volley.extend.CachePolicy;
import com.android.volley.extend.ResponseListener;

/** A forum topic (extra tag_tiezi_id): its forum, title, author, text and counts. */
public class ForumSingleActivity extends BaseActionBarActivity {

    /**
     * Intent extra holding the topic id; launch writes it and onCreate reads it, so both must use
     * this key.
     */
    public static final String TAG_TIEZI_ID = "tag_tiezi_id";

    /** from (may be null) is where the topic was opened from; the plain screen shows no difference. */
    public static void launch(Context context, String tid, String from) {
        Intent intent = new Intent(context, ForumSingleActivity.class);
        intent.putExtra(TAG_TIEZI_ID, tid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_single);
        setSupportActionBar(findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final LoadingDataTipsView tips = findViewById(R.id.topic_tips);
        String tid = getIntent().getStringExtra(TAG_TIEZI_ID);
        // The request is tagged with the screen's request prefix followed by "topic " and the id,
        // e.g. "topic 42" for tid 42.
        ApiRequests.addToRequestQueue(ApiRequests.getSingleTieModel(tid, 0, 1, CachePolicy.NETWORK_ELSE_CACHE,
                new ResponseListener<ForumTopicResponse>() {
                    @Override
                    public void onResponse(ForumTopicResponse response) {
                        // Only code 1 with data and a topic counts as success; any other answer,
                        // including data without a topic, keeps the page empty and shows the
                        // server's msg in the tips view.
                        if (response.getCode() != 1 || response.getData() == null || response.getData().getTopic() == null) {
                            tips.showMessage(response.getMsg());
                            return;
                        }
                        tips.hide();
                        ForumTopicResponse.ForumTopicData data = response.getData();
                        // Without a forum, the toolbar keeps its default title.
                        if (data.getForum() != null) {
                            setTitle(data.getForum().getName());
                        }
                        ((TextView) findViewById(R.id.topic_title)).setText(data.getTopic().getTitle());
                        ((TextView) findViewById(R.id.topic_author)).setText(getString(R.string.topic_author_counts,
                                data.getUser() == null ? "" : data.getUser().getBeizName(),
                                data.getTopic().getAdmires(), data.getTopic().getPosts()));
                        ((TextView) findViewById(R.id.topic_content)).setText(data.getTopic().getContent());
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        tips.showNetError();
                    }
                }), getReqPrefix() + "topic " + tid);
    }
}
