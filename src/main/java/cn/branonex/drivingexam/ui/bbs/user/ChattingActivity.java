/*
 * Opens a chat with the user passed as extra_user, fetches the messages with that user into a
 * SendMessageAdapter, and lets the send button add new ones. send puts the new message into the
 * adapter at once, marked as sending with status "1", then posts it through ChatApi. The answer
 * updates that same object: status turns to "0" on a refused or failed send, and the sending flag
 * is cleared either way.
 */
package cn.branonex.drivingexam.ui.bbs.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.api.ApiRequests;
import cn.branonex.drivingexam.api.ChatApi;
import cn.branonex.drivingexam.model.chelun.ApiResponse;
import cn.branonex.drivingexam.model.chelun.ChatMessage;
import cn.branonex.drivingexam.model.chelun.UserInfo;
import cn.branonex.drivingexam.model.response.ListResponse;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;
import cn.branonex.drivingexam.ui.bbs.user.adapter.SendMessageAdapter;
import cn.branonex.drivingexam.utils.LoginChecker;
import cn.branonex.drivingexam.utils.ToastUtils;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.c.a.a.b.c_2;

import org.apache.http.Header;

import java.util.Collections;

/** A private chat with a user (extra_user): the messages sent to them, oldest first, and sending another. */
public class ChattingActivity extends BaseActionBarActivity {

    private SendMessageAdapter adapter;
    private UserInfo partner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatting);
        setSupportActionBar(findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must be present: the title and both requests read the partner's name and uid from it.
        partner = (UserInfo) getIntent().getSerializableExtra("extra_user");
        setTitle(partner.getBeizName());
        adapter = new SendMessageAdapter(this);
        adapter.setCurrentUser(partner);
        adapter.setSendingTipView(findViewById(R.id.chatting_sending_tip));
        ((ListView) findViewById(R.id.chatting_list)).setAdapter(adapter);
        findViewById(R.id.chatting_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        ApiRequests.addToRequestQueue(ApiRequests.chatMessages(partner.getUid(), new ResponseListener<ListResponse<ChatMessage>>() {
            @Override
            public void onResponse(ListResponse<ChatMessage> response) {
                // A code other than 1, or no data, shows the server's message and adds nothing.
                if (response.getCode() != 1 || response.getData() == null) {
                    ToastUtils.show(response.getMsg());
                } else {
                    adapter.addItems(response.getData());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showNetworkError();
            }
        }), getReqPrefix() + "messages");
    }

    private void send() {
        EditText input = findViewById(R.id.chatting_input);
        // Trimmed, so a message of only spaces counts as empty.
        String text = input.getText().toString().trim();
        // Both checks come before the input is cleared, so blocked text stays in the box.
        if (TextUtils.isEmpty(text) || !LoginChecker.checkLogin(this)) {
            return;
        }
        input.setText("");
        // The time is in whole seconds: 12,345,678 ms gives "12345".
        final ChatMessage message = new ChatMessage(text, String.valueOf(System.currentTimeMillis() / 1000));
        message.setStatus("1");
        message.setSending(true);
        // Shown at once, before the server answers; the callbacks below change this same object
        // and only redraw.
        adapter.addItems(Collections.singletonList(message));
        ChatApi.sendMessage(partner.getUid(), text, new c_2<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (response.getCode() != 1) {
                    ToastUtils.show(response.getMsg());
                    message.setStatus("0");
                }
                message.setSending(false);
                // Redraws so that the changed flags of the captured message show.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int status, Header[] headers, String body, Throwable error) {
                ToastUtils.show("网络不给力");
                message.setStatus("0");
                message.setSending(false);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
