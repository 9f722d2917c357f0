/*
 * Opened with no extras; onCreate hands a fixed title and message to PlainActivity.show, which
 * builds the whole layout.
 */
package cn.branonex.drivingexam.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Says that the learner's car type has no VIP course, and to change it.
 */
public class ChangeCarTypeDialogActivity extends PlainActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ChangeCarTypeDialogActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show("切换车型", "当前车型暂不支持VIP课程，请切换车型");
    }
}
