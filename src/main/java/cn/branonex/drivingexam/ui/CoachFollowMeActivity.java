/*
 * Opens an AppointmentInfoActivity with the invitation title and a note built from the coach id in
 * the intent.
 */
package cn.branonex.drivingexam.ui;

import android.content.Context;
import android.content.Intent;

import cn.branonex.drivingexam.ui.appointment.AppointmentInfoActivity;

/** The invitation of a coach who follows the learner: the coach's id. */
public class CoachFollowMeActivity extends AppointmentInfoActivity {

    private static final String EXTRA_COACH_ID = "extra_coach_id";

    public static void start(Context context, String coachId) {
        context.startActivity(new Intent(context, CoachFollowMeActivity.class).putExtra(EXTRA_COACH_ID, coachId));
    }

    @Override
    protected String screenTitle() {
        return "教练邀请";
    }

    @Override
    protected String note() {
        // A missing coach id prints as "null" after the label.
        return "教练编号：" + getIntent().getStringExtra(EXTRA_COACH_ID);
    }
}
