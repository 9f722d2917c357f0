/*
 * Holds one appointment, read through getters. Setters exist only for the fields a screen updates
 * after an action, such as status, sign-in, cancelling, commenting or red packets. Equality and
 * hashing use only the id, which has no setter, so an appointment keeps the same hash while it
 * sits in a set or map.
 */
package cn.branonex.drivingexam.model.appointment;

/**
 * One booked lesson or exam (Gson). Times are in seconds. Status: 0 booked, 1 cancelled, 2 started,
 * 3 signed in, 4 missed, 5 to comment, 6 commented. Two appointments are equal when their ids are.
 */
public class Appointment {

    private String id;
    private Leader leader;
    private String coachId;
    private String coachAvatar;
    private String coachName;
    private String coachTel;
    /**
     * Int codes passed through as the server sends them. Their meanings are not decided here.
     */
    private int coachType;
    private String carNumber;
    private int course;
    private int courseType;
    private String courseTypeString;
    /**
     * Seconds, like cancelTime; multiply by 1000 for Java millisecond times.
     */
    private long startTime;
    private long endTime;
    private String address;
    private String path;
    private int status;
    private String statusName;
    /**
     * Int flags from the server, not booleans.
     */
    private int canSign;
    private int canCancel;
    private long cancelTime;
    private Comment comment;
    private int hasComment;
    private int pass;
    private int score;
    /**
     * A boolean, unlike the int flag hasRedpack, and settable so a screen can hide the packet once
     * it has been shown.
     */
    private boolean showRedPacket;
    private int hasRedpack;
    private Redpack redpack;
    private int hasBus;
    private String busUrl;
    private String adviserTel;
    private String serviceTel;

    /** The person who leads the appointment in the coach's place (an exam escort). */
    public static class Leader {
        private String avatar;
        private String name;
        private String tel;

        public String getAvatar() {
            return avatar;
        }

        public String getName() {
            return name;
        }

        public String getTel() {
            return tel;
        }
    }

    /** The learner's comment on the lesson. */
    public static class Comment {
        /**
         * A float, so fractional star ratings are kept as sent.
         */
        private float stars;
        private String content;

        public float getStars() {
            return stars;
        }

        public String getContent() {
            return content;
        }
    }

    @Override
    public boolean equals(Object o) {
        // Compares ids only, so a refreshed copy from the server matches the one already in a
        // list. A null id matches no other appointment.
        return o instanceof Appointment && id != null && id.equals(((Appointment) o).id);
    }

    @Override
    public int hashCode() {
        // Consistent with equals(): equal ids give equal hashes, and a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }

    public String getId() {
        return id;
    }

    public Leader getLeader() {
        return leader;
    }

    public String getCoachId() {
        return coachId;
    }

    public String getCoachAvatar() {
        return coachAvatar;
    }

    public String getCoachName() {
        return coachName;
    }

    public String getCoachTel() {
        return coachTel;
    }

    public int getCoachType() {
        return coachType;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public int getCourse() {
        return course;
    }

    public int getCourseType() {
        return courseType;
    }

    public String getCourseTypeString() {
        return courseTypeString;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getAddress() {
        return address;
    }

    public String getPath() {
        return path;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Changes only this local copy, so a list can show the new state without reloading. The server
     * is not told.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public int getCanSign() {
        return canSign;
    }

    public void setCanSign(int canSign) {
        this.canSign = canSign;
    }

    public int getCanCancel() {
        return canCancel;
    }

    public long getCancelTime() {
        return cancelTime;
    }

    public void setCancelTime(long cancelTime) {
        this.cancelTime = cancelTime;
    }

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public int getHasComment() {
        return hasComment;
    }

    public void setHasComment(int hasComment) {
        this.hasComment = hasComment;
    }

    public int getPass() {
        return pass;
    }

    public int getScore() {
        return score;
    }

    public boolean isShowRedPacket() {
        return showRedPacket;
    }

    public void setShowRedPacket(boolean showRedPacket) {
        this.showRedPacket = showRedPacket;
    }

    public int getHasRedpack() {
        return hasRedpack;
    }

    public void setHasRedpack(int hasRedpack) {
        this.hasRedpack = hasRedpack;
    }

    public Redpack getRedpack() {
        return redpack;
    }

    public void setRedpack(Redpack redpack) {
        this.redpack = redpack;
    }

    public int getHasBus() {
        return hasBus;
    }

    public String getBusUrl() {
        return busUrl;
    }

    public String getAdviserTel() {
        return adviserTel;
    }

    public String getServiceTel() {
        return serviceTel;
    }
}
