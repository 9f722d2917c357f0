/*
 * Holds the inviting coach, reduced to an id read through getters.
 */
package cn.branonex.drivingexam.model;

/** The coach who invited (follows) the learner; coach_info is null when none did. */
public class IsFollowCoachModel {

    private CoachInfo coach_info;

    public static class CoachInfo {
        private String id;

        /**
         * The id that identifies the coach in other requests.
         */
        public String getId() {
            return id;
        }
    }

    public CoachInfo getCoach_info() {
        return coach_info;
    }
}
