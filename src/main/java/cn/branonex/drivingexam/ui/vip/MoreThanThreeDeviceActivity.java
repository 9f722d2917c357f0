/*
 * Shows a fixed VIP notice about the account's device limit; start opens it from any Activity.
 */
package cn.branonex.drivingexam.ui.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.branonex.drivingexam.ui.PlainActivity;

/**
 * Says that the VIP account is used on too many devices, so this one can't use it.
 */
public class MoreThanThreeDeviceActivity extends PlainActivity {

    /**
     * Started without extras, since the screen shows only fixed text.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MoreThanThreeDeviceActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show("VIP课程", "你的VIP账号已在3台以上设备使用，当前设备不可用");
    }
}
