/*
 * Holds one message the user sent. Gson fills msg, ctime and status, while the two-argument
 * constructor builds a message on the device.
 */
package cn.branonex.drivingexam.model.chelun;

/** A private message the user sent: its text, when (ctime, seconds) and whether it went out (status "1", "0" failed). */
public class ChatMessage {

    private String msg;
    private String ctime;
    private String status;
    /** Still on its way; only on this device. */
    private transient boolean sending;

    public ChatMessage() {
    }

    /**
     * status stays null and sending stays false until their setters are called.
     */
    public ChatMessage(String msg, String ctime) {
        this.msg = msg;
        this.ctime = ctime;
    }

    public String getMsg() {
        return msg;
    }

    public String getCtime() {
        return ctime;
    }

    public String getStatus() {
        return status;
    }

    /**
     * status is a String, so compare it with "1".equals(status) and not with ==.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isSending() {
        return sending;
    }

    /**
     * sending is transient, so serialization neither writes it nor restores it.
     */
    public void setSending(boolean sending) {
        this.sending = sending;
    }
}
