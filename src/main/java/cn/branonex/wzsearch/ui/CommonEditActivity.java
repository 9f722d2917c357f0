/*
 * Single-field text editor screen configured by intent extras: title, initial content, hint, max
 * lines, and minimum and maximum size. onCreate installs the toolbar, then init reads the extras,
 * fills the views, wires the clear button and the text watcher, and opens the keyboard. The
 * confirm menu item closes the screen only after check passes, returning the text under EXTRS_RET.
 * Back returns the text under EXTRS_RET_NO_CONFIRM and sets RESULT_OK only when the text changed.
 */
package cn.branonex.wzsearch.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;
import cn.branonex.drivingexam.utils.StringUtils;

import com.chelun.support.clutils.helper.ViewFinder;

public class CommonEditActivity extends BaseActionBarActivity implements TextWatcher, View.OnClickListener {

    private TextView mHintTv;
    private EditText mInput;
    private TextView mLimitTv;
    private View mClearBtn;

    private String title;
    private String content;
    private String hint;
    private int maxLine;
    private int minSize;
    private int maxSize;

    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_CONTENT = "extra_content";
    public static final String EXTRA_HINT = "extra_hint";
    public static final String EXTRA_MAX_LINE = "extra_max_line";
    public static final String EXTRA_MIN_SIZE = "extra_min_size";
    public static final String EXTRA_MAX_SIZE = "extra_max_size";

    public static final String EXTRS_RET = "extrs_ret";
    public static final String EXTRS_RET_NO_CONFIRM = "extrs_ret_no_confirm";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_edit);
        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Runs after setSupportActionBar, so setTitle in initNavigationBar applies to the
        // installed toolbar.
        init();
    }

    public void init() {
        title = getIntent().getStringExtra(EXTRA_TITLE);
        content = getIntent().getStringExtra(EXTRA_CONTENT);
        hint = getIntent().getStringExtra(EXTRA_HINT);
        // Defaults when an extra is absent: one line, minimum size 1, maximum size 10.
        maxLine = getIntent().getIntExtra(EXTRA_MAX_LINE, 1);
        minSize = getIntent().getIntExtra(EXTRA_MIN_SIZE, 1);
        maxSize = getIntent().getIntExtra(EXTRA_MAX_SIZE, 10);


        initNavigationBar();
        ViewFinder finder = new ViewFinder(this);
        initView(finder);
        initEvent();
        showKeyBoard();

    }

    private void initNavigationBar() {
        // With no title extra, the screen keeps its default title.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sure, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A failed check shows a toast and keeps the screen open. On success, the raw input is
        // returned, not the trimmed text that check measured.
        if (item.getItemId() == R.id.menu_sure) {
           if(check()) {
               hideKeyBoard();
               Intent intent = new Intent();
               intent.putExtra(EXTRS_RET, mInput.getText().toString());
               setResult(Activity.RESULT_OK, intent);
               finish();
           }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; saveEditContent finishes the screen itself.
        saveEditContent();
    }

    private void saveEditContent() {
        hideKeyBoard();
        Intent intent = new Intent();
        intent.putExtra(EXTRS_RET_NO_CONFIRM, mInput.getText().toString());
        // If the text is unchanged, the default RESULT_CANCELED stays and the built intent is not
        // delivered. Example: content null and input empty gives TextUtils.equals(null, "") false,
        // so RESULT_OK is sent with "".
        if (!TextUtils.equals(this.content, mInput.getText().toString())) {
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    private void initView(ViewFinder finder) {
        mHintTv = (TextView) finder.find(R.id.common_edit_hint);
        mInput = (EditText) finder.find(R.id.common_edit_input);
        mClearBtn = finder.find(R.id.common_edit_clear_btn);
        mLimitTv = (TextView) finder.find(R.id.common_edit_limit_text);

    }

    private void initEvent() {
        // setMaxLines limits how tall the field grows, not how many lines can be typed.
        mInput.setMaxLines(maxLine);
        // The watcher is added before the initial text is set, so setText already runs
        // onTextChanged and shows the clear button. With empty content, the button keeps its
        // layout visibility.
        mInput.addTextChangedListener(this);
        mClearBtn.setOnClickListener(this);

        if (!TextUtils.isEmpty(hint)) {
            mHintTv.setText(hint);
            mHintTv.setVisibility(View.VISIBLE);
        } else {
            mHintTv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(content)) {
            mInput.setText(content);
            // Places the cursor after the prefilled text.
            mInput.setSelection(content.length());
        }

        // Shows the fixed maximum only; no watcher method updates this label while typing.
        mLimitTv.setText(String.valueOf(maxSize));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_edit_clear_btn:
                // Clearing runs onTextChanged, which then hides the clear button.
                mInput.setText("");
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // The clear button is visible only while the field holds text.
        if (TextUtils.isEmpty(s)) {
            mClearBtn.setVisibility(View.GONE);
        } else {
            mClearBtn.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Checks run in order: emptiness (skipped when minSize is 0), then the trimmed String.length
     * against minSize, then StringUtils.getWordCount against maxSize. With the defaults 1 and 10,
     * input of spaces trims to empty and fails the first test. With minSize 0, empty text passes
     * because 0 < 0 is false.
     */
    private boolean check() {
        if (mInput == null) return false;
        String text = mInput.getText().toString().trim();
        if (minSize != 0 && TextUtils.isEmpty(text)) {
            showToast("输入内容不能为空");
            return false;
        }
        if (text.length() < minSize) {
            // The title names the field in the message, with a generic word used when no title was
            // given.
            String message = title;
            if (TextUtils.isEmpty(message)) {
                message = "内容";
            }
            showToast(String.format("%s长度不能小于%d个字", message, minSize));
            return false;
        }
        if (StringUtils.getWordCount(text) > maxSize) {
            String message = title;
            if (TextUtils.isEmpty(message)) {
                message = "内容";
            }
            showToast(String.format("%s长度不能大于%d个字", message, maxSize));
            return false;
        }
        return true;
    }

    private void showToast(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        // Centers the short toast on screen.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


}
