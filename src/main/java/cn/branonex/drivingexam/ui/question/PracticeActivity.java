/*
 * Runs a practice one question at a time: the subclass supplies the question list and the adapter,
 * and each view the adapter builds is placed alone in the container. Previous and next go through
 * goTo, which checks the bounds and lets interceptPageChange refuse the move. The favourite button
 * toggles the shown question in the favourite DAO. The right and wrong counts in the stats line
 * come from onAnswered and appear on the next redraw.
 */
package cn.branonex.drivingexam.ui.question;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.db.FavoriteDao;
import cn.branonex.drivingexam.db.QuestionDb;
import cn.branonex.drivingexam.model.Subject;
import cn.branonex.drivingexam.model.question.BisQuestion;
import cn.branonex.drivingexam.model.question.PracticeMode;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;
import cn.branonex.drivingexam.ui.question.adapter.PracticeQuestionAdapter;
import cn.branonex.drivingexam.widget.segmentview.SegmentControlView;

import java.util.ArrayList;

/**
 * Practice of the subject in the "subject" extra (Subject value, 1 when absent): the subclass
 * loads the questions and makes the adapter, which shows one question at a time. Each answer is
 * kept in the question database under the practice mode, then {@link #onAnswered} counts it. The
 * segment control (order / random) shows unless a subclass hides it.
 */
public abstract class PracticeActivity extends BaseActionBarActivity implements PracticeQuestionAdapter.AnswerListener {

    protected SegmentControlView segmentControlView;
    protected Subject examSubject;
    /**
     * Filled once in onCreate from loadQuestions and indexed by current; the subclasses build
     * their adapters over this same list.
     */
    protected ArrayList<BisQuestion> questionList;

    private BaseAdapter adapter;
    private FavoriteDao favoriteDao;
    private FrameLayout container;
    private TextView statsView;
    private TextView favoriteView;
    /**
     * Index of the question shown; every change goes through showQuestion.
     */
    private int current;
    /**
     * Counts for this screen only; they start at zero each time it is created.
     */
    private int rightCount;
    private int wrongCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice);
        setSupportActionBar(findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        examSubject = Subject.fromValue(getIntent().getIntExtra("subject", 1));
        // isRandom and getSubjectName run before the views and question list exist, so overrides
        // may rely only on examSubject here.
        setTitle(getSubjectName() + (isRandom() ? "随机练习" : "顺序练习"));
        segmentControlView = findViewById(R.id.practice_segment);
        container = findViewById(R.id.practice_container);
        statsView = findViewById(R.id.practice_stats);
        favoriteView = findViewById(R.id.practice_favorite);
        favoriteDao = JiaKaoTongApplication.getInstance().getFavoriteDao();

        // loadQuestions runs before createAdapter, so an adapter can be built over questionList,
        // as the subclasses do.
        questionList = loadQuestions();
        adapter = createAdapter();
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                showQuestion(current);
            }
        });
        // goTo drops moves past either end, so previous on the first question and next on the last
        // do nothing.
        findViewById(R.id.practice_prev).setOnClickListener(v -> goTo(current - 1));
        findViewById(R.id.practice_next).setOnClickListener(v -> goTo(current + 1));
        favoriteView.setOnClickListener(v -> {
            // Toggles the favourite state of the shown question, then redraws it so the button's
            // text follows the new state.
            int id = questionList.get(current).id;
            favoriteDao.setFavorite(id, !favoriteDao.isFavorite(id));
            showQuestion(current);
        });
        if (questionList.isEmpty()) {
            findViewById(R.id.practice_empty).setVisibility(View.VISIBLE);
            findViewById(R.id.practice_bar).setVisibility(View.GONE);
        } else {
            // A start index past the end is clamped to the last question: an initial index of 50
            // with 30 questions starts at 30/30, index 29.
            showQuestion(Math.min(getInitialIndex(), questionList.size() - 1));
        }
    }

    private void goTo(int index) {
        // Bounds are checked before interceptPageChange, so an override sees only moves to a real
        // question.
        if (index >= 0 && index < questionList.size() && !interceptPageChange(current, index)) {
            showQuestion(index);
        }
    }

    private void showQuestion(int index) {
        current = index;
        container.removeAllViews();
        container.addView(adapter.getView(index, null, container));
        // The favourite state is read from the DAO on every redraw, so a change made elsewhere
        // shows the next time the question is drawn.
        favoriteView.setSelected(favoriteDao.isFavorite(questionList.get(index).id));
        favoriteView.setText(favoriteView.isSelected() ? "已收藏" : "收藏");
        // With 3 right and 1 wrong on question 5 of 40 it reads 答对3 答错1  5/40.
        statsView.setText("答对" + rightCount + " 答错" + wrongCount + "  " + (index + 1) + "/" + questionList.size());
    }

    @Override
    public void onOptionChosen(int position, boolean right) {
        // The id comes from questionList at the adapter's position. The stats line is not redrawn
        // here; new counts show the next time a question is drawn.
        getQuestionDb().saveAnswer(questionList.get(position).id, getPracticeMode(), right);
        onAnswered(right);
    }

    /** Counts an answer that was just kept; subclasses call super first. */
    public void onAnswered(boolean isRight) {
        if (isRight) {
            rightCount++;
        } else {
            wrongCount++;
        }
    }

    /** The mode the answers are kept under. */
    public abstract PracticeMode getPracticeMode();

    public abstract ArrayList<BisQuestion> loadQuestions();

    public abstract BaseAdapter createAdapter();

    /** The question shown first. */
    public int getInitialIndex() {
        return 0;
    }

    /** Whether the questions come in random order (it names the practice). */
    public boolean isRandom() {
        return false;
    }

    /** True keeps the learner on the current question instead of going to gotoItem. */
    public boolean interceptPageChange(int currentItem, int gotoItem) {
        return false;
    }

    /**
     * Key for the screen: the subject name followed by 练习.
     */
    public String getShotScreenUmengKey() {
        return getSubjectName() + "练习";
    }

    @Override
    public String getSencenShotScreenUmengKey() {
        return getShotScreenUmengKey();
    }

    /** Whether Back was used up here; the practice keeps nothing that Back closes first. */
    protected boolean handleBackPressed() {
        return false;
    }

    public String getSubjectName() {
        return examSubject.getName();
    }

    /**
     * Looked up from the application on each call rather than kept in a field.
     */
    public QuestionDb getQuestionDb() {
        return JiaKaoTongApplication.getInstance().getQuestionDb();
    }
}
