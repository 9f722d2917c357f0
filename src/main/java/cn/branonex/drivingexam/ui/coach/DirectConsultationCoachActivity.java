/*
 * Builds one text from three intent extras and hands it to PlainActivity's show under a fixed
 * title.
 */
package cn.branonex.drivingexam.ui.coach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.branonex.drivingexam.ui.PlainActivity;

/** Consulting a coach directly: the coach's mobile, where it was opened from, and the coach's notice. */
public class DirectConsultationCoachActivity extends PlainActivity {

    private static final String EXTRA_MOBILE = "extra_mobile";
    private static final String EXTRA_FROM = "extra_from";
    private static final String EXTRA_WARN = "extra_warn";

    /**
     * Any of the three may be null; a null mobile or from then reads as "null" in the text.
     */
    public static void start(Context context, String mobile, String from, String warn) {
        context.startActivity(new Intent(context, DirectConsultationCoachActivity.class).putExtra(EXTRA_MOBILE, mobile)
                .putExtra(EXTRA_FROM, from).putExtra(EXTRA_WARN, warn));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String warn = getIntent().getStringExtra(EXTRA_WARN);
        // The notice line is added only when warn is non-empty, so no trailing blank line appears.
        show("咨询教练", "教练电话：" + getIntent().getStringExtra(EXTRA_MOBILE) + "\n来自：" + getIntent().getStringExtra(EXTRA_FROM)
                + (TextUtils.isEmpty(warn) ? "" : "\n" + warn));
    }
}
