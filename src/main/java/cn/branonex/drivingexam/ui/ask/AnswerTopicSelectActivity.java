/*
 * Lets the user pick topic tags for a forum post and passes the choice back through a local
 * broadcast. onCreate shows a loading state and requests the topic list, and the response fills a
 * TopicAdapter. The "complete" menu item runs submit(), which reads the selected tags, passes a
 * login check, and broadcasts them under one of two send actions. A ResendEvent repeats submit().
 * When the "action_send_topics_end" broadcast arrives, the activity opens the publish-success
 * screen and finishes.
 */
package cn.branonex.drivingexam.ui.ask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.adapter.ask.TopicAdapter;
import cn.branonex.drivingexam.api.ApiRequests;
import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.event.ResendEvent;
import cn.branonex.drivingexam.model.ask.Topic;
import cn.branonex.drivingexam.model.response.ListResponse;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;
import cn.branonex.drivingexam.ui.bbs.forum.helper.LoginGuard;
import cn.branonex.drivingexam.ui.bbs.forum.PublishSuccessAct;
import cn.branonex.drivingexam.utils.AnalyticsUtils;
import cn.branonex.drivingexam.utils.ToastUtils;
import cn.branonex.drivingexam.widget.ActionDialogListener;
import cn.branonex.drivingexam.widget.bbs.LoadingDataTipsView;
import cn.branonex.drivingexam.widget.pinnedview.MMPinnedSectionListView;

import com.android.volley.VolleyError;
import com.android.volley.extend.CachePolicy;
import com.android.volley.extend.ResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnswerTopicSelectActivity extends BaseActionBarActivity {
    public static final String KEY_TAGS = "key_tags";

    /**
     * The context must be an Activity, because it is cast to one to start this screen for a
     * result; a null context does nothing.
     */
    public static void start(Context context, int requestCode) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AnswerTopicSelectActivity.class);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Bind(R.id.list_view)
    MMPinnedSectionListView listView;
    @Bind(R.id.tips_view)
    LoadingDataTipsView tipsView;

    private TopicAdapter adapter;
    private List<Topic> topics = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_answer_topic_select_list_view);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle("选择标签");

        adapter = new TopicAdapter(this);

        listView.setShadowVisible(false);
        listView.setAdapter(adapter);

        // The loading state stays up until handleTopics hides it or onErrorResponse replaces it
        // with the error state.
        tipsView.showLoading();
        loadTopics();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.question_post, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_complete) {
            return submit();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Always returns true, so the menu item counts as handled even when nothing is sent. Empty or
     * missing tags, or a null adapter, stop at the "select a tag" toast.
     */
    private boolean submit() {
        String tagName = null;
        String tags = null;
        if (adapter != null) {
            tagName = adapter.getSelectedTagName();
            tags = adapter.getSelectedTags();
        }
        if (TextUtils.isEmpty(tags)) {
            showToasty("请选择标签");
            return true;
        }
        final String tagNameFinal = tagName;
        final String tagsFinal = tags;

        // When the guard does not pass, nothing is broadcast here. The callback handed to it
        // broadcasts later, with either the normal send action or the ignore-name one, depending
        // on which method it receives.
        if (!LoginGuard.check(this, new ActionDialogListener.Callback() {
            @Override
            public void onSend() {
                broadcastTags(tagsFinal, tagNameFinal, "action_choice_type_send_forum");
            }

            @Override
            public void onSendIgnoreName() {
                broadcastTags(tagsFinal, tagNameFinal, "action_choice_type_send_forum_ignore_name");
            }
        })) {
            return true;
        }

        // This direct path always uses the normal send action.
        broadcastTags(tags, tagName, "action_choice_type_send_forum");
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResend(ResendEvent event) {
        submit();
    }

    /**
     * An analytics event is logged only when a tag name exists. The tags string travels under
     * KEY_TAGS through the inherited localBroadcastManager.
     */
    public void broadcastTags(String tags, String tagName, String action) {
        if (!TextUtils.isEmpty(tagName)) {
            AnalyticsUtils.onEvent(JiaKaoTongApplication.getInstance(), "686_publish_topic_tag", tagName);
        }
        Intent intent = new Intent(action);
        intent.putExtra(KEY_TAGS, tags);
        localBroadcastManager.sendBroadcast(intent);
    }

    @Override
    protected boolean registerReceiver(IntentFilter filter) {
        // Adds the end-of-send action to the base class's filter, so doReceive below receives it.
        filter.addAction("action_send_topics_end");
        return true;
    }

    @Override
    protected void doReceive(Intent intent) {
        // The success screen is opened and this activity finished before the intent goes on to the
        // base handler.
        if ("action_send_topics_end".equals(intent.getAction())) {
            openPublishSuccess();
        }
        super.doReceive(intent);
    }

    public void openPublishSuccess() {
        PublishSuccessAct.launch(this);
        finish();
    }

    private void loadTopics() {
        ApiRequests.addToRequestQueue(ApiRequests.kyqAskTopic(CachePolicy.CACHE_THEN_NETWORK, new ResponseListener<ListResponse<Topic>>() {
            @Override
            public void onResponse(ListResponse<Topic> response) {
                handleTopics(response);
            }

            // The tips view is hidden first, even when the activity is finishing, and the list is
            // updated only while it is still alive.
            public void handleTopics(ListResponse<Topic> response) {
                AnswerTopicSelectActivity.this.tipsView.hide();
                if (isFinishing()) {
                    return;
                }

                if (response == null || response.getData() == null) {
                    topics.clear();
                    // A null response shows the generic data error. If there is a response but no
                    // data, the server's message is shown, or "暂无话题" when that message is empty.
                    tipsView.showMessage(response == null ? getString(R.string.getdata_error) : TextUtils.isEmpty(response.getMessage()) ? "暂无话题" : response.getMessage());
                    return;
                }
                // The old list is cleared before the field takes the response's own list, which
                // the adapter then shares by reference.
                topics.clear();
                topics = response.getData();
                adapter.setData(topics);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The error state is shown even if the activity is finishing; the toast is skipped
                // in that case.
                AnswerTopicSelectActivity.this.tipsView.showError();
                if (isFinishing()) {
                    return;
                }

                // A null error falls back to the network-error string; otherwise the Volley
                // message is shown.
                ToastUtils.showError(error == null ? getString(R.string.network_error) : error.getMessage());
            }
        }), "kyqAskTopic");
    }
}
