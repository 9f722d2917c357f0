/*
 * Carries the uid of the user whose follow state the signed-in user just changed.
 */
package cn.branonex.drivingexam.event;

/** The signed-in user followed or unfollowed the user uid. */
public class FollowStatusEvent {

    public String uid;

    public FollowStatusEvent(String uid) {
        this.uid = uid;
    }
}
