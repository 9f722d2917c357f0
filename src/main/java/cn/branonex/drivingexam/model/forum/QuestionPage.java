/*
 * Holds one page of question topics and, keyed by uid, the users who wrote them, so a topic's
 * author is looked up in the user map rather than carried in the topic.
 */
package cn.branonex.drivingexam.model.forum;

import cn.branonex.drivingexam.model.chelun.UserInfo;

import java.util.List;
import java.util.Map;

/** A page of questions (topic) with their authors by uid (user). */
public class QuestionPage {

    private List<ForumTopicModel> topic;
    private Map<String, UserInfo> user;

    public List<ForumTopicModel> getTopic() {
        return topic;
    }

    public Map<String, UserInfo> getUser() {
        return user;
    }
}
