/*
 * Lets the learner pick an exam date for the course in the arguments, stores it through
 * UserManager as midnight of that day, then moves on to the sprint test. Inside SprintTestActivity
 * the activity reloads its course fragment; anywhere else a new SprintTestActivity is launched for
 * the course and the current activity finishes.
 */
package cn.branonex.drivingexam.ui.fragment.sprinttest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.model.Subject;
import cn.branonex.drivingexam.ui.sprinttest.SprintTestActivity;

import java.util.Calendar;

/**
 * Asks for the exam date of the course and keeps it in UserManager; then the sprint test shows
 * (in its own screen when this one is hosted elsewhere).
 */
public class SetCourseTestExamTimeFragment extends Fragment {

    /**
     * Sets no arguments: the host must add a Bundle holding the course under
     * SprintTestActivity.courseTypeExtra, or requireArguments throws when the view is made.
     */
    public static SetCourseTestExamTimeFragment newInstance() {
        return new SetCourseTestExamTimeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sprint_test, container, false);
        final int course = requireArguments().getInt(SprintTestActivity.courseTypeExtra);
        ((TextView) view.findViewById(R.id.sprint_course)).setText(Subject.fromValue(course).getName() + "考前冲刺已开通");
        ((TextView) view.findViewById(R.id.sprint_info)).setText("请设置你的考试日期");
        final DatePicker date = view.findViewById(R.id.sprint_exam_date);
        date.setVisibility(View.VISIBLE);
        Button save = view.findViewById(R.id.sprint_button);
        save.setText(R.string.ok);
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(v -> {
            Calendar day = Calendar.getInstance();
            // clear drops every field of now, including hours and milliseconds, so the stored
            // value is midnight of the picked day in the default time zone, the point
            // SprintTestFragment counts days from.
            day.clear();
            // DatePicker months are zero-based like Calendar's, so they pass through unchanged.
            day.set(date.getYear(), date.getMonth(), date.getDayOfMonth());
            UserManager.getInstance().setCourseExamTime(course, day.getTimeInMillis());
            if (getActivity() instanceof SprintTestActivity) {
                ((SprintTestActivity) getActivity()).loadCourseFragment();
            } else {
                SprintTestActivity.launch(requireActivity(), course);
                requireActivity().finish();
            }
        });
        return view;
    }
}
