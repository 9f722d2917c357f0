/*
 * Holds one exam record from the local database as an immutable value: every field is set once in
 * the constructor and is only read after that.
 */
package cn.branonex.drivingexam.model.question;

/**
 * An exam taken on this device: the course (the database's subject: 1 for subject one, 3 for
 * subject four), the time it took (s), when it was handed in (s) and its score.
 */
public class BisExamRecord {

    private final long id;
    private final int course;
    private final int userdTime;
    /**
     * create is in seconds, so it must be multiplied by 1000 for a millisecond time; for example,
     * 1600000000 s is 1600000000000 ms.
     */
    private final long create;
    private final int examScore;

    public BisExamRecord(long id, int course, int userdTime, long create, int examScore) {
        this.id = id;
        this.course = course;
        this.userdTime = userdTime;
        this.create = create;
        this.examScore = examScore;
    }

    public long getId() {
        return id;
    }

    public int getCourse() {
        return course;
    }

    public int getUserdTime() {
        return userdTime;
    }

    public long getCreate() {
        return create;
    }

    public int getExam_score() {
        return examScore;
    }
}
