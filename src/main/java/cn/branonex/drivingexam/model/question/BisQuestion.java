/*
 * Holds one bank question: its subject, car type, chapter, knowledge points, text, options, right
 * answer and explanation. It is Serializable, so it can be passed whole.
 */
package cn.branonex.drivingexam.model.question;

import java.io.Serializable;

/**
 * A question of the bank, as the question database and its seed file (Gson) hold it. Options
 * are shown as A, B, C...; answer is the index of the right one.
 */
public class BisQuestion implements Serializable {

    public int id;
    /** The subject's database value (1, or 3 for subject 4). */
    public int subject;
    public int carType;
    public int chapterId;
    /** The ids of the knowledge points the question tests, comma-separated ("2,5"). */
    public String knowledgeIds;
    public String question;
    public String[] options;
    public int answer;
    public String explain;
}
