/*
 * Shows a plain page with the coach's id and average stars, both read from intent extras keyed by
 * the card screen's constants.
 */
package cn.branonex.supercoach.ui;

import android.os.Bundle;

import cn.branonex.drivingexam.ui.PlainActivity;

/** All learners' comments on a coach: the coach and the average stars. */
public class LearnerCommentCoachActivity extends PlainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing average shows as 0.0, and a missing coach id prints as null.
        show("学员评价", "教练：" + getIntent().getStringExtra(SuperVisitingCardActivity.COACH_ID)
                + "\n平均评分：" + getIntent().getFloatExtra(SuperVisitingCardActivity.AVGSTARS, 0));
    }
}
