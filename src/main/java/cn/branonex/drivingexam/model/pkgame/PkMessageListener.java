/*
 * Receives each parsed PKMessage from the game server; implementers check getCmd to pick the
 * messages they handle.
 */
package cn.branonex.drivingexam.model.pkgame;

/**
 * Hears the game server's messages; PKGameManager calls it on the main thread.
 */
public interface PkMessageListener {

    void onMessage(PKMessage message);
}
