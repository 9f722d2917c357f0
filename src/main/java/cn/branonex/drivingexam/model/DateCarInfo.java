/*
 * Plain data read through getters. The coach fields are private with getters and no setters, while
 * the learner's next practice is kept in three public fields. Each date in datecarschs is one
 * entry with one string.
 */
package cn.branonex.drivingexam.model;

import java.util.List;

/**
 * The bound coach's practice calendar: name and face, how many periods are published, the dates
 * that have periods, and whether the coach takes bookings (ifopen 0: not open).
 */
public class DateCarInfo {

    private String coachname;
    private String coachface;
    private int total_periods;
    private int ifopen;
    /**
     * Only dates that have periods appear here. A date absent from the list has none.
     */
    private List<DatecarschsEntity> datecarschs;
    /** The learner's next booked practice with the coach: start, end and its day (s); 0 when none. */
    public long starttime;
    public long endtime;
    /**
     * Like the start and end fields, a value of 0 means no booking.
     */
    public long schdate;

    /** A date with periods, "yyyy-MM-dd". */
    public static class DatecarschsEntity {
        private String schdate;

        public String getSchdate() {
            return schdate;
        }
    }

    public String getCoachname() {
        return coachname;
    }

    public String getCoachface() {
        return coachface;
    }

    public int getTotal_periods() {
        return total_periods;
    }

    public int getIfopen() {
        return ifopen;
    }

    public List<DatecarschsEntity> getDatecarschs() {
        return datecarschs;
    }
}
