/*
 * Counts the questions in the application's question database for a subject; the nested Secondary
 * class returns the same count under another name.
 */
package cn.branonex.drivingexam.ui.question.utils;

import cn.branonex.drivingexam.app.JiaKaoTongApplication;

/**
 * Sizes of the question bank.
 */
public class QuestionUtils {

    /** How many questions the subject (database value) has for the learner's car type. */
    public static int getTotalCount(int subject) {
        return JiaKaoTongApplication.getInstance().getQuestionDb().getQuestionCount(subject);
    }

    /** The secondary question bank; the app ships one bank, so it counts the same questions. */
    public static class Secondary {
        public static int getTotalCount(int subject) {
            // Delegates to the outer method, so both banks always report the same number.
            return QuestionUtils.getTotalCount(subject);
        }
    }
}
