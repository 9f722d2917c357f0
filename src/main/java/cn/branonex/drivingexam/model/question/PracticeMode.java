package cn.branonex.drivingexam.model.question;

/**
 * How practice questions are picked; the name is the mode that the question queries take.
 */
public enum PracticeMode {
    /** In random order. */
    DTPracticeModeRandom,
    /** The questions newly added to the bank. */
    NewAddServentyPracticeMode,
    /** In the bank's order, chapter by chapter. */
    DTPracticeModeOrder,
    /** The questions of a knowledge point or topic. */
    DTPracticeModeSpecial,
    /** The learner's favourite questions. */
    DTPracticeModeFavorite
}
