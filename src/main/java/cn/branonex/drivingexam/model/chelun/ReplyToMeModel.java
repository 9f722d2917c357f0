/*
 * Holds one reply as Gson fills it, plus public fields the client sets afterwards: floors for the
 * two-level list and the ad fields for an ad row. Setters cover only the parts a screen changes in
 * place (pid, content, type, pictures, likes, good answer), so a reply can be updated without
 * building a new object.
 */
package cn.branonex.drivingexam.model.chelun;

import cn.branonex.drivingexam.model.forum.ImageModel;
import cn.branonex.wzsearch.model.forum.Floors;

import java.util.List;

/**
 * A reply (post) to a forum topic (Gson). type "1" marks a deleted reply; admired is 1 when the
 * viewer likes it. Equality is identity: screens remove the very objects they inserted.
 */
public class ReplyToMeModel {

    private String tid;
    private String pid;
    /**
     * The key into ReplyListData's quote map for the reply this one quotes.
     */
    private String quote_pid;
    private String uid;
    private String content;
    private String type;
    private List<ImageModel> img;
    /** The number of pictures, as text (in reply notices). */
    private String imgs;
    /**
     * admired is the viewer's flag, while admires holds the like count as a string. Toggling a
     * like touches both.
     */
    private int admired;
    private String admires;
    private int good_answer;
    /**
     * Untyped, so it holds whatever shape Gson gave the JSON value, such as a map or a list.
     * Callers must check its type before using it.
     */
    private Object media;

    /** The floor this reply heads, filled on the client. */
    public Floors floors;
    /** -1000 marks the in-list ad slot. */
    public int adType;
    public String adId;
    public int isAdNew;

    public String getTid() {
        return tid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getQuote_pid() {
        return quote_pid;
    }

    public String getUid() {
        return uid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<ImageModel> getImg() {
        return img;
    }

    public void setImg(List<ImageModel> img) {
        this.img = img;
    }

    public String getImgs() {
        return imgs;
    }

    public int getAdmired() {
        return admired;
    }

    public void setAdmired(int admired) {
        this.admired = admired;
    }

    public String getAdmires() {
        return admires;
    }

    public void setAdmires(String admires) {
        this.admires = admires;
    }

    public int getGood_answer() {
        return good_answer;
    }

    public void setGood_answer(int good_answer) {
        this.good_answer = good_answer;
    }

    public Object getMedia() {
        return media;
    }
}
