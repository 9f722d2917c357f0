/*
 * Opens the shared appointment screen under the comment title; with no note override, only the
 * appointment's details show.
 */
package cn.branonex.drivingexam.ui.appointment;

import android.content.Context;

import cn.branonex.drivingexam.model.appointment.Appointment;

/** The comment screen of an appointment: the appointment to comment on. */
public class AppointCommentActivity extends AppointmentInfoActivity {

    public static void start(Context context, Appointment appointment) {
        context.startActivity(intent(context, AppointCommentActivity.class, appointment));
    }

    @Override
    protected String screenTitle() {
        return "评价";
    }
}
