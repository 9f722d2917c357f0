/*
 * Opens the pre-exam sprint screen for one course and fills its fragment container with one of
 * three fragments. launch passes the course type as an int extra. onCreate sets up the toolbar and
 * then calls loadCourseFragment, which reads the share status and the per-course exam times from
 * the UserManager singleton. A share status of 0 shows the unshared fragment. Otherwise course 1
 * or 4 with no exam time set shows the exam-time fragment, and anything else shows the sprint
 * fragment. Every branch passes the course type to its fragment under the same key.
 */
package cn.branonex.drivingexam.ui.sprinttest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;
import cn.branonex.drivingexam.ui.fragment.sprinttest.SetCourseTestExamTimeFragment;
import cn.branonex.drivingexam.ui.fragment.sprinttest.SprintTestFragment;
import cn.branonex.drivingexam.ui.fragment.sprinttest.SprintTestUnShareFragment;

public class SprintTestActivity extends BaseActionBarActivity {
    /**
     * The same key is used for the launch Intent extra and for the argument bundle handed to
     * whichever fragment is chosen.
     */
    public static final String courseTypeExtra = "COURSETYPE";

    public static void launch(Activity act, int courseType) {
        Intent intent = new Intent(act, SprintTestActivity.class);
        intent.putExtra(courseTypeExtra, courseType);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spinttest);
        setSupportActionBar(findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("");
        loadCourseFragment();
    }

    public void loadCourseFragment() {
        // A missing extra gives 0, which matches neither 1 nor 4, so with sharing on it always
        // falls through to SprintTestFragment.
        int courseType = getIntent().getIntExtra(courseTypeExtra, 0);
        Fragment fragment;
        Bundle bundle = new Bundle();
        if (UserManager.getInstance().getShareStatus() == 0) {
            setTitle("考前冲刺");
            fragment = SprintTestUnShareFragment.newInstance();
            bundle.putInt(courseTypeExtra, courseType);
            fragment.setArguments(bundle);
        } else {
            // No exam time set yet for this course
            if ((courseType == 1 && UserManager.getInstance().getCourseOneExamTime() <= 0)
                    || (courseType == 4 && UserManager.getInstance().getCourseFourExamTime() <= 0)) {
                // Example: course 4 with getCourseFourExamTime() returning 0 lands here. A course
                // type such as 2 never does, whatever exam time is stored.
                setTitle("成功开通");
                fragment = SetCourseTestExamTimeFragment.newInstance();
                bundle.putInt(courseTypeExtra, courseType);
                fragment.setArguments(bundle);
            } else {
                setTitle("考前冲刺");
                fragment = SprintTestFragment.newInstance();
                bundle.putInt(courseTypeExtra, courseType);
                fragment.setArguments(bundle);
            }
        }
        // replace swaps out any fragment already in the container, so calling loadCourseFragment
        // again changes the shown fragment rather than stacking a second one.
        // commitAllowingStateLoss avoids an exception when it runs after the state is saved, but
        // then the change can be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
    }
}
