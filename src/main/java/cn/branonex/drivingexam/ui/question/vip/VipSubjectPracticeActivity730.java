/*
 * Shows a fixed VIP practice message, through PlainActivity.show, for the subject named by the
 * "subject" extra.
 */
package cn.branonex.drivingexam.ui.question.vip;

import android.os.Bundle;

import cn.branonex.drivingexam.model.Subject;
import cn.branonex.drivingexam.ui.PlainActivity;

/**
 * The new VIP pages of a subject (extra "subject"), offered to VIPs the server moved to them.
 */
public class VipSubjectPracticeActivity730 extends PlainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "subject" extra falls back to subject value 1.
        show("VIP练习", Subject.fromValue(getIntent().getIntExtra("subject", 1)).getName() + "VIP专项练习");
    }
}
