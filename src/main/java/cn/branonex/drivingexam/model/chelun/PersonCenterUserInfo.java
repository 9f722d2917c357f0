package cn.branonex.drivingexam.model.chelun;

/**
 * The signed-in user's profile page data, kept as JSON under PrefKeys.PERSON_CENTER_USER_INFO.
 */
public class PersonCenterUserInfo {

    /** The title badge shown under the user's avatar (image URL). */
    public String avatar_icon;
}
