/*
 * Carries a like change for one topic together with the object that posted it, so a receiver can
 * ignore changes it posted itself.
 */
package cn.branonex.drivingexam.event;

/** A topic was liked or unliked (EventBus); the screen that did it knows itself as the source. */
public class ZanChangedEvent {

    private final Object source;
    private final String tid;
    private final boolean zan;

    public ZanChangedEvent(Object source, String tid, boolean zan) {
        this.source = source;
        this.tid = tid;
        this.zan = zan;
    }

    /**
     * Compares by identity, not equals: only the exact object passed as source matches.
     */
    public boolean isFromSelf(Object self) {
        return source == self;
    }

    public String getTid() {
        return tid;
    }

    public boolean isZan() {
        return zan;
    }
}
