package cn.branonex.wzsearch.model.message;

/**
 * One forum notification of a JsonForumMsgModel page.
 */
public class ForumMsgModel {
}
