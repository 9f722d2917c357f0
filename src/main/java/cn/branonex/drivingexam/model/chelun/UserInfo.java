/*
 * Extends User with the profile fields the server sends. The is* methods test the raw ints for
 * exactly 1 (or 2 for isWoman), so any other value, including a missing field read as 0, gives
 * false. getBeizName picks the name to show. coachCard and titleUrl are public fields used
 * directly.
 */
package cn.branonex.drivingexam.model.chelun;

import cn.branonex.drivingexam.user.User;

/**
 * A user's profile as the server sends it. is_ban, is_following and is_follower are as seen from
 * the viewer (is_ban in the forum at hand); gender 1 is a man, 2 a woman.
 */
public class UserInfo extends User {

    private String uid;
    private String nick;
    private String avatar;
    private String phone;
    private int auth;
    private int gender;
    private int is_vip;
    private int is_manager;
    /**
     * is_ban has a setter, so a ban or unban can be recorded locally. is_following and is_follower
     * are read-only.
     */
    private int is_ban;
    private int is_following;
    private int is_follower;
    private String wallpaper;
    private String city_name;
    private String beizName;
    private String topics;
    private String posts;
    private String sign;
    private String email;
    private String adopts;
    private int today;
    private int yesterday;
    private String small_logo;
    private String small_logo_w;
    private String small_logo_h;
    private int coach_status;
    private String university_info;

    /** The card of a user who is a coach; null for others. */
    public CoachCard coachCard;
    public String titleUrl;

    /**
     * Implements Serializable and holds avatar and school_name. It differs from
     * PersonCenterUserInfo.CoachCard, which holds cid and auth.
     */
    public static class CoachCard implements java.io.Serializable {
        public String avatar;
        public String school_name;
    }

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

    /** 1 for a verified user. */
    public int getAuth() {
        return auth;
    }

    /**
     * A gender of 0 or any value other than 1 or 2 makes both isMan and isWoman false.
     */
    public boolean isMan() {
        return gender == 1;
    }

    public boolean isWoman() {
        return gender == 2;
    }

    /**
     * Any value other than 1, including 0 for a missing field, returns false.
     */
    public boolean isVip() {
        return is_vip == 1;
    }

    /** Whether the user manages the forums. */
    public boolean isManager() {
        // Same rule: only is_manager 1 returns true.
        return is_manager == 1;
    }

    public int getIs_ban() {
        return is_ban;
    }

    public void setIs_ban(int is_ban) {
        this.is_ban = is_ban;
    }

    public int getIs_following() {
        return is_following;
    }

    public int getIs_follower() {
        return is_follower;
    }

    public String getWallpaper() {
        return wallpaper;
    }

    public String getCity_name() {
        return city_name;
    }

    /** The name to show: the viewer's remark name, else the nickname. */
    public String getBeizName() {
        // beizName null or "" falls back to nick. For example, beizName "" with nick "A" returns
        // "A", and beizName "B" returns "B". If both are null, the result is null.
        return beizName != null && !beizName.isEmpty() ? beizName : nick;
    }

    public String getTopics() {
        return topics;
    }

    public String getPosts() {
        return posts;
    }

    public String getSign() {
        return sign;
    }

    public String getEmail() {
        return email;
    }

    public String getAdopts() {
        return adopts;
    }

    public int getToday() {
        return today;
    }

    public int getYesterday() {
        return yesterday;
    }

    public String getSmall_logo() {
        return small_logo;
    }

    public String getSmall_logo_w() {
        return small_logo_w;
    }

    public String getSmall_logo_h() {
        return small_logo_h;
    }

    /** 1 for a certified coach. */
    public int coachStatus() {
        // The raw value. isCoach tests it for 1.
        return coach_status;
    }

    public boolean isCoach() {
        return coach_status == 1;
    }

    /** The university of a student user; null for others. */
    public String getUniversityInfo() {
        return university_info;
    }
}
