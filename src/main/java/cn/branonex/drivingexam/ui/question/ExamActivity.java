/*
 * Runs a mock exam one question at a time: the subclass supplies the questions and
 * PracticeQuestionAdapter builds each question's view. Answers arrive in onOptionChosen, which
 * counts them before passing the question id on. Previous and next move within the list, and
 * hand-in scores the exam, writes the record and replaces the question area with the result.
 * Subclasses hook in through loadAnsweredIds, recordAnswer, onExamFinished, saveAnsweredIds and
 * onQuestionChanged.
 */
package cn.branonex.drivingexam.ui.question;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.model.Subject;
import cn.branonex.drivingexam.model.question.BisQuestion;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;
import cn.branonex.drivingexam.ui.question.adapter.PracticeQuestionAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * An exam of the subject in the "subject" extra (Subject value, 1 when absent). On creation it
 * loads the answered ids and then the questions; each answer goes to {@link #recordAnswer}, the
 * hand-in ("交卷") to {@link #onExamFinished}, and leaving the screen to {@link #saveAnsweredIds}.
 * A handed-in exam is kept on the device, with its time and its score out of 100, for the coach.
 */
public abstract class ExamActivity extends BaseActionBarActivity implements PracticeQuestionAdapter.AnswerListener {

    protected Subject subject;
    /** The ids of the questions that count as answered (as a subclass keeps them). */
    protected Set<String> answeredIds = new HashSet<>();
    /**
     * Raised once per chosen option; handIn treats everything not counted in these two as
     * unanswered.
     */
    protected int rightCount;
    protected int wrongCount;

    private ArrayList<BisQuestion> questions;
    private PracticeQuestionAdapter adapter;
    private FrameLayout container;
    private TextView progressView;
    /**
     * Index of the question on screen; the adapter's change observer redraws this same index.
     */
    private int current;
    /**
     * Set in onCreate; the hand-in records the whole seconds elapsed since then.
     */
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam);
        setSupportActionBar(findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        subject = Subject.fromValue(getIntent().getIntExtra("subject", 1));
        startTime = System.currentTimeMillis();
        setTitle(subject.getName() + "模拟考试");
        container = findViewById(R.id.exam_container);
        progressView = findViewById(R.id.exam_progress);

        // Answered ids load before loadQuestions runs, so a subclass has them when it chooses the
        // questions.
        loadAnsweredIds(savedInstanceState);
        questions = loadQuestions();
        adapter = new PracticeQuestionAdapter(this, questions);
        // A data change in the adapter redraws the current question, keeping the learner's place.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                showQuestion(current);
            }
        });
        findViewById(R.id.exam_prev).setOnClickListener(v -> showQuestion(Math.max(current - 1, 0)));
        // The index is clamped to the list ends, so previous on the first question and next on the
        // last redraw the same question.
        findViewById(R.id.exam_next).setOnClickListener(v -> showQuestion(Math.min(current + 1, questions.size() - 1)));
        findViewById(R.id.exam_submit).setOnClickListener(v -> handIn());
        // With no questions the navigation bar is hidden, since there is no question 0 to show.
        if (questions.isEmpty()) {
            progressView.setText("没有可考的题目");
            findViewById(R.id.exam_bar).setVisibility(View.GONE);
        } else {
            showQuestion(0);
        }
    }

    private void showQuestion(int index) {
        current = index;
        container.removeAllViews();
        // A fresh view is built each time, with no view to recycle, and the old one is removed
        // first so only one question shows.
        container.addView(adapter.getView(index, null, container));
        onQuestionChanged(index);
    }

    @Override
    public void onOptionChosen(int position, boolean right) {
        if (right) {
            rightCount++;
        } else {
            wrongCount++;
        }
        recordAnswer(right, String.valueOf(questions.get(position).id));
    }

    private void handIn() {
        // Example: 100 questions with 85 right and 10 wrong leave 5 unanswered.
        int unDo = questions.size() - rightCount - wrongCount;
        onExamFinished(rightCount, wrongCount, unDo);
        // The score is the integer percentage right: 85 right of 100 scores 85, and 17 of 20 also
        // scores 85; the time is whole seconds since onCreate.
        JiaKaoTongApplication.getInstance().getExamRecordDb().addExamRecord(subject.databaseValue(),
                (int) ((System.currentTimeMillis() - startTime) / 1000), rightCount * 100 / questions.size());
        container.removeAllViews();
        findViewById(R.id.exam_bar).setVisibility(View.GONE);
        progressView.setText("交卷成功：答对" + rightCount + "题，答错" + wrongCount + "题，未答" + unDo + "题");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, not only when the exam ends, so a subclass's saving can happen
        // several times during one exam.
        saveAnsweredIds();
    }

    /** Runs on creation, before the questions load; savedInstanceState as onCreate got it. */
    protected void loadAnsweredIds(Bundle savedInstanceState) {
    }

    /**
     * Adds the id to the set; answering the same question again leaves a single entry.
     */
    public void recordAnswer(boolean correct, String bid) {
        answeredIds.add(bid);
    }

    /** The exam was handed in. */
    public void onExamFinished(int correct, int wrong, int unDo) {
    }

    /** Runs when the screen is left; the base exam keeps nothing. */
    public void saveAnsweredIds() {
    }

    /**
     * Defaults subclasses may override: the timer is on, the exam type is 1 and review mode is
     * off.
     */
    public boolean isTimerEnabled() {
        return true;
    }

    public int getExamType() {
        return 1;
    }

    public boolean isReviewMode() {
        return false;
    }

    public abstract ArrayList<BisQuestion> loadQuestions();

    /**
     * Called after every redraw; an override that skips super leaves the progress text unchanged,
     * since progressView is private to this class.
     */
    public void onQuestionChanged(int position) {
        progressView.setText((position + 1) + "/" + questions.size());
    }
}
