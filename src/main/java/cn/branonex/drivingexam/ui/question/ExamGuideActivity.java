/*
 * Shows the mock-exam guide for the subject in the int extra "subject", defaulting to 1 when
 * absent, as a plain titled screen.
 */
package cn.branonex.drivingexam.ui.question;

import android.os.Bundle;

import cn.branonex.drivingexam.model.Subject;
import cn.branonex.drivingexam.ui.PlainActivity;

/** The guide before a mock exam: the subject of the "subject" extra (1 or 4). */
public class ExamGuideActivity extends PlainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show("模拟考试", Subject.fromValue(getIntent().getIntExtra("subject", 1)).getName() + "模拟考试");
    }
}
