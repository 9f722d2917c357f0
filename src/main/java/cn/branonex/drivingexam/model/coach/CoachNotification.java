/*
 * Holds one notice's text. content has no setter, so only deserialization fills it.
 */
package cn.branonex.drivingexam.model.coach;

/** A notice of the coach pages' roll bar (Gson). */
public class CoachNotification {

    private String content;

    public String getContent() {
        return content;
    }
}
