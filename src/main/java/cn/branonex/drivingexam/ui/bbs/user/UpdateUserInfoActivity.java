/*
 * Screen for editing one profile field, chosen by the integer type extra: nickname, email or
 * signature. onCreate reads the intent extras and sets the title, hint, description and line
 * limits for that type. The done menu item calls submitChange, which runs validate first. For
 * TYPE_NICKNAME_BROADCAST, submitChange skips the network and only sends the text in a local
 * broadcast. The other types post the text to the user-info API with the access token, and
 * broadcast only after a success code. Each successful path closes the screen through finish,
 * which hides the keyboard first.
 */
package cn.branonex.drivingexam.ui.bbs.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.api.ApiRequests;
import cn.branonex.drivingexam.model.chelun.ApiResponse;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;
import cn.branonex.drivingexam.utils.StringUtils;
import cn.branonex.drivingexam.utils.ToastUtils;
import cn.branonex.drivingexam.widget.text.ForumEditText;

import com.android.volley.VolleyError;
import com.android.volley.extend.RequestParams;
import com.android.volley.extend.ResponseListener;
import com.chelun.support.clutils.helper.ViewFinder;

public class UpdateUserInfoActivity extends BaseActionBarActivity {

    /**
     * Intent extra keys read in onCreate; KEY_CONTENT also names the extra that carries the new
     * text in the outgoing broadcast.
     */
    public final static String KEY_USER_ID = "userid";
    public final static String KEY_TYPE = "type";
    public final static String KEY_INFO = "info";
    public final static String KEY_CONTENT = "content";

    /**
     * Values for the KEY_TYPE extra. Any other value, including -1 when the extra is missing,
     * leaves the title empty and applies no field setup, and validate then only rejects empty
     * input.
     */
    public final static int TYPE_NICKNAME = 1;
    public final static int TYPE_EMAIL = 2;
    public final static int TYPE_SIGN = 3;
    /**
     * Uses the nickname rules but never calls the API; submitChange only broadcasts the text
     * locally.
     */
    public final static int TYPE_NICKNAME_BROADCAST = 4;

    private int type;
    private String userId, title;
    private String infoText = "", content = "";
    /**
     * Set per type in onCreate; TYPE_EMAIL and the default case leave it null.
     */
    private String broadcastAction;

    private TextView descText;
    private ImageView imageView;
    private int maxLength = 30, contentLength;
    private ViewFinder viewFinder;

    private View headerView;
    private ForumEditText inputText;

    /**
     * Actions of the local broadcasts that carry the saved text under KEY_CONTENT.
     */
    public static final String ACTION_UPDATE_NICKNAME = "req_receiver_update_niname";
    public static final String ACTION_UPDATE_SIGN = "req_receiver_update_sign";

    protected int getLayoutResId() {
        return R.layout.activity_setting_update_userinfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_update_userinfo);

        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // -1 when the extra is missing, which matches none of the TYPE_ constants.
        type = getIntent().getIntExtra(KEY_TYPE, -1);
        userId = getIntent().getStringExtra(KEY_USER_ID);
        infoText = getIntent().getStringExtra(KEY_INFO);
        content = getIntent().getStringExtra(KEY_CONTENT);

        // contentLength stays 0 without a content extra, so the cursor starts at the beginning;
        // with content "abc", setSelection(3) puts the cursor after the prefilled text.
        if (content != null) {
            contentLength = content.length();
        }
        viewFinder = new ViewFinder(this);

        inputText = (ForumEditText) viewFinder.find(R.id.update_text);
        descText = (TextView) viewFinder.find(R.id.update_desc);

        String title = "";
        // Only the two nickname types force a single-line text input type; the signature gets four
        // visible lines and email only limits the line count.
        switch (type) {
            case TYPE_NICKNAME:
                title = "编辑昵称";
                descText.setText("最多可输入10个字");
                inputText.setHint("请输入昵称");
                inputText.setMaxLines(1);
                inputText.setInputType(InputType.TYPE_CLASS_TEXT);
                broadcastAction = ACTION_UPDATE_NICKNAME;
                break;
            case TYPE_EMAIL:
                title = "编辑邮箱";
                descText.setText("例如：user@mail.example");
                inputText.setMaxLines(1);
                break;
            case TYPE_SIGN:
                title = "编辑签名";
                descText.setText("字数限制在30" );
                inputText.setLines(4);
                inputText.setHint("请输入签名");
                broadcastAction = ACTION_UPDATE_SIGN;
                break;

            case TYPE_NICKNAME_BROADCAST:
                title = "新昵称";
                descText.setText("最多可输入10个字");
                broadcastAction = ACTION_UPDATE_NICKNAME;
                inputText.setInputType(InputType.TYPE_CLASS_TEXT);
                inputText.setMaxLines(1);
                inputText.setHint("请输入昵称");
                break;
            default:
                break;
        }

        setTitle(title);

        inputText.setText(content);
        inputText.setSelection(contentLength);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_update_userinfo, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Returning true marks the done click as handled so the base class does not process it
        // too.
        if (id == R.id.menu_done) {
            submitChange();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void submitChange() {
        final String text = inputText.getOriginalText().toString();
        // validate has already shown a toast on failure, so the screen simply stays open for
        // correction.
        if (!validate(text)) return;
        // Broadcast-only path: no request is made and the screen closes at once.
        if (type == TYPE_NICKNAME_BROADCAST) {
            Intent intent = new Intent(broadcastAction);
            intent.putExtra(KEY_CONTENT, text);
            localBroadcastManager.sendBroadcast(intent);
            finish();
            return;
        }
        final RequestParams params = new RequestParams();
        // Every API update carries the access token from the user preferences, plus the one field
        // name for the current type.
        params.put("ac_token", getUserPref().getAcToken());
        switch (type) {
            case TYPE_NICKNAME:
                params.put("nick", text);
                break;
            case TYPE_SIGN:
                params.put("signature", text);
                break;
            case TYPE_EMAIL:
                params.put("email", text);
                break;
        }
        ApiRequests.addToRequestQueue(ApiRequests.updateUserInfo(params, new ResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleUpdateResponse((ApiResponse) response);
            }

            public void handleUpdateResponse(ApiResponse response) {
                // Code 1 counts as success: the text is broadcast under KEY_CONTENT so listeners
                // can refresh, and the screen closes. Any other code shows the server message and
                // keeps the input for another try.
                if (response.getCode() == 1) {
                    Intent intent = new Intent(broadcastAction);
                    intent.putExtra(KEY_CONTENT, text);
                    localBroadcastManager.sendBroadcast(intent);
                    finish();
                } else {
                    Toast.makeText(UpdateUserInfoActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error only shows a toast; the screen and the typed text remain.
                Toast.makeText(UpdateUserInfoActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        }), "update user info city");
    }

    @Override
    public void finish() {
        // Hiding the keyboard here covers every close path, including both save paths.
        hideKeyBoard();
        super.finish();
    }

    /**
     * Returns false after showing a toast. Every type except the signature rejects empty text, so
     * an empty signature is allowed. Lengths are measured with StringUtils.getStringLength as a
     * float.
     */
    public boolean validate(String text) {
        if (type != TYPE_SIGN) {
            if (TextUtils.isEmpty(text)) {
                ToastUtils.showToast(this, "输入信息为空");
                return false;
            }
        }

        float stringLength = StringUtils.getStringLength(text);
        switch (type) {
            // Both nickname types accept a measure from 1 to 10 inclusive: 10 passes and 10.5
            // fails.
            case TYPE_NICKNAME:
                if (stringLength < 1 || stringLength > 10) {
                    ToastUtils.showToast(this, "用户名必须为1~10个字之内");
                    return false;
                }
                break;
            case TYPE_NICKNAME_BROADCAST:
                if (stringLength < 1 || stringLength > 10) {
                    ToastUtils.showToast(this, "用户名必须为1~10个字之内");
                    return false;
                }
                break;
            // The signature only has an upper bound of 30; email has no length check.
            case TYPE_SIGN:
                if (stringLength > 30) {
                    ToastUtils.showToast(this, "用户签名不能超过30个字");
                    return false;
                }
                break;
        }
        return true;
    }
}
