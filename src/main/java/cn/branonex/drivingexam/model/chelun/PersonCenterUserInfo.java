/*
 * Gathers everything a user's profile page shows into one object. The private parts have getters
 * only. avatar_icon and coachCard are public fields that callers read and assign directly.
 */
package cn.branonex.drivingexam.model.chelun;

import cn.branonex.drivingexam.model.appointment.Coach;
import cn.branonex.drivingexam.model.forum.ForumTopicModel;

/**
 * A user's profile page data: the user as the viewer sees them (base_info) with their latest
 * topic and reply, how many they follow and are followed by; or their driving school, the coach
 * they follow and, for a coach, the coach's card. The signed-in user's is kept as JSON under
 * PrefKeys.PERSON_CENTER_USER_INFO.
 */
public class PersonCenterUserInfo {

    /** The title badge shown under the user's avatar (image URL). */
    public String avatar_icon;
    /** The user's own card when the user is a coach; null or without cid otherwise. */
    public CoachCard coachCard;

    /**
     * The snake-case field names double as the JSON keys. Renaming one without an annotation
     * leaves that value unfilled.
     */
    private UserInfo base_info;
    private ForumTopicModel topic;
    /**
     * The type is ReplyListData, a whole page of reply data, not a single ReplyToMeModel.
     */
    private ReplyListResponse.ReplyListData post;
    private PersonCenterSchoolInfo schoolInfo;
    private Coach coachInfo;
    /**
     * Both counts are ints and default to 0 when absent.
     */
    private int follow_count;
    private int fans_count;

    /**
     * This is not UserInfo.CoachCard. It holds cid, auth and school_name and does not implement
     * Serializable.
     */
    public static class CoachCard {
        public String cid;
        /** "1" when the coach is certified. */
        public String auth;
        public String school_name;
    }

    public UserInfo getBase_info() {
        return base_info;
    }

    public ForumTopicModel getTopic() {
        return topic;
    }

    /** The latest reply, as the first reminder. */
    public ReplyListResponse.ReplyListData getPost() {
        return post;
    }

    public PersonCenterSchoolInfo getSchoolInfo() {
        return schoolInfo;
    }

    /** The coach the user follows. */
    public Coach getCoachInfo() {
        return coachInfo;
    }

    /** How many users the user follows. */
    public int getFollow_count() {
        return follow_count;
    }

    /** How many users follow the user. */
    public int getFans_count() {
        return fans_count;
    }
}
