// Stand-in for the QR-code scanner (a camera device, not rebuilt here): it shows the appointment
// and the prompt of the scan, and scans nothing.
package cn.branonex.drivingexam.ui;

import android.content.Context;

import cn.branonex.drivingexam.model.appointment.Appointment;
import cn.branonex.drivingexam.ui.appointment.AppointmentInfoActivity;

public class ContinuousCaptureActivity extends AppointmentInfoActivity {

    /**
     * Both extras are read back by screenTitle and note.
     */
    private static final String EXTRA_SIGN_IN = "extra_sign_in";
    private static final String EXTRA_PROMPT = "extra_prompt";

    /** signIn: the scan signs the learner in to the appointment; prompt: the text over the viewfinder. */
    public static void start(Context context, Appointment appointment, boolean signIn, String prompt) {
        // Builds on the inherited intent(...) for this class and the appointment, then adds the
        // two extras.
        context.startActivity(intent(context, ContinuousCaptureActivity.class, appointment)
                .putExtra(EXTRA_SIGN_IN, signIn)
                .putExtra(EXTRA_PROMPT, prompt));
    }

    @Override
    protected String screenTitle() {
        // A missing extra reads as false, giving the plain scan title.
        return getIntent().getBooleanExtra(EXTRA_SIGN_IN, false) ? "扫码签到" : "扫一扫";
    }

    @Override
    protected String note() {
        // Null when no prompt was given.
        return getIntent().getStringExtra(EXTRA_PROMPT);
    }
}
