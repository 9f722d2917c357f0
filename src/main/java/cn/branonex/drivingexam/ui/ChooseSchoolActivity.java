/*
 * Started for a result with a request code and the city, switch and skippable extras; onCreate
 * shows a title chosen by the switch flag and the city id in the plain layout.
 */
package cn.branonex.drivingexam.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Choosing the learner's school: the city it was asked for.
 */
public class ChooseSchoolActivity extends PlainActivity {

    private static final String EXTRA_CITY_ID = "extra_city_id";
    private static final String EXTRA_SWITCH = "extra_switch";
    private static final String EXTRA_SKIPPABLE = "extra_skippable";

    public static void launch(Activity activity, int requestCode, String cityId, boolean switchSchool, boolean skippable) {
        activity.startActivityForResult(new Intent(activity, ChooseSchoolActivity.class).putExtra(EXTRA_CITY_ID, cityId)
                .putExtra(EXTRA_SWITCH, switchSchool).putExtra(EXTRA_SKIPPABLE, skippable), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // switchSchool true gives the switch title, false or missing the choose title; a missing
        // city id prints as "null" after the label.
        show(getIntent().getBooleanExtra(EXTRA_SWITCH, false) ? "切换驾校" : "选择驾校",
                "城市：" + getIntent().getStringExtra(EXTRA_CITY_ID));
    }
}
