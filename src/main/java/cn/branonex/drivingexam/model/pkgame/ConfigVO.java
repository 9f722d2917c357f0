package cn.branonex.drivingexam.model.pkgame;

import java.util.Map;

/**
 * The room choices of the game server: by time type "1", "2", "3".
 */
public class ConfigVO {

    /** Answer time in seconds. */
    public Map<String, Integer> times;
    /** Question count. */
    public Map<String, Integer> quesitons;
}
