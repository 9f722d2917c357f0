/*
 * Maps a chapter number and a subject's database value to the chapter's title, taken from two
 * fixed lists.
 */
package cn.branonex.drivingexam.model.question;

/**
 * The chapter titles of the exam syllabus, by subject; every car type has the same chapters.
 */
public class ChapterTitles {

    private static final String[] SUBJECT_1 = {"道路交通安全法律、法规和规章", "道路交通信号",
            "安全行车、文明驾驶基础知识", "机动车驾驶操作相关基础知识"};
    private static final String[] SUBJECT_4 = {"违法行为综合判断与案例分析", "安全行车常识",
            "常见交通标志、标线和交警手势信号辨识", "驾驶职业道德和文明驾驶常识",
            "恶劣气候和复杂道路条件下驾驶常识", "紧急情况下避险常识", "交通事故救护及常见危化品处置常识"};

    /** The title of a chapter (1-based) of the subject's database value; "" for an unknown one. */
    public static String getChapterTitle(int chapterId, int dbSubject, int carType) {
        // Any value but 1 picks the subject four list, so 3, the database value for subject four,
        // gets those titles.
        String[] titles = dbSubject == 1 ? SUBJECT_1 : SUBJECT_4;
        // chapterId is 1-based: with dbSubject 1, chapter 2 gives the second title, while 0 or 5
        // give "".
        return chapterId >= 1 && chapterId <= titles.length ? titles[chapterId - 1] : "";
    }
}
