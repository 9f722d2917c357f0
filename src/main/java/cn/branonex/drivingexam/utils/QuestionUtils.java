/*
 * Turns server label text into display text, and builds the VIP exam's question list from the
 * question database with the already answered questions filtered out.
 */
package cn.branonex.drivingexam.utils;

import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.model.Subject;
import cn.branonex.drivingexam.model.question.BisQuestion;
import cn.branonex.drivingexam.model.question.PracticeMode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * Helpers for question and contact texts.
 */
public class QuestionUtils {

    /** The text for a label: "" for none, the server's "\n" escapes as line breaks. */
    public static String formatText(String text) {
        // Replaces the two characters backslash and n, not a real newline. The trim then drops any
        // breaks at either end, so a label ending in that escape shows no empty last line.
        return text == null ? "" : text.replace("\\n", "\n").trim();
    }

    /** The VIP exam's questions: the subject's questions for the car type not yet answered right. */
    public static ArrayList<BisQuestion> loadVipQuestions(Subject subject, Set<String> answeredIds) {
        // Questions come in order mode for the subject and the user's car type, both passed as
        // strings.
        ArrayList<BisQuestion> questions = JiaKaoTongApplication.getInstance().getQuestionDb().queryQuestions(
                String.valueOf(subject.databaseValue()), String.valueOf(UserManager.getInstance().getCarType()), null,
                PracticeMode.DTPracticeModeOrder.name());
        for (Iterator<BisQuestion> it = questions.iterator(); it.hasNext(); ) {
            // Ids are compared as strings, so answeredIds must hold each id's decimal text.
            // Removal goes through the iterator so the list can change while it is walked.
            if (answeredIds.contains(String.valueOf(it.next().id))) {
                it.remove();
            }
        }
        return questions;
    }
}
