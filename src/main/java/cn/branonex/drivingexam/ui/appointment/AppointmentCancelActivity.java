/*
 * Opens the shared appointment screen under the cancel title; with no note override, the text
 * holds only the appointment's details.
 */
package cn.branonex.drivingexam.ui.appointment;

import android.content.Context;

import cn.branonex.drivingexam.model.appointment.Appointment;

/** The cancel screen of an appointment: the appointment to cancel. */
public class AppointmentCancelActivity extends AppointmentInfoActivity {

    public static void start(Context context, Appointment appointment) {
        context.startActivity(intent(context, AppointmentCancelActivity.class, appointment));
    }

    @Override
    protected String screenTitle() {
        return "取消预约";
    }
}
