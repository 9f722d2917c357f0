/*
 * Holds home_type as a string, so checks compare it with "2", not with the number 2.
 */
package cn.branonex.wzsearch.model.forum;

/** A tag of a topic; home_type "2" shows the tag on the topic's page. */
public class TopicTagsModel {

    public String home_type;
}
