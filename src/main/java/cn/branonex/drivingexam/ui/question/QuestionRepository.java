/*
 * Reads a subject's practice questions from the application's question database, filtered by the
 * car type UserManager currently holds.
 */
package cn.branonex.drivingexam.ui.question;

import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.model.question.BisQuestion;
import cn.branonex.drivingexam.model.question.PracticeMode;

import java.util.ArrayList;

/**
 * The practice questions of a subject for the learner's car type, from the question database.
 */
public class QuestionRepository {

    /** In the mode's order: random mode puts the questions not yet answered in it first. */
    public static ArrayList<BisQuestion> getQuestions(int dbSubject, PracticeMode mode) {
        // Subject and car type go to the query as decimal strings and the mode as its enum
        // constant name, so renaming a PracticeMode constant changes what the query receives.
        return JiaKaoTongApplication.getInstance().getQuestionDb().queryQuestions(String.valueOf(dbSubject),
                String.valueOf(UserManager.getInstance().getCarType()), null, mode.name());
    }
}
