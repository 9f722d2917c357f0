/*
 * Holds the callback type that room screens pass with their room requests. Every callback has an
 * empty default, so a screen overrides only the ones it shows.
 */
package cn.branonex.drivingexam.manager.pkgame;

/**
 * Friends' rooms of the PK game; see PKRoomApi for the requests.
 */
public class PKRoomManager {

    /**
     * What becomes of a room request: onStart, then onSuccess when it went out to the game
     * server, or onFailure with onReconnecting (no connection yet; one is being opened) or
     * onNetworkError (the connection broke), then onFinish. A screen overrides what it shows.
     */
    public static abstract class NetworkStatusListener {

        /**
         * Called first, before any outcome callback.
         */
        public void onStart() {
        }

        public void onSuccess() {
        }

        public void onFailure() {
        }

        /**
         * Called last, after whichever outcome was reported.
         */
        public void onFinish() {
        }

        public void onReconnecting() {
        }

        public void onNetworkError() {
        }

        /**
         * The four callbacks from here on are outside the request sequence described above; their
         * defaults do nothing too.
         */
        public void onConnected() {
        }

        public void onNetworkConnected() {
        }

        public void onDisconnected() {
        }

        public void onNetworkRecovered() {
        }
    }
}
