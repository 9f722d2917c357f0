package cn.branonex.drivingexam.model.chelun;

import cn.branonex.drivingexam.user.User;

/**
 * A user's profile as the server sends it.
 */
public class UserInfo extends User {

    private String uid;
    private String nick;
    private String avatar;
    private String phone;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPhone() {
        return phone;
    }
}
