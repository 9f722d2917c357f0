/*
 * Groups the three parts of a reply notice. quote and post share the ReplyToMeModel type, so the
 * user's earlier reply and the new one are read the same way.
 */
package cn.branonex.drivingexam.model.chelun;

import cn.branonex.drivingexam.model.forum.ForumTopicModel;

/** A notice of a reply to the user: the user's quoted reply, the topic and the new reply. */
public class ReplyMeMsgModel {

    private ReplyToMeModel quote;
    private ForumTopicModel topic;
    private ReplyToMeModel post;

    public ReplyToMeModel getQuote() {
        return quote;
    }

    public ForumTopicModel getTopic() {
        return topic;
    }

    public ReplyToMeModel getPost() {
        return post;
    }
}
