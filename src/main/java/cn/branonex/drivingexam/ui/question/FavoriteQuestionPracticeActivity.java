/*
 * Practises the learner's favourite questions of the current subject from the favourite DAO, with
 * the optional "chapter" extra narrowing them to one chapter. The order/random switch is hidden
 * and the title becomes the favourites label.
 */
package cn.branonex.drivingexam.ui.question;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.model.question.BisQuestion;
import cn.branonex.drivingexam.model.question.PracticeMode;
import cn.branonex.drivingexam.ui.question.adapter.PracticeQuestionAdapter;

import java.util.ArrayList;

/**
 * Practice of the favourite questions of the subject, or of one chapter (extra "chapter").
 */
public class FavoriteQuestionPracticeActivity extends PracticeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so it replaces the order/random title the base class set.
        setTitle(R.string.my_favorite);
        segmentControlView.setVisibility(View.GONE);
    }

    @Override
    public PracticeMode getPracticeMode() {
        return PracticeMode.DTPracticeModeFavorite;
    }

    @Override
    public ArrayList<BisQuestion> loadQuestions() {
        // Runs inside the base onCreate, where examSubject is already set; without a chapter
        // extra, getStringExtra passes null.
        return JiaKaoTongApplication.getInstance().getFavoriteDao()
                .getFavoriteQuestions(examSubject.databaseValue(), getIntent().getStringExtra("chapter"));
    }

    @Override
    public BaseAdapter createAdapter() {
        return new PracticeQuestionAdapter(this, questionList);
    }
}
