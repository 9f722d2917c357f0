/*
 * Sends one reply from a text box. The startForResult variants put the topic id, forum name,
 * quoted reply id and hint into the intent, onCreate shows them, and the send button calls send.
 * send posts through ChatApi; on success it broadcasts the server's parts as JSON text and
 * finishes, and the sending flag it shares with the callback holds back a second request until the
 * first answers. leaveDraft sets the result from the box, so it runs after the box is cleared on
 * success and before a back press closes the screen.
 */
package cn.branonex.drivingexam.ui.bbs.forum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.api.ChatApi;
import cn.branonex.drivingexam.model.response.ApiResponse;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;
import cn.branonex.drivingexam.utils.ToastUtils;

import com.c.a.a.b.c_2;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.apache.http.Header;

/**
 * The reply box over a topic: replies to the topic, or to one of its replies (quote pid). A sent
 * reply is announced with the local broadcast action_send_reply_end (JSON extras topics_model =
 * the reply, reply_topic_model = the topic, reply_user_model = its author by uid,
 * reply_quote_model = the quoted reply). The result (extra result_tag_content, {"content":..})
 * holds what is left in the box: nothing after a send, the draft when the box is closed.
 */
public class SendTopicDialogActivity extends BaseActionBarActivity {

    public static final String ACTION_SEND_REPLY_END = "action_send_reply_end";
    public static final String RESULT_TAG_CONTENT = "result_tag_content";
    private static final String EXTRA_TID = "tid";
    private static final String EXTRA_FORUM_NAME = "forum_name";
    private static final String EXTRA_QUOTE_PID = "quote_pid";
    private static final String EXTRA_HINT = "hint";

    private EditText contentView;
    /**
     * True from the moment a request goes out until its success or failure callback runs; both
     * callbacks reset it so a later tap can send again.
     */
    private boolean sending;

    /** quotePid null replies to the topic itself; hint is the box's hint. */
    public static void startForResult(Activity activity, String tid, String forumName, String quotePid, String hint,
                                      int entrance, int requestCode) {
        Intent intent = new Intent(activity, SendTopicDialogActivity.class);
        intent.putExtra(EXTRA_TID, tid);
        intent.putExtra(EXTRA_FORUM_NAME, forumName);
        intent.putExtra(EXTRA_QUOTE_PID, quotePid);
        intent.putExtra(EXTRA_HINT, hint);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Activity activity, String tid, String forumName, String quotePid, String hint,
                             int entrance, int requestCode) {
        // Same as startForResult; entrance is passed on and, as there, is not put into the intent.
        startForResult(activity, tid, forumName, quotePid, hint, entrance, requestCode);
    }

    /** A reply to the topic, the box's hint being text (result code 101). */
    public static void startReplyTopic(Activity activity, String tid, String forumName, String text) {
        startForResult(activity, tid, forumName, null, text, 0, 101);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_topic_dialog);
        ((TextView) findViewById(R.id.send_forum_name)).setText(getIntent().getStringExtra(EXTRA_FORUM_NAME));
        contentView = findViewById(R.id.send_content);
        contentView.setHint(getIntent().getStringExtra(EXTRA_HINT));
        findViewById(R.id.send_button).setOnClickListener(v -> send());
    }

    private void send() {
        // The text is trimmed, so a box holding only spaces counts as empty and gets the
        // reply_empty toast instead of a request.
        final String content = contentView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(getString(R.string.reply_empty));
            return;
        }
        // Checked after the empty test, so an empty tap while a request is out still shows the
        // toast.
        if (sending) {
            return;
        }
        sending = true;
        ChatApi.replyTopic(this, getIntent().getStringExtra(EXTRA_TID), getIntent().getStringExtra(EXTRA_QUOTE_PID), content,
                new c_2<ApiResponse<JsonObject>>() {
                    @Override
                    public void onSuccess(ApiResponse<JsonObject> response) {
                        sending = false;
                        // A code other than 1, or missing data, leaves the box and its text in
                        // place so the user can edit and send again.
                        if (response.getCode() != 1 || response.getData() == null) {
                            ToastUtils.show(response.getMsg());
                            return;
                        }
                        JsonObject data = response.getData();
                        Intent intent = new Intent(ACTION_SEND_REPLY_END);
                        intent.putExtra("topics_model", json(data, "post"));
                        intent.putExtra("reply_topic_model", json(data, "topic"));
                        intent.putExtra("reply_user_model", json(data, "user"));
                        intent.putExtra("reply_quote_model", json(data, "quote"));
                        sendLocalBroadcast(intent);
                        // Cleared before leaveDraft so that the result carries {"content":""},
                        // which tells the caller the draft was used.
                        contentView.setText("");
                        leaveDraft();
                        ToastUtils.show(getString(R.string.reply_sent));
                        finish();
                    }

                    @Override
                    public void onFailure(int status, Header[] headers, String body, Throwable error) {
                        // The text stays in the box; only the flag is reset so the user can try
                        // again.
                        sending = false;
                        ToastUtils.showNetworkError();
                    }
                });
    }

    /**
     * Returns the member as JSON text, e.g. an object {"a":1} comes back as the string {"a":1}; an
     * absent key or a JSON null gives null, and the broadcast extra is then null.
     */
    private static String json(JsonObject data, String key) {
        JsonElement value = data.get(key);
        return value == null || value.isJsonNull() ? null : value.toString();
    }

    @Override
    protected void onBackPressed(boolean doubleBack) {
        // The draft is set as the result before the base class handles the back press, so the
        // caller gets the unsent text back.
        leaveDraft();
        super.onBackPressed(doubleBack);
    }

    /** The result: what is left in the box. */
    private void leaveDraft() {
        // The text is taken untrimmed, e.g. "  hi" gives {"content":"  hi"}; RESULT_OK is used
        // both after a send and on a close.
        JsonObject left = new JsonObject();
        left.addProperty("content", contentView.getText().toString());
        setResult(RESULT_OK, new Intent().putExtra(RESULT_TAG_CONTENT, left.toString()));
    }
}
