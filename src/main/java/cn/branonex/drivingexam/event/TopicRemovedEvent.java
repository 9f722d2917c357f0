/*
 * Carries the id of a deleted topic, fixed at construction.
 */
package cn.branonex.drivingexam.event;

/** A topic was deleted (EventBus). */
public class TopicRemovedEvent {

    public final String tid;

    public TopicRemovedEvent(String tid) {
        this.tid = tid;
    }
}
