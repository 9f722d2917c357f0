/*
 * Runs the ExamActivity exam flow over VIP questions, with no timer and no review mode, and keeps
 * the ids of correctly answered questions per subject. Saved ids are read from answer prefs into
 * answeredIds, and the VIP question set is built from them. When the exam finishes, it marks the
 * exam done in course prefs, stores the ids once in KV storage for VIP users, and uploads the
 * result.
 */
package cn.branonex.drivingexam.ui.vip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.pref.PrefKeys2;
import cn.branonex.drivingexam.pref.PrefManager;
import cn.branonex.drivingexam.model.question.BisQuestion;
import cn.branonex.drivingexam.player.util.KVHelper;
import cn.branonex.drivingexam.ui.question.ExamActivity;
import cn.branonex.drivingexam.utils.StringUtils;
import cn.branonex.drivingexam.utils.QuestionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public class VipExamActivity extends ExamActivity {

    /**
     * Starts the exam for a subject value passed under "subject", with unfinished_priority set to
     * false.
     */
    public static void startExam(Context context, int subjectType) {
        Intent intent = new Intent(context,VipExamActivity.class);
        intent.putExtra("subject",subjectType);
        intent.putExtra("unfinished_priority",false);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadAnsweredIds(Bundle savedInstanceState) {
        // Ids are stored as one comma-joined string per subject value; an empty string adds
        // nothing.
        String savedString = PrefManager.getAnswerPrefs().getAnsweredIds(subject.value());
        if (!StringUtils.isEmpty(savedString)) {
            answeredIds.addAll(Arrays.asList(savedString.split(",")));
        }
    }

    @Override
    public void recordAnswer(boolean correct, String bid) {
        // Only correct answers are recorded, so wrongly answered questions stay out of the saved
        // set.
        if (correct)
            answeredIds.add(bid);
    }

    @Override
    public void onExamFinished(int correct, int wrong, int unDo) {
        // Uses the inherited rightCount and wrongCount rather than the parameters, so the done
        // marker is skipped when nothing was answered. The last exam subject (1 or 4) decides
        // which marker stores this subject's value.
        int totalQuestion = rightCount + wrongCount;
        if (subject != null && totalQuestion > 0) {
            int lastUsingSubject = PrefManager.getCoursePrefs().getExamSubject();
            if (lastUsingSubject == 1) {
                PrefManager.getCoursePrefs().setSubjectOneExamDone(subject.value());
            } else if (lastUsingSubject == 4) {
                PrefManager.getCoursePrefs().setSubjectFourExamDone(subject.value());
            }
        }
        if (subject != null &&
                UserManager.isVip()) {
            String key = PrefKeys2.VIP_ANSWERED_SAVED_PREFIX + subject.value();
            boolean readyToSave = KVHelper.getInstance().getBooleanValue(key, false);
            // The saved flag makes this a one-time write per subject; once it is set, later
            // finishes leave the stored ids unchanged.
            if (!readyToSave) {
                String answeredString = TextUtils.join(",", answeredIds);
                key = PrefKeys2.VIP_ANSWERED_IDS_PREFIX + subject.value();
                KVHelper.getInstance().addValue(key, answeredString);
                key = PrefKeys2.VIP_ANSWERED_SAVED_PREFIX + subject.value();
                KVHelper.getInstance().addValue(key, true);
            }
        }
        // The upload time is given in Unix seconds.
        UserManager.getInstance().uploadExamResult(subject.value(), unDo,
                correct, (int) (System.currentTimeMillis() / 1000), null);
    }

    @Override
    public void saveAnsweredIds() {
        // Writes this subject's comma-joined ids to answer prefs before the base class does its
        // own saving.
        PrefManager.getAnswerPrefs().saveAnsweredIds(TextUtils.join(",", answeredIds), subject.value());

        super.saveAnsweredIds();
    }

    @Override
    public boolean isTimerEnabled() {
        return false;
    }

    @Override
    public int getExamType() {
        return 2;
    }

    @Override
    public boolean isReviewMode() {
        return false;
    }

    @Override
    public ArrayList<BisQuestion> loadQuestions() {
        // Reads the stored ids again, so loadVipQuestions receives them together with the current
        // set.
        String saved = PrefManager.getAnswerPrefs().getAnsweredIds(subject.value());
        if (!StringUtils.isEmpty(saved)) {
            answeredIds.addAll(Arrays.asList(saved.split(",")));
        }
        return QuestionUtils.loadVipQuestions(subject, answeredIds);
    }

    @Override
    public void onQuestionChanged(int position) {
        super.onQuestionChanged(position);
    }
}
