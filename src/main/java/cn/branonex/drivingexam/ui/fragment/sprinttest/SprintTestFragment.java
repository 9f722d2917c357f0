/*
 * Shows how many days remain from today's local midnight to the exam time stored for the course,
 * never less than zero.
 */
package cn.branonex.drivingexam.ui.fragment.sprinttest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.model.Subject;
import cn.branonex.drivingexam.ui.sprinttest.SprintTestActivity;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * The opened sprint test of a course: the days left until the exam date that was set.
 */
public class SprintTestFragment extends Fragment {

    public static SprintTestFragment newInstance() {
        return new SprintTestFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sprint_test, container, false);
        int course = requireArguments().getInt(SprintTestActivity.courseTypeExtra);
        ((TextView) view.findViewById(R.id.sprint_course)).setText(Subject.fromValue(course).getName() + "考前冲刺");
        // Today is cut to midnight so that, against an exam time stored at midnight, the
        // difference is a whole number of days.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // Rounding absorbs an hour gained or lost at a daylight-saving change: 71 hours is 2.96
        // days and shows as 3. A date already past gives a negative count, which Math.max shows as
        // 0.
        long days = Math.round((UserManager.getInstance().getCourseExamTime(course) - today.getTimeInMillis())
                / (double) TimeUnit.DAYS.toMillis(1));
        ((TextView) view.findViewById(R.id.sprint_info)).setText("距离考试还有" + Math.max(days, 0) + "天");
        return view;
    }
}
