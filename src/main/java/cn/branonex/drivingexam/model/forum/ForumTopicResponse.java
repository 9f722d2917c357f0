/*
 * An envelope for one topic's detail. data bundles the topic, its author, its forum and the users
 * who like it as separate objects, so the topic's uid and fid match user and forum.
 */
package cn.branonex.drivingexam.model.forum;

import cn.branonex.drivingexam.model.chelun.BaseResult;
import cn.branonex.drivingexam.model.chelun.UserInfo;

import java.util.List;

/** One topic with its author, its forum and the users who like it. */
public class ForumTopicResponse extends BaseResult {

    private ForumTopicData data;

    public ForumTopicData getData() {
        return data;
    }

    public static class ForumTopicData {

        private ForumTopicModel topic;
        private UserInfo user;
        private ForumModel forum;
        /**
         * Each entry is a full UserInfo, so names and avatars come with the list.
         */
        private List<UserInfo> admire_users;

        public ForumTopicModel getTopic() {
            return topic;
        }

        /** The topic's author. */
        public UserInfo getUser() {
            return user;
        }

        public ForumModel getForum() {
            return forum;
        }

        public List<UserInfo> getAdmire_users() {
            return admire_users;
        }
    }
}
