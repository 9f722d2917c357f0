/*
 * Shows a VIP purchase notice built from what start put in the Intent. The first line is the
 * label, and the second is the subject's name and the car type's name followed by the course
 * suffix. Nothing is bought here; the screen only displays text through PlainActivity.show.
 */
package cn.branonex.drivingexam.ui.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.branonex.drivingexam.app.AppConfig;
import cn.branonex.drivingexam.model.Subject;
import cn.branonex.drivingexam.ui.PlainActivity;

/**
 * The VIP purchase for a course and car type: what it was opened for. Buying is a billing
 * service, not rebuilt here, so nothing is bought on this screen.
 */
public class VipPayDialogActivity extends PlainActivity {

    /**
     * Public, so other screens can build the Intent with these same keys.
     */
    public static final String EXTRA_FROM_TYPE = "from_type";
    public static final String EXTRA_CAR_TYPE = "car_type";
    public static final String EXTRA_LABEL = "label";

    public static void start(Activity activity, int fromType, int carType, String label) {
        Intent intent = new Intent(activity, VipPayDialogActivity.class);
        intent.putExtra(EXTRA_FROM_TYPE, fromType);
        intent.putExtra(EXTRA_CAR_TYPE, carType);
        intent.putExtra(EXTRA_LABEL, label);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras fall back to subject value 1 and car type 0; the label makes up the first
        // line on its own.
        show("开通VIP", getIntent().getStringExtra(EXTRA_LABEL) + "\n"
                + Subject.fromValue(getIntent().getIntExtra(EXTRA_FROM_TYPE, 1)).getName() + " "
                + AppConfig.getCarTypeName(getIntent().getIntExtra(EXTRA_CAR_TYPE, 0)) + "VIP课程");
    }
}
