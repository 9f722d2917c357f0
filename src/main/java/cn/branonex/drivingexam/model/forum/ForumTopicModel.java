/*
 * A Gson-filled topic whose type string carries the bit flags listed in the class comment. Parse
 * it to an int and test each flag with &. The counts posts and admires are strings with setters,
 * as are the viewer flags is_admire, is_favorited and good_answer, so a screen can change them in
 * place.
 */
package cn.branonex.drivingexam.model.forum;

import cn.branonex.wzsearch.model.forum.TopicTagsModel;

import java.util.List;

/**
 * A forum topic (Gson). type is a number of flags: 1 pinned, 8 essence, 0x20 locked, 0x100 a
 * question, 0x400 an article's topic, 0x800 an activity. is_admire, is_favorited and is_manager
 * are as seen from the viewer.
 */
public class ForumTopicModel {

    private String tid;
    private String fid;
    private String uid;
    private String title;
    private String content;
    private String forum_name;
    /**
     * Example: "257" is 0x100 | 1, a pinned question. "9" is 8 | 1, a pinned essence topic.
     */
    private String type;
    private String posts;
    private String admires;
    /**
     * is_admire and the string count admires are stored separately, so a like toggle changes both.
     */
    private int is_admire;
    private int is_favorited;
    private int good_answer;
    private int is_manager;
    private int son_manager_power;
    private int isglobal;
    private List<ImageModel> img;
    private String tag;
    private String tagcolor;
    private List<TopicTagsModel> tags;
    /**
     * Untyped, so it holds whatever shape Gson gave the JSON value. Check its type before use.
     */
    private Object media;

    public String getTid() {
        return tid;
    }

    public String getFid() {
        return fid;
    }

    public String getUid() {
        return uid;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getForum_name() {
        return forum_name;
    }

    public String getType() {
        return type;
    }

    public String getPosts() {
        return posts;
    }

    public void setPosts(String posts) {
        this.posts = posts;
    }

    public String getAdmires() {
        return admires;
    }

    public void setAdmires(String admires) {
        this.admires = admires;
    }

    public int getIs_admire() {
        return is_admire;
    }

    /**
     * Changes only this object.
     */
    public void setIs_admire(int is_admire) {
        this.is_admire = is_admire;
    }

    public int getIs_favorited() {
        return is_favorited;
    }

    public void setIs_favorited(int is_favorited) {
        this.is_favorited = is_favorited;
    }

    public int getGood_answer() {
        return good_answer;
    }

    public void setGood_answer(int good_answer) {
        this.good_answer = good_answer;
    }

    public int getIs_manager() {
        return is_manager;
    }

    /** The powers of a sub-manager: 1 may delete replies, 2 may ban. */
    public int getSon_manager_power() {
        return son_manager_power;
    }

    public int getIsglobal() {
        return isglobal;
    }

    public List<ImageModel> getImg() {
        return img;
    }

    public String getTag() {
        return tag;
    }

    public String getTagcolor() {
        return tagcolor;
    }

    public List<TopicTagsModel> getTags() {
        return tags;
    }

    public Object getMedia() {
        return media;
    }
}
