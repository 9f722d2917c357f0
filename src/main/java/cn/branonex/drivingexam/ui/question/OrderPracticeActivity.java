/*
 * Practises the subject's questions in the order QuestionRepository returns for the order mode,
 * saving answers under that mode. Choosing segment 1 opens RandomPracticeActivity for the same
 * subject and closes this screen.
 */
package cn.branonex.drivingexam.ui.question;

import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.model.question.BisQuestion;
import cn.branonex.drivingexam.model.question.PracticeMode;
import cn.branonex.drivingexam.ui.question.adapter.PracticeQuestionAdapter;

import java.util.ArrayList;

/**
 * 顺序练习: the subject's questions chapter by chapter. Segment 1 switches to random practice.
 */
public class OrderPracticeActivity extends PracticeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Segment 0 is this practice, so it is selected to match the screen.
        segmentControlView.setSelectedIndex(0);
        segmentControlView.setOnSegmentControlClickListener(position -> {
            if (position == 1) {
                // The subject is passed on by its value, the same form the base class reads from
                // the "subject" extra.
                startActivity(new Intent(this, RandomPracticeActivity.class).putExtra("subject", examSubject.value()));
                overridePendingTransition(R.anim.slide_nomove, R.anim.slide_nomove);
                // Finishing after the start leaves only the new practice on the back stack, so
                // Back does not return to the order practice.
                finish();
            }
        });
    }

    @Override
    public PracticeMode getPracticeMode() {
        return PracticeMode.DTPracticeModeOrder;
    }

    @Override
    public ArrayList<BisQuestion> loadQuestions() {
        return QuestionRepository.getQuestions(examSubject.databaseValue(), PracticeMode.DTPracticeModeOrder);
    }

    @Override
    public BaseAdapter createAdapter() {
        return new PracticeQuestionAdapter(this, questionList);
    }
}
