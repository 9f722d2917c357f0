/*
 * Holds one player's game result: id, avatar and name, the count of right answers, and the times
 * of the last answer and of the whole play, in seconds.
 */
package cn.branonex.drivingexam.model.pkgame;

/**
 * A player's result in a game.
 */
public class MemberItemVO {

    public String id;
    public String avatar;
    public String name;
    /** Right answers. */
    public int right;
    /** When the player handed in the last answer (seconds). */
    public long last_submit_time;
    /** Seconds taken. */
    public long used_time;
}
