/*
 * Read-only forum data filled by deserialization. The counts members, topics and all_posts are
 * strings and need parsing before any arithmetic, while auth is an int.
 */
package cn.branonex.drivingexam.model.forum;

import java.util.List;

/** A forum: its name, logo, counts, introduction and topic tags (Gson). */
public class ForumModel {

    private String fid;
    private String name;
    private String picture;
    /**
     * Kept as a String, as the other counts are, so a numeric comparison needs parsing first.
     */
    private String members;
    private String topics;
    private String all_posts;
    private String intro;
    private int auth;
    /**
     * Null, not empty, when the JSON has no tags.
     */
    private List<ForumTag> tags;

    public String getFid() {
        return fid;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public String getMembers() {
        return members;
    }

    public String getTopics() {
        return topics;
    }

    public String getAll_posts() {
        return all_posts;
    }

    public String getIntro() {
        return intro;
    }

    /** The viewer's rights in the forum (0 none). */
    public int getAuth() {
        return auth;
    }

    public List<ForumTag> getTags() {
        return tags;
    }
}
