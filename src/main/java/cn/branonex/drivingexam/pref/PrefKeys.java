package cn.branonex.drivingexam.pref;

/**
 * Keys of the app's preference store (UserManager). The screens import it from the pref, prefs
 * and i packages; it is one class.
 */
public class PrefKeys {

    /** How many times light random play reads a question ("1".."10"; "4" when not chosen). */
    public static final String RANDOM_PLAY_COUNT = "random_play_count";
    /** The pause in seconds between two questions of light random play. */
    public static final String RANDOM_PLAY_INTERVAL = "random_play_interval";
    public static final String DEFAULT_RANDOM_PLAY_INTERVAL = "3";
    /** The signed-in user's profile (PersonCenterUserInfo JSON), kept by the profile page. */
    public static final String PERSON_CENTER_USER_INFO = "person_center_user_info";
    /** The prefix of the settings switches. */
    public static final String SETTINGS_PREFIX = "settings_";
}
