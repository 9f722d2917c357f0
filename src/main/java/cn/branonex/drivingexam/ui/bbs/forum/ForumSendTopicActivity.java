/*
 * Takes a title and a body and posts them through ChatApi as a new topic, a question or an edit of
 * an existing topic. The starters differ only in their extras: a tid means an edit, the question
 * flag means a question, and fid with a tag id place a new topic. onCreate chooses the screen
 * title from these same extras. The confirm item calls send, which checks login and input, allows
 * one post at a time, and on success caches the result, broadcasts and closes.
 */
package cn.branonex.drivingexam.ui.bbs.forum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.api.ChatApi;
import cn.branonex.drivingexam.model.chelun.UserInfo;
import cn.branonex.drivingexam.model.forum.ForumTopicModel;
import cn.branonex.drivingexam.model.forum.TieZiResultJson02;
import cn.branonex.drivingexam.model.response.ApiResponse;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;
import cn.branonex.drivingexam.utils.DataCache;
import cn.branonex.drivingexam.utils.LoginChecker;
import cn.branonex.drivingexam.utils.ToastUtils;

import com.android.volley.extend.GsonHelper;
import com.c.a.a.b.c_2;
import com.google.gson.JsonObject;

import org.apache.http.Header;

/**
 * Writes a topic to a forum, asks a question, or edits an own topic. A sent topic is handed over
 * in DataCache (topics_model = the topic, topics_extral_model = its author) and announced with
 * the local broadcast action_send_topics_end.
 */
public class ForumSendTopicActivity extends BaseActionBarActivity {

    public static final String ACTION_SEND_TOPICS_END = "action_send_topics_end";
    private static final String EXTRA_FID = "fid";
    private static final String EXTRA_TAG_ID = "tag_id";
    private static final String EXTRA_TID = "tid";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_CONTENT = "content";
    private static final String EXTRA_QUESTION = "question";

    private EditText titleView;
    private EditText contentView;
    /**
     * True from the moment a post is sent until its success or failure callback runs; taps in
     * between are ignored, so one topic cannot be posted twice.
     */
    private boolean sending;

    /** A topic in the forum fid, under the tag tagId when given; type and from (-1 at the callers) pick nothing more. */
    public static void launch(Context context, String fid, String tagId, int type, int from) {
        // Without a tid or the question flag, onCreate titles the screen as a new topic.
        context.startActivity(new Intent(context, ForumSendTopicActivity.class).putExtra(EXTRA_FID, fid).putExtra(EXTRA_TAG_ID, tagId));
    }

    /** A question, its title begun with title (may be null). */
    public static void startAsk(Context context, String title) {
        // fid and the tag id stay absent here, so postTopic receives null for both.
        context.startActivity(new Intent(context, ForumSendTopicActivity.class)
                .putExtra(EXTRA_QUESTION, true).putExtra(EXTRA_TITLE, title));
    }

    public static void enter(Activity activity, String title) {
        startAsk(activity, title);
    }

    /** Edits the own topic. */
    public static void start(Activity activity, ForumTopicModel topic) {
        // The tid turns the screen into an edit: onCreate checks for it and postTopic receives it
        // instead of null. The old title and content fill the fields.
        activity.startActivity(new Intent(activity, ForumSendTopicActivity.class)
                .putExtra(EXTRA_TID, topic.getTid()).putExtra(EXTRA_FID, topic.getFid())
                .putExtra(EXTRA_TITLE, topic.getTitle()).putExtra(EXTRA_CONTENT, topic.getContent()));
    }

    /** A topic under a tag, posted in the tag's forum. */
    public static void start(Context context, TieZiResultJson02.DataBean.TagInfoBean tagInfo) {
        launch(context, tagInfo.getFid(), tagInfo.getId(), -1, -1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_send_topic);
        setSupportActionBar(findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        boolean question = getIntent().getBooleanExtra(EXTRA_QUESTION, false);
        // An edit wins over a question: an intent with both a tid and the question flag gets the
        // edit title.
        setTitle(getIntent().hasExtra(EXTRA_TID) ? R.string.topic_edit : question ? R.string.topic_ask : R.string.topic_new);
        titleView = findViewById(R.id.send_topic_title);
        contentView = findViewById(R.id.send_topic_content);
        titleView.setText(getIntent().getStringExtra(EXTRA_TITLE));
        contentView.setText(getIntent().getStringExtra(EXTRA_CONTENT));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sure, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_sure) {
            send();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void send() {
        // The post goes out only when checkLogin returns true and no earlier post is still in
        // flight.
        if (!LoginChecker.checkLogin(this) || sending) {
            return;
        }
        String title = titleView.getText().toString().trim();
        String content = contentView.getText().toString().trim();
        // Because the text is trimmed first, a title or body of only spaces counts as empty.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            ToastUtils.show(getString(R.string.topic_empty));
            return;
        }
        sending = true;
        ChatApi.postTopic(this, getIntent().getStringExtra(EXTRA_TID), getIntent().getStringExtra(EXTRA_FID), getIntent().getStringExtra(EXTRA_TAG_ID), title, content,
                getIntent().getBooleanExtra(EXTRA_QUESTION, false), new c_2<ApiResponse<JsonObject>>() {
                    @Override
                    public void onSuccess(ApiResponse<JsonObject> response) {
                        // Cleared before the reply is judged, so the user can tap again after an
                        // error reply.
                        sending = false;
                        // Success needs code 1 and a data object; any other reply shows the
                        // server's message and keeps the typed text.
                        if (response.getCode() != 1 || response.getData() == null) {
                            ToastUtils.show(response.getMsg());
                            return;
                        }
                        // Both objects are cached before the broadcast goes out, so a receiver
                        // finds them while it handles action_send_topics_end.
                        DataCache.getInstance().put("topics_model",
                                GsonHelper.getGsonInstance().fromJson(response.getData().get("topic"), ForumTopicModel.class));
                        DataCache.getInstance().put("topics_extral_model",
                                GsonHelper.getGsonInstance().fromJson(response.getData().get("user"), UserInfo.class));
                        sendLocalBroadcast(new Intent(ACTION_SEND_TOPICS_END));
                        ToastUtils.show(getString(R.string.topic_sent));
                        finish();
                    }

                    @Override
                    public void onFailure(int status, Header[] headers, String body, Throwable error) {
                        sending = false;
                        // A network failure keeps the typed text and allows sending again.
                        ToastUtils.showNetworkError();
                    }
                });
    }
}
