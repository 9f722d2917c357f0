/*
 * Keeps one shared MediaPlayer holder for the whole process. pause and stop check for a player
 * first, and stop releases it and clears the field, so a second stop does nothing.
 */
package cn.branonex.drivingexam.ui.bbs.forum.voice;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * The player of voice posts, on MediaPlayer. Screens pause it when they leave and stop it when
 * they finish; both do nothing while nothing plays.
 */
public class VoicePlayer {

    private static final VoicePlayer INSTANCE = new VoicePlayer();

    private MediaPlayer player;

    /**
     * The context is not used; every call gets the same instance.
     */
    public static VoicePlayer getInstance(Context context) {
        return INSTANCE;
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void stop() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }
}
