/*
 * Shows one VIP course tab: the course name and the source, both read from the arguments, and a
 * button that opens the VIP exam for that course through VipExamActivity.startExam.
 */
package cn.branonex.drivingexam.ui.fragment.vip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.model.Subject;
import cn.branonex.drivingexam.ui.vip.VipCourseActivity;
import cn.branonex.drivingexam.ui.vip.VipExamActivity;

/**
 * One course tab of the VIP course (arguments courseType 1|4 and source): the course and its
 * VIP exam.
 */
public class VipMemberFragment extends Fragment {

    /**
     * Sets no arguments; the host supplies the course type and source under VipCourseActivity's
     * extra keys before the view is made.
     */
    public static VipMemberFragment newInstance() {
        return new VipMemberFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vip_member, container, false);
        final int course = requireArguments().getInt(VipCourseActivity.EXTRA_COURSE_TYPE);
        ((TextView) view.findViewById(R.id.vip_course)).setText(Subject.fromValue(course).getName() + "VIP课程");
        ((TextView) view.findViewById(R.id.vip_source)).setText("来源：" + requireArguments().getString(VipCourseActivity.EXTRA_SOURCE));
        // The course is read once when the view is made, so the button always starts the exam of
        // this tab's course.
        view.findViewById(R.id.vip_exam).setOnClickListener(v -> VipExamActivity.startExam(requireContext(), course));
        return view;
    }
}
