/*
 * Holds one live lesson, with getters only.
 */
package cn.branonex.drivingexam.model;

/**
 * A live lesson (Gson): its title, teacher and start time (seconds).
 */
public class LiveItem {

    private String title;
    private String teacher;
    /**
     * In seconds, so a Date needs it times 1000. For example, 60 becomes 60 000 ms.
     */
    private long startTime;

    public String getTitle() {
        return title;
    }

    public String getTeacher() {
        return teacher;
    }

    public long getStartTime() {
        return startTime;
    }
}
