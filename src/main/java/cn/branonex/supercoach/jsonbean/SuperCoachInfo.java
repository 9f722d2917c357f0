/*
 * Gson model of a coach's basic profile. The public fields are filled by name, and only realmobile
 * also has a getter.
 */
package cn.branonex.supercoach.jsonbean;

/**
 * A coach in short (Gson): the header of my coach, and what the card shows until its own data
 * comes. auth 1 is a verified coach (the V icon); frozen 2 is a coach whose card is closed.
 */
public class SuperCoachInfo {
    public String cid;
    public String name;
    public String avatar;
    public String schoolname;
    public int stuCount;
    public int svip;
    public float stars;
    public int auth;
    public int frozen;
    public String realmobile;

    public String getRealmobile() {
        return realmobile;
    }
}
