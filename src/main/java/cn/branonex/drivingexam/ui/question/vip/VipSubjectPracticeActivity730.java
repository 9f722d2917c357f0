package cn.branonex.drivingexam.ui.question.vip;

import android.os.Bundle;

import cn.branonex.drivingexam.model.Subject;
import cn.branonex.drivingexam.ui.InfoActivity;

/**
 * The new VIP pages of a subject (extra "subject"), offered to VIPs the server moved to them.
 */
public class VipSubjectPracticeActivity730 extends InfoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showInfo("VIP练习", Subject.fromValue(getIntent().getIntExtra("subject", 1)).getName() + "VIP专项练习");
    }
}
