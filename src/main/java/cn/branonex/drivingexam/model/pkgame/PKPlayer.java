/*
 * Holds one player of a past game; whether uid or id is filled depends on the game type.
 */
package cn.branonex.drivingexam.model.pkgame;

/**
 * A player of a past game: uid in friends' games, id in random ones.
 */
public class PKPlayer {

    public String uid;
    public String id;
    public String avatar;
    public String name;
}
