/*
 * Holds one past game of the user: its players, whether it was a friends' game, the player count,
 * when it was played, and whether the user won.
 */
package cn.branonex.drivingexam.model.pkgame;

import java.util.List;

/**
 * One past game of the user.
 */
public class PKHistoryRecordVO {

    public List<PKPlayer> players;
    /** 1 = friends' game, otherwise random. */
    public int pk_type;
    public int players_count;
    /** When it was played (seconds). */
    public long pk_time;
    /** 1 = the user won. */
    public int is_winner;
}
