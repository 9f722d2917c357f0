/*
 * Nickname entry screen that hands the text back to its caller as an activity result and does not
 * save it itself. onCreate prefills the field from the "content" extra and places the cursor after
 * it. finish validates the text, and on success sets RESULT_OK with the text under "content"
 * before closing.
 */
package cn.branonex.drivingexam.ui.bbs.user;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;
import cn.branonex.drivingexam.utils.StringUtils;
import cn.branonex.drivingexam.utils.ToastUtils;
import cn.branonex.drivingexam.widget.text.ForumEditText;

import com.chelun.support.clutils.helper.ViewFinder;

/**
 * 昵称编辑页
 */
public class UserInfoCompleteNameActivity extends BaseActionBarActivity {

    /**
     * Key used for both the incoming prefill and the returned result.
     */
    public final static String KEY_CONTENT = "content";

    private TextView descText;
    private int contentLength;
    private ViewFinder viewFinder;
    private ForumEditText inputText;
    private String content = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_userinfo_complete_name);
        Toolbar toolbar = this.findViewById(R.id.abs_toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("昵称");
        this.content = this.getIntent().getStringExtra("content");
        // Without the extra, contentLength stays 0 and the cursor starts at the beginning.
        if (this.content != null) {
            this.contentLength = this.content.length();
        }

        this.viewFinder = new ViewFinder(this);
        this.inputText = (ForumEditText) this.viewFinder.find(R.id.update_text);
        this.descText = (TextView) this.viewFinder.find(R.id.update_desc);
        this.descText.setText("最多可输入10个字");
        this.inputText.setHint("请输入昵称");
        this.inputText.setText(this.content);
        this.inputText.setSelection(this.contentLength);
    }

    protected int getLayoutResId() {
        return R.layout.activity_userinfo_complete_name;
    }

    /**
     * Every call to finish runs validation. When the text measures outside 1 to 10, a toast shows,
     * the activity stays open and the caller gets no result.
     */
    @Override
    public void finish() {
        String text = this.inputText.getOriginalText().toString();
        if (!this.validate(text)) {
            return;
        }

        // The result intent carries the entered text back under "content".
        Intent intent = new Intent();
        intent.putExtra("content", text);
        setResult(RESULT_OK, intent);

        super.finish();
    }

    /**
     * Inclusive bounds: measures of 1.0 and 10.0 pass, while an empty field measuring 0 fails.
     */
    public boolean validate(String text) {
        float stringLength = StringUtils.getStringLength(text);
        if (stringLength >= 1.0F && stringLength <= 10.0F) {
            return true;
        } else {
            ToastUtils.showToast(this, "用户名必须为1~10个字之内");
            return false;
        }
    }
}
