/*
 * Builds the string keys for a topic and for its reply list, e.g. "topic_42" and
 * "topic_replies_42" for tid 42.
 */
package cn.branonex.drivingexam.ui.bbs.forum.helper;

/** The keys under which ChatApi keeps a topic's last answers. */
public class CacheKeys {

    public static String topicKey(String tid) {
        return "topic_" + tid;
    }

    public static String replyListKey(String tid) {
        return "topic_replies_" + tid;
    }
}
