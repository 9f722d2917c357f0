// Stand-in for the PK game server, which is not rebuilt: a socket on loopback, one line of JSON per
// message each way, over the stand-in API server's store. It greets a signed-in player with their
// record, the room choices and any room or game they are in, makes rooms and lets friends join
// them by code. The games themselves are not played here.
package cn.branonex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Random;

/**
 * Requests {"action": login (uid) | create_room (time 1-3, course 1|4) | enter_room (room_key) |
 * result_shown}; answers {"cmd": 10000 greeting | -60001 ready | 10001 room made | 10003 room
 * joined | -60003 no such room, "data": ...}. Kinds: "pk_config" (one record: times, quesitons,
 * wait_refresh_time), "pk_history" (the record), "pk_rooms" (room_key, time, course,
 * questions_count, creator, members[uid]), "pk_games" (uid, game: the game the player is in).
 */
public final class PKGameServer {

    private final ServerSocket server;
    private final Store store;
    private final Random random = new Random();

    private PKGameServer(Store store) throws IOException {
        this.store = store;
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accepting = new Thread(this::accept, "pk-game-server");
        accepting.setDaemon(true);
        accepting.start();
    }

    /** Starts a server on loopback, on a free port. */
    public static PKGameServer start(Store store) throws IOException {
        return new PKGameServer(store);
    }

    /** host:port, the app's pk_game_address setting. */
    public String address() {
        return server.getInetAddress().getHostAddress() + ":" + server.getLocalPort();
    }

    private void accept() {
        while (true) {
            try {
                Socket client = server.accept();
                Thread serving = new Thread(() -> serve(client), "pk-game-client");
                serving.setDaemon(true);
                serving.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket c = client;
             BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8));
             Writer out = new OutputStreamWriter(c.getOutputStream(), StandardCharsets.UTF_8)) {
            String uid = "";
            for (String line; (line = in.readLine()) != null; ) {
                JsonObject request = JsonParser.parseString(line).getAsJsonObject();
                switch (request.get("action").getAsString()) {
                    case "login":
                        uid = request.get("uid").getAsString();
                        send(out, 10000, greeting(uid));
                        send(out, -60001, null);
                        break;
                    case "create_room":
                        send(out, 10001, createRoom(uid, request.get("time").getAsInt(), request.get("course").getAsInt()));
                        break;
                    case "enter_room":
                        JsonObject room = enterRoom(uid, request.get("room_key").getAsString());
                        send(out, room == null ? -60003 : 10003, room);
                        break;
                    case "result_shown":
                        store.remove("pk_games", "uid", uid);
                        break;
                    default:
                        break;
                }
            }
        } catch (IOException | RuntimeException e) {
            // the player went away
        }
    }

    private JsonObject config() {
        return store.list("pk_config", c -> true).get(0);
    }

    private JsonObject greeting(String uid) {
        JsonObject data = new JsonObject();
        data.add("wait_refresh_time", config().get("wait_refresh_time"));
        int win = store.list("pk_history", g -> Store.is(g, "uid", uid) && Store.is(g, "is_winner", "1")).size();
        JsonObject stat = new JsonObject();
        stat.addProperty("win", win);
        stat.addProperty("lose", store.list("pk_history", g -> Store.is(g, "uid", uid)).size() - win);
        data.add("stat", stat);
        JsonObject config = new JsonObject();
        config.add("times", config().get("times"));
        config.add("quesitons", config().get("quesitons"));
        data.add("config", config);
        JsonObject game = store.find("pk_games", "uid", uid);
        List<JsonObject> rooms = store.list("pk_rooms", r -> r.getAsJsonArray("members").contains(new JsonPrimitive(uid)));
        data.addProperty("status", game != null ? 2 : rooms.isEmpty() ? 0 : 1);
        if (game != null) data.add("game", game.get("game"));
        if (!rooms.isEmpty()) data.add("room", rooms.get(0));
        return data;
    }

    private JsonObject createRoom(String uid, int time, int course) {
        String key;
        do {
            key = String.format("%05d", random.nextInt(100000));
        } while (store.find("pk_rooms", "room_key", key) != null);
        JsonObject room = new JsonObject();
        room.addProperty("room_key", key);
        room.addProperty("time", time);
        room.addProperty("course", course);
        room.add("questions_count", config().getAsJsonObject("quesitons").get(String.valueOf(time)));
        room.addProperty("creator", uid);
        JsonArray members = new JsonArray();
        members.add(uid);
        room.add("members", members);
        store.add("pk_rooms", room);
        return room;
    }

    /** Adds the player to the room with this code; null when there is none. */
    private JsonObject enterRoom(String uid, String key) {
        store.change("pk_rooms", "room_key", key, r -> {
            JsonArray members = r.getAsJsonArray("members");
            if (!members.contains(new JsonPrimitive(uid))) members.add(uid);
        });
        return store.find("pk_rooms", "room_key", key);
    }

    private static void send(Writer out, int cmd, JsonElement data) throws IOException {
        JsonObject message = new JsonObject();
        message.addProperty("cmd", cmd);
        if (data != null) message.add("data", data);
        out.write(message + "\n");
        out.flush();
    }
}
