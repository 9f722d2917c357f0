/*
 * Builds the create-room and enter-room requests as JSON with an action field and sends them over
 * the shared PKGameManager connection. Every request calls the listener in order: onStart first,
 * then the outcome callbacks, then onFinish. The server's answer does not come back here; it
 * arrives through the message listeners.
 */
package cn.branonex.drivingexam.model.pkgame;

import cn.branonex.drivingexam.manager.pkgame.PKGameManager;
import cn.branonex.drivingexam.manager.pkgame.PKRoomManager;

import com.google.gson.JsonObject;

/**
 * Friends' room requests over the PK game connection. The listener hears whether a request went
 * out; the server answers through the message listeners (10001 created, 10003 joined, -60003 no
 * room with that code).
 */
public class PKRoomApi {

    /** timeType 1, 2, 3 (3, 5, 10 minutes by default); courseType 1 or 4. */
    public static void createRoom(int timeType, int courseType, String userId, PKRoomManager.NetworkStatusListener listener) {
        JsonObject request = new JsonObject();
        request.addProperty("action", "create_room");
        request.addProperty("time", timeType);
        request.addProperty("course", courseType);
        request.addProperty("uid", userId);
        send(request, listener);
    }

    public static void enterRoom(String roomKey, PKRoomManager.NetworkStatusListener listener) {
        JsonObject request = new JsonObject();
        request.addProperty("action", "enter_room");
        request.addProperty("room_key", roomKey);
        send(request, listener);
    }

    private static void send(JsonObject request, PKRoomManager.NetworkStatusListener listener) {
        PKGameManager manager = PKGameManager.getInstance();
        // onStart comes before the connection check, so it is heard on both paths.
        listener.onStart();
        // With no connection the request is dropped, not queued. A connect is started, and the
        // listener hears onReconnecting, onFailure and onFinish at once, so the request has to be
        // made again once the connection is up.
        if (!manager.isConnected()) {
            manager.connect();
            listener.onReconnecting();
            listener.onFailure();
            listener.onFinish();
            return;
        }
        // The callback only tells whether the request was written to the connection. onSuccess
        // does not mean the room exists; the server tells that by message, for example -60003 for
        // an unknown code.
        manager.send(request, sent -> {
            if (sent) {
                listener.onSuccess();
            } else {
                listener.onNetworkError();
                listener.onFailure();
            }
            listener.onFinish();
        });
    }
}
