/*
 * Base for screens that show one appointment under their own title. A subclass's start passes its
 * class to intent, which stores the appointment as Gson JSON. onCreate reads the JSON back, writes
 * the course, type, time span and address, and appends the subclass's note. Subclasses must supply
 * only screenTitle.
 */
package cn.branonex.drivingexam.ui.appointment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.model.Subject;
import cn.branonex.drivingexam.model.appointment.Appointment;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;
import cn.branonex.drivingexam.utils.DateFormatUtils;

import com.android.volley.extend.GsonHelper;

/**
 * Plain screens around an appointment: a title, and the appointment handed over (as JSON,
 * may be absent) with the screen's own note under it.
 */
public abstract class AppointmentInfoActivity extends BaseActionBarActivity {

    public static final String EXTRA_APPOINTMENT = "extra_appointment";

    protected static Intent intent(Context context, Class<?> screen, Appointment appointment) {
        // Gson writes a null appointment as the JSON literal null, and fromJson below turns that
        // back into null, leaving only the note.
        return new Intent(context, screen)
                .putExtra(EXTRA_APPOINTMENT, GsonHelper.getGsonInstance().toJson(appointment));
    }

    protected abstract String screenTitle();

    /** A line shown under the appointment; null for none. */
    protected String note() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_plain);
        setSupportActionBar(findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(screenTitle());
        Appointment appointment = GsonHelper.getGsonInstance()
                .fromJson(getIntent().getStringExtra(EXTRA_APPOINTMENT), Appointment.class);
        StringBuilder text = new StringBuilder();
        if (appointment != null) {
            // The start shows as yyyy-MM-dd HH:mm, and the end shows only as HH:mm after a dash.
            text.append(Subject.fromValue(appointment.getCourse()).getName())
                    .append(appointment.getCourseTypeString()).append('\n')
                    .append(DateFormatUtils.format(appointment.getStartTime(), "yyyy-MM-dd HH:mm")).append('-')
                    .append(DateFormatUtils.format(appointment.getEndTime(), "HH:mm")).append('\n')
                    .append(appointment.getAddress());
        }
        // note() is called twice, so it must give the same text both times; the blank line before
        // it appears only when appointment text precedes it.
        if (note() != null) {
            text.append(text.length() > 0 ? "\n\n" : "").append(note());
        }
        ((TextView) findViewById(R.id.appoint_plain_text)).setText(text);
    }
}
