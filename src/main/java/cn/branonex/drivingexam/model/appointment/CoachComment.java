package cn.branonex.drivingexam.model.appointment;

/** A learner's comment on a coach: who, stars, text and time (seconds). */
public class CoachComment {

    private String nick;
    private float stars;
    private String content;
    private long ctime;

    public String getNick() {
        return nick;
    }

    public float getStars() {
        return stars;
    }

    public String getContent() {
        return content;
    }

    public long getCtime() {
        return ctime;
    }
}
