/*
 * Random-order practice screen built on PracticeActivity. It loads questions in random mode,
 * starts at the first one, and keeps the segment control on its random tab, switching to order
 * practice when the other tab is tapped. After each answer it tracks the current run of right
 * answers and raises the stored best run. It also opens the finish screen once no question in this
 * mode is left unanswered. A one-time tip dialog appears on an opening after the learner has
 * answered at least once.
 */
package cn.branonex.drivingexam.ui.question;

import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.model.question.BisQuestion;
import cn.branonex.drivingexam.model.question.PracticeMode;
import cn.branonex.drivingexam.ui.ActionHelper;
import cn.branonex.drivingexam.ui.FinishAllQuestionActivity;
import cn.branonex.drivingexam.ui.question.adapter.PracticeQuestionAdapter;
import cn.branonex.drivingexam.ui.question.utils.QuestionUtils;
import cn.branonex.drivingexam.utils.AnalyticsUtils;
import cn.branonex.drivingexam.widget.MessageDialog;
import cn.branonex.drivingexam.widget.segmentview.SegmentControlView;

import java.util.ArrayList;
import java.util.Map;

/**
 * 随机练习
 */
public class RandomPracticeActivity extends PracticeActivity {

    /**
     * Stays false until some answer has ever been given; once true it is written to prefs and
     * never reset here.
     */
    boolean randomTipShowable = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        randomTipShowable = UserManager.getPrefs().getBoolean("pref_random_practice_showable", false);

        boolean randomTipShowed = UserManager.getPrefs().getBoolean("pref_random_practice_showed", false);
        if(randomTipShowable && !randomTipShowed){
            // The shown flag is saved before the dialog appears, so the tip comes at most once
            // even if this screen closes right away.
            UserManager.getPrefs().putBoolean("pref_random_practice_showed", true);

            MessageDialog tipDialog = MessageDialog.newInstance("温馨提示", "未答题在前面随机展示，上次已答题在后面哦~", "", "我知道了", null);
            ArrayList<Class<?>> pages = new ArrayList<>();
            pages.add(getClass());
            ActionHelper.showDialog(1, tipDialog, pages, null, false, "BaseTwoChoiceDialog", false, null);
        }


        // Index 1 marks this screen's tab, and tapping it only logs an event. Index 0 starts order
        // practice for the same subject and finishes this screen, with a no-move transition so the
        // switch looks like a tab change.
        segmentControlView.setSelectedIndex(1);
        segmentControlView.setOnSegmentControlClickListener(new SegmentControlView.OnSegmentControlClickListener() {
            @Override
            public void onSegmentClick(int position) {
                switch (position) {
                    case 0:
                        AnalyticsUtils.onEvent(RandomPracticeActivity.this, "660_practice_menu", "顺序练习");
                        Intent intent = new Intent(RandomPracticeActivity.this, OrderPracticeActivity.class);
                        intent.putExtra("subject", examSubject.value());

                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_nomove, R.anim.slide_nomove);
                        finish();
                        break;
                    case 1:
                        AnalyticsUtils.onEvent(RandomPracticeActivity.this, "660_practice_menu", "随机练习");
                        break;
                    default:
                        break;
                }

            }
        });
    }

    @Override
    public PracticeMode getPracticeMode() {
        return PracticeMode.DTPracticeModeRandom;
    }

    @Override
    public ArrayList<BisQuestion> loadQuestions() {
        return QuestionRepository.getQuestions(examSubject.databaseValue(), PracticeMode.DTPracticeModeRandom); // 随机出题
    }

    @Override
    public int getInitialIndex() {
        return 0;
    }

    @Override
    public BaseAdapter createAdapter() {
        return new PracticeQuestionAdapter(this, questionList);
    }

    @Override
    public boolean isRandom() {
        return true;
    }

    /**
     * Counts the right answers since the last wrong one in this session. The stored record only
     * ever grows.
     */
    private int randomCount = 0;

    @Override
    public void onAnswered(boolean isRight) {
        super.onAnswered(isRight);
        if(randomTipShowable == false){
            randomTipShowable = true;
            UserManager.getPrefs().putBoolean("pref_random_practice_showable", true);
        }


        if(isRight) {
            randomCount++;
        }else{
            randomCount = 0;
        }
        int randomRightCount = getUserPref().getRandomRightCount();
        // After each answer, the stored best count is raised to the current count if that is
        // higher, so a run still going when the learner leaves is kept.
        if(randomCount > randomRightCount){
            getUserPref().setRandomRightCount(randomCount);
        }

        Map<String, Integer> sumMap = getQuestionDb().getAnswerStats(examSubject.databaseValue(), PracticeMode.DTPracticeModeRandom);
        int leftCount = sumMap.get("unanswered");
        int rightCount = sumMap.get("right");
        int wrongCount = sumMap.get("wrong");
        int subject = examSubject != null ? examSubject.databaseValue() : 1;
        int total = QuestionUtils.getTotalCount(subject);
        if(UserManager.getConfig().getQuestionBankType() == 1){
            total = QuestionUtils.Secondary.getTotalCount(subject);
        }
        // Percent of answered questions that were right, truncated: 45 right and 15 wrong give
        // 45/60*100 = 75. With none answered the float division gives NaN, which the int cast
        // turns into 0.
        int right = (int) ((rightCount * 1f) / (rightCount + wrongCount) * 100);
        if (leftCount == 0) {
            // The third argument is right answers as a truncated percent of the bank total, e.g.
            // 450*100/1300 = 34. The total comes from the secondary table when the question bank
            // type is 1.
            FinishAllQuestionActivity.start(this, examSubject.value(), rightCount * 100 / total, right);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean interceptPageChange(int currentItem, int gotoItem) {
        return false;
    }

    @Override
    public void onBackPressed() {
        // handleBackPressed from the base class gets the first chance to consume Back.
        if(handleBackPressed()){
            return ;
        }
        super.onBackPressed();
    }


    @Override
    public String getShotScreenUmengKey() {
        return getSubjectName() + "随机练习";
    }
}
