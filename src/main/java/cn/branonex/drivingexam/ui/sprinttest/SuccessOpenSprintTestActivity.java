/*
 * Shows the exam-time setting fragment right after the sprint feature is opened, always under the
 * same title. Both launchers put the course type under "COURSETYPE". launchWithFinish also adds a
 * needFinish boolean, which onCreate does not read. The fragment receives the course type in its
 * arguments, as in SprintTestActivity.
 */
package cn.branonex.drivingexam.ui.sprinttest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;
import cn.branonex.drivingexam.ui.fragment.sprinttest.SetCourseTestExamTimeFragment;

public class SuccessOpenSprintTestActivity extends BaseActionBarActivity {
    public static void launch(Activity act, int courseType) {
        Intent intent = new Intent(act, SuccessOpenSprintTestActivity.class);
        // The literal matches the value of SprintTestActivity.courseTypeExtra, so both activities
        // hand their fragments the same argument key.
        intent.putExtra("COURSETYPE", courseType);
        act.startActivity(intent);
    }

    public static void launchWithFinish(Activity act, int courseType, boolean finish) {
        Intent intent = new Intent(act, SuccessOpenSprintTestActivity.class);
        intent.putExtra("COURSETYPE", courseType);
        intent.putExtra("needFinish", finish);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_successopensprinttest);
        setSupportActionBar(findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("成功开通");
        // The default here is 1, not the 0 that SprintTestActivity uses, so a launch without the
        // extra sets up course 1.
        int courseType = getIntent().getIntExtra("COURSETYPE", 1);
        Fragment fragment = SetCourseTestExamTimeFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putInt("COURSETYPE", courseType);
        fragment.setArguments(bundle);
        // Runs on every onCreate, including re-creation, and replaces whatever fragment the
        // container already holds.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
    }
}
