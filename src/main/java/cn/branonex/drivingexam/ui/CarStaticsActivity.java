/*
 * Opens an AppointmentInfoActivity under the practice statistics title, with nothing passed in the
 * intent.
 */
package cn.branonex.drivingexam.ui;

import android.app.Activity;
import android.content.Intent;

import cn.branonex.drivingexam.ui.appointment.AppointmentInfoActivity;

/** The practice statistics screen: its title. */
public class CarStaticsActivity extends AppointmentInfoActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CarStaticsActivity.class));
    }

    @Override
    protected String screenTitle() {
        return "练习统计";
    }
}
