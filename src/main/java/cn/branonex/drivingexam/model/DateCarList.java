/*
 * Holds the bound coach's periods for one date, each exposed only through getters.
 */
package cn.branonex.drivingexam.model;

import java.util.List;

/** The practice periods of one date of the bound coach. */
public class DateCarList {

    private List<DatecarconfigperiodsEntity> datecarconfigperiods;

    /**
     * A period: its id, start and end ("HH:mm"), the learners it takes, those booked, and whether
     * the signed-in learner is one of them (isappoint 1).
     */
    public static class DatecarconfigperiodsEntity {
        private String id;
        private String starttime;
        private String endtime;
        /**
         * num minus appointnum gives the places still open. For example, num 4 with appointnum 3
         * leaves 1.
         */
        private int num;
        private int appointnum;
        /**
         * An int flag rather than a boolean: 1 means booked by the signed-in learner; any other
         * value means not booked.
         */
        private int isappoint;

        public String getId() {
            return id;
        }

        public String getStarttime() {
            return starttime;
        }

        public String getEndtime() {
            return endtime;
        }

        public int getNum() {
            return num;
        }

        public int getAppointnum() {
            return appointnum;
        }

        public int getIsappoint() {
            return isappoint;
        }
    }

    public List<DatecarconfigperiodsEntity> getDatecarconfigperiods() {
        return datecarconfigperiods;
    }
}
