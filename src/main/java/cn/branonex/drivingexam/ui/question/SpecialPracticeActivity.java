/*
 * Runs a practice session on a question list carried in the starting Intent instead of one read
 * from the database, titled by a second extra. createIntent packs both extras. onCreate lets
 * PracticeActivity build the screen, then sets the title and hides the segment control.
 * loadQuestions unpacks the list, and createAdapter shows the questions with
 * PracticeQuestionAdapter.
 */
package cn.branonex.drivingexam.ui.question;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import cn.branonex.drivingexam.model.question.BisQuestion;
import cn.branonex.drivingexam.model.question.PracticeMode;
import cn.branonex.drivingexam.ui.question.adapter.PracticeQuestionAdapter;

import java.util.ArrayList;

/**
 * 专项练习: practice of the questions it is given (a knowledge point's), under their title.
 */
public class SpecialPracticeActivity extends PracticeActivity {

    private static final String EXTRA_QUESTIONS = "questions";
    private static final String EXTRA_TITLE = "title";

    /**
     * The list travels as a Serializable extra, so every BisQuestion in it must be serializable.
     */
    public static Intent createIntent(Context context, ArrayList<BisQuestion> questions, String title) {
        return new Intent(context, SpecialPracticeActivity.class)
                .putExtra(EXTRA_QUESTIONS, questions)
                .putExtra(EXTRA_TITLE, title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title and the hidden segment control are applied only after PracticeActivity's own
        // onCreate has run.
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        segmentControlView.setVisibility(View.GONE);
    }

    @Override
    public PracticeMode getPracticeMode() {
        return PracticeMode.DTPracticeModeSpecial;
    }

    @SuppressWarnings("unchecked")
    @Override
    public ArrayList<BisQuestion> loadQuestions() {
        // A missing extra yields an empty list instead of null, so the session opens with no
        // questions.
        ArrayList<BisQuestion> questions = (ArrayList<BisQuestion>) getIntent().getSerializableExtra(EXTRA_QUESTIONS);
        return questions != null ? questions : new ArrayList<BisQuestion>();
    }

    @Override
    public BaseAdapter createAdapter() {
        // Built over the parent's questionList field, not over a fresh call to loadQuestions.
        return new PracticeQuestionAdapter(this, questionList);
    }
}
