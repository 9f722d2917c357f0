/*
 * Holds the friends' room fields that the game server sends; PKMessage.toPKData reads them from a
 * message's data object.
 */
package cn.branonex.drivingexam.model.pkgame;

import java.io.Serializable;

/**
 * A friends' room as the game server sends it.
 */
public class PKData implements Serializable {

    /** The five-character code that friends enter to join. */
    public String room_key;
    /** 1, 2 or 3: the answer time of the room's config (3, 5 or 10 minutes by default). */
    public int time;
    /** 1 = subject one, 4 = subject four. */
    public int course;
    /**
     * The number of questions the room's game asks.
     */
    public int questions_count;
    /** True when the greeting brought the user back into this room. */
    public boolean isRestart;
}
