/*
 * Gson model of a page of learner comments. The outer object carries the average stars and the
 * total count, and infolist holds the single comments, each with its author, stars, text and time.
 * All fields are private and set by Gson through reflection, so they are read-only to the app.
 */
package cn.branonex.supercoach.jsonbean;

import java.util.List;

/**
 * Learners' latest comments (Gson), with their average stars and how many there are.
 */
public class LearnerNewComment {

    /** One learner's comment. */
    public static class InfolistBean {
        private String id;
        private String nick;
        private String avatar;
        private float stars;
        private String content;
        private long ctime;

        public String getId() {
            return id;
        }

        public String getNick() {
            return nick;
        }

        public String getAvatar() {
            return avatar;
        }

        public float getStars() {
            return stars;
        }

        public String getContent() {
            return content;
        }

        /** Seconds. */
        public long getCtime() {
            return ctime;
        }
    }

    private float stars;
    private int total;
    private List<InfolistBean> infolist;

    public float getStars() {
        return stars;
    }

    public int getTotal() {
        return total;
    }

    public List<InfolistBean> getInfolist() {
        // null when the JSON has no infolist, because Gson leaves missing fields unset.
        return infolist;
    }
}
