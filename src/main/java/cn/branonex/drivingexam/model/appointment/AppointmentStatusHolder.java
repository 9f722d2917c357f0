/*
 * Keeps the learner's coach binding for subject two and subject three as two separate
 * CourseBindStatus objects, which callers read and replace through the getters and setters. The
 * no-argument constructor leaves both subjects null, so each one stays null until a setter or
 * deserialization fills it.
 */
package cn.branonex.drivingexam.model.appointment;

/** The learner's coach binding for subject two and subject three. */
public class AppointmentStatusHolder {

    /**
     * Subject two's binding. It is null until it is set.
     */
    private CourseBindStatus course2Status;
    private CourseBindStatus course3Status;

    public AppointmentStatusHolder() {
    }

    /**
     * The binding of one subject: whether the learner must or may bind a coach, the message of the
     * bind dialog, and the bound coach.
     */
    public static class CourseBindStatus {
        /**
         * Int flags are stored exactly as given. Nothing in this class turns them into booleans or
         * checks their range.
         */
        private int needBind;
        /**
         * canBind and bindMsg have getters but no setters here, so the client cannot change them
         * after the object is filled.
         */
        private int canBind;
        private String bindMsg;
        /**
         * hasBind and coachId have setters, so the client can record a new binding on the existing
         * object.
         */
        private int hasBind;
        private String coachId;

        public CourseBindStatus() {
        }

        public int getNeedBind() {
            return needBind;
        }

        public void setNeedBind(int needBind) {
            this.needBind = needBind;
        }

        public int getCanBind() {
            return canBind;
        }

        public String getBindMsg() {
            return bindMsg;
        }

        public int getHasBind() {
            return hasBind;
        }

        public void setHasBind(int hasBind) {
            this.hasBind = hasBind;
        }

        public String getCoachId() {
            return coachId;
        }

        public void setCoachId(String coachId) {
            this.coachId = coachId;
        }
    }

    public CourseBindStatus getCourse2Status() {
        return course2Status;
    }

    public void setCourse2Status(CourseBindStatus course2Status) {
        this.course2Status = course2Status;
    }

    public CourseBindStatus getCourse3Status() {
        return course3Status;
    }

    public void setCourse3Status(CourseBindStatus course3Status) {
        this.course3Status = course3Status;
    }
}
