/*
 * Started with course type, source, style, caller and extra in the intent; onCreate shows the VIP
 * course title and a text naming the course's subject and the source.
 */
package cn.branonex.drivingexam.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.branonex.drivingexam.model.Subject;

/**
 * The VIP course for someone who is not a VIP (or not signed in): the course and where it was
 * opened from.
 */
public class NotVipActivity extends PlainActivity {

    /**
     * Public so other code can put or read the same keys.
     */
    public static final String EXTRA_COURSE_TYPE = "courseType";
    public static final String EXTRA_SOURCE = "source";
    public static final String EXTRA_STYLE = "style";
    public static final String EXTRA_CALLER = "caller";
    public static final String EXTRA_EXTRA = "extra";

    public static void start(Activity activity, int courseType, String source, int style, String caller, String extra) {
        Intent intent = new Intent(activity, NotVipActivity.class);
        intent.putExtra(EXTRA_COURSE_TYPE, courseType);
        intent.putExtra(EXTRA_SOURCE, source);
        intent.putExtra(EXTRA_STYLE, style);
        intent.putExtra(EXTRA_CALLER, caller);
        intent.putExtra(EXTRA_EXTRA, extra);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing course type reads as 1 before Subject.fromValue turns it into the subject
        // whose name is shown; a missing source prints as "null".
        show("VIP课程", "你还不是VIP会员，开通后可学习"
                + Subject.fromValue(getIntent().getIntExtra(EXTRA_COURSE_TYPE, 1)).getName() + "VIP课程\n来源："
                + getIntent().getStringExtra(EXTRA_SOURCE));
    }
}
