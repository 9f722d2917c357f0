/*
 * Names the keys under which the app stores its settings, the VIP course state and the VIP exam
 * answers. A key ending in _PREFIX is completed by appending a value, as PrefManager does with a
 * course type or subject; for example, ANSWERED_IDS_PREFIX with 4 gives "answered_ids_4".
 */
package cn.branonex.drivingexam.pref;

/**
 * Keys of the app's preference store (UserManager).
 */
public class PrefKeys {

    /** How many times light random play reads a question ("1".."10"; "4" when not chosen). */
    public static final String RANDOM_PLAY_COUNT = "random_play_count";
    /** The pause in seconds between two questions of light random play. */
    public static final String RANDOM_PLAY_INTERVAL = "random_play_interval";
    /**
     * The default for RANDOM_PLAY_INTERVAL when none is chosen: three seconds, kept as text like
     * the stored value.
     */
    public static final String DEFAULT_RANDOM_PLAY_INTERVAL = "3";
    /** The signed-in user's profile (PersonCenterUserInfo JSON), kept by the profile page. */
    public static final String PERSON_CENTER_USER_INFO = "person_center_user_info";
    /** The prefix of the settings switches. */
    public static final String SETTINGS_PREFIX = "settings_";

    /** The course (1 or 4) the VIP course was last opened with. */
    public static final String COURSE_TYPE = "course_type";
    /** The subject (1 or 4) studied in the VIP course now. */
    public static final String EXAM_SUBJECT = "exam_subject";
    /** + course type: the subject tab last used in the VIP course opened with that course. */
    public static final String COURSE_LAST_TAB_PREFIX = "course_last_tab_";
    /** The subject value of the last VIP exam taken while subject 1, or 4, was studied. */
    public static final String SUBJECT_ONE_EXAM_DONE = "subject_one_exam_done";
    public static final String SUBJECT_FOUR_EXAM_DONE = "subject_four_exam_done";
    /** How a VIP enters the course: 1 = the new VIP pages may be offered. */
    public static final String VIP_ENTRY_TYPE = "vip_entry_type";
    /** Set after a VIP purchase, until the VIP course has offered to refresh. */
    public static final String NEED_REFRESH_VIP = "need_refresh_vip";
    /** + subject: the ids of the VIP exam questions answered right (comma-separated). */
    public static final String ANSWERED_IDS_PREFIX = "answered_ids_";
}
