/*
 * Holds one article as the server sends it. Display fields are public and read directly; the rest
 * are private behind getters that return them exactly as stored, nulls included. type, support and
 * the int layout flags together decide how a screen renders the article.
 */
package cn.branonex.drivingexam.model;

import cn.branonex.drivingexam.model.forum.ImageModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An article (Gson). type "2" is shown as a forum topic, "3" as an outside page (src_url);
 * detail_type 1 is the new layout, with a title block when title_type is 1 and a coach block
 * when source_type is 1. support is the viewer's vote: "2" useful, "1" not useful, "0" none.
 * Its replies are those of its forum topic (tid).
 */
public class Information {

    public String articleid;
    public String title;
    public String src_name;
    /**
     * A string compared as text ("0", "1", "2"), not parsed as a number.
     */
    public String support;
    public int detail_type;
    public int title_type;
    public int source_type;
    public int view_count;
    public CoachInfo coach_info;

    /**
     * The topic whose replies are listed with the article.
     */
    private String tid;
    private String info_tid;
    private String type;
    private String src_url;
    private List<String> video;
    private List<String> imgs;
    /**
     * Values are plain Objects, so anyone reading info_name or info_logo must check their type
     * before using them.
     */
    private Map<String, Object> json;
    /** The body (HTML) and the pictures shown in it. */
    private String content;
    /**
     * A separate list from imgs: the pictures that appear inside the body rather than on the
     * cover.
     */
    private ArrayList<ImageModel> images;

    /**
     * Filled only for articles with a coach block (source_type 1).
     */
    public static class CoachInfo {
        public String avatar;
        public String nick;
        public String school_name;
        /** The coach's uid. */
        public String coach_id;
        /** 1 for a certified coach. */
        public int auth;
    }

    public String getTid() {
        return tid;
    }

    public String getInfo_tid() {
        return info_tid;
    }

    public String getType() {
        return type;
    }

    public String getSrc_url() {
        return src_url;
    }

    public List<String> getVideo() {
        return video;
    }

    /** The cover pictures. */
    public List<String> getImgs() {
        return imgs;
    }

    public String getTitle() {
        return title;
    }

    /** The publisher: keys info_name and info_logo. */
    public Map<String, Object> getJson() {
        return json;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<ImageModel> getImages() {
        return images;
    }
}
