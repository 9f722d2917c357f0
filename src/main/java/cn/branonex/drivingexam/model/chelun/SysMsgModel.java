/*
 * Implements Serializable so a favourite entry can be put in a broadcast's extras. The client
 * builds it through the setters, with tid as the only public field.
 */
package cn.branonex.drivingexam.model.chelun;

import java.io.Serializable;

/**
 * An entry of the favourites list, sent with the favourite broadcasts: the topic, its publisher,
 * a summary, the time (seconds) and the link that opens it.
 */
public class SysMsgModel implements Serializable {

    /**
     * Public, and the only field with no setter.
     */
    public String tid;
    /**
     * The private fields have setters but no getters in this class, so they are read back through
     * serialization.
     */
    private String admin_id;
    private String admin_name;
    private String admin_avatar;
    private String content;
    /**
     * Seconds, kept as a string.
     */
    private String created;
    private String jump_url;

    public void setAdmin_id(String admin_id) {
        this.admin_id = admin_id;
    }

    public void setAdmin_name(String admin_name) {
        this.admin_name = admin_name;
    }

    public void setAdmin_avatar(String admin_avatar) {
        this.admin_avatar = admin_avatar;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }
}
