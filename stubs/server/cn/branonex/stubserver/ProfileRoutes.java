// Part of the stand-in API server (see StubServer): user profiles, follows and private messages.
package cn.branonex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Profiles of the users: "users" with "profiles" (uid, gender, city_name, wallpaper, sign,
 * school_id of "schools", coach_id of "appoint_coaches", coach_card of a user who is a coach),
 * follows ("follows": uid follows follow_uid) and private messages ("messages": mid, from_uid,
 * to_uid, msg, ctime, status). A user banned from any forum ("bans") is shown as banned.
 */
final class ProfileRoutes {

    private ProfileRoutes() {
    }

    static void install(StubServer server) {
        Store store = server.store();
        // nick, signature, email (those sent): changes the signed-in user's profile.
        server.route("user/update", req -> {
            String uid = ForumRoutes.signedIn(store, req);
            String nick = req.str("nick");
            String sign = req.str("signature");
            String email = req.str("email");
            if (nick == null && sign == null && email == null) throw new StubServer.ApiError(0, "没有要修改的资料");
            if (nick != null && nick.trim().isEmpty()) throw new StubServer.ApiError(0, "昵称不能为空");
            store.change("users", "uid", uid, u -> {
                if (nick != null) u.addProperty("nick", nick.trim());
                if (sign != null) u.addProperty("sign", sign);
                if (email != null) u.addProperty("email", email);
            });
            return null;
        });
        // uid: the user as the viewer sees them, their latest topic and reply, and the follow counts.
        server.route("user/info", req -> {
            String uid = user(store, req.str("uid"));
            String viewer = ForumRoutes.viewer(store, req);
            JsonObject data = new JsonObject();
            data.add("base_info", profile(store, uid, viewer));
            JsonArray topics = ForumHomeRoutes.topics(store, req, t -> Store.is(t, "uid", uid)).getAsJsonArray("topic");
            if (topics.size() > 0) data.add("topic", topics.get(0));
            data.add("post", reminders(store, uid, viewer, 0, 1));
            data.addProperty("follow_count", store.list("follows", f -> Store.is(f, "uid", uid)).size());
            data.addProperty("fans_count", store.list("follows", f -> Store.is(f, "follow_uid", uid)).size());
            return data;
        });
        // uid: the user's driving school, the coach they follow and their own coach card.
        server.route("user/school_coach", req -> {
            JsonObject profile = store.find("profiles", "uid", user(store, req.str("uid")));
            JsonObject data = new JsonObject();
            JsonObject school = profile == null ? null : store.find("schools", "id", text(profile, "school_id"));
            if (school != null) {
                JsonObject info = new JsonObject();
                info.add("name", school.get("name"));
                info.add("schoolId", school.get("id"));
                data.add("schoolInfo", info);
            }
            JsonObject coach = profile == null ? null : store.find("appoint_coaches", "coachId", text(profile, "coach_id"));
            if (coach != null) data.add("coachInfo", coach);
            if (profile != null && profile.has("coach_card")) data.add("coachCard", profile.get("coach_card"));
            return data;
        });
        server.route("user/follow", req -> follow(store, req, true));
        server.route("user/unfollow", req -> follow(store, req, false));
        // uid, type (follow: whom uid follows; fans: who follows uid): the users, as the viewer sees them.
        server.route("user/follows", req -> {
            String uid = user(store, req.str("uid"));
            boolean fans = "fans".equals(req.str("type"));
            JsonArray users = new JsonArray();
            for (JsonObject f : store.list("follows", f -> Store.is(f, fans ? "follow_uid" : "uid", uid))) {
                users.add(profile(store, text(f, fans ? "uid" : "follow_uid"), ForumRoutes.viewer(store, req)));
            }
            return users;
        });
        // uid, start, limit: the user's topics, newest first.
        server.route("user/topics", req -> {
            String uid = user(store, req.str("uid"));
            return ForumHomeRoutes.topics(store, req, t -> Store.is(t, "uid", uid));
        });
        // uid, start, limit: the user's replies, newest first, as reminders.
        server.route("user/replies", req -> reminders(store, user(store, req.str("uid")), ForumRoutes.viewer(store, req),
                req.integer("start", 0), req.integer("limit", 20)));
        // to_uid, msg: the signed-in user's message to the user.
        server.route("message/send", req -> {
            String from = ForumRoutes.signedIn(store, req);
            String to = user(store, req.str("to_uid"));
            String msg = req.str("msg") == null ? "" : req.str("msg").trim();
            if (msg.isEmpty()) throw new StubServer.ApiError(0, "消息不能为空");
            JsonObject message = new JsonObject();
            message.addProperty("from_uid", from);
            message.addProperty("to_uid", to);
            message.addProperty("msg", msg);
            message.addProperty("ctime", String.valueOf(System.currentTimeMillis() / 1000));
            message.addProperty("status", "1");
            store.add("messages", message, "mid");
            return null;
        });
        // to_uid: the signed-in user's messages to the user, oldest first.
        server.route("message/list", req -> {
            String from = ForumRoutes.signedIn(store, req);
            List<JsonObject> messages = store.list("messages", m -> Store.is(m, "from_uid", from) && Store.is(m, "to_uid", req.str("to_uid")));
            messages.sort(Comparator.comparingLong(m -> m.get("mid").getAsLong()));
            return messages;
        });
    }

    private static String text(JsonObject record, String field) {
        return record.has(field) && !record.get(field).isJsonNull() ? record.get(field).getAsString() : "";
    }

    private static String user(Store store, String uid) throws StubServer.ApiError {
        if (uid == null || store.find("users", "uid", uid) == null) throw new StubServer.ApiError(0, "用户不存在");
        return uid;
    }

    /** A user with their profile, counts and ban, and whether they and the viewer follow each other. */
    static JsonObject profile(Store store, String uid, String viewer) {
        JsonObject user = ForumRoutes.userView(store, uid, "");
        JsonObject profile = store.find("profiles", "uid", uid);
        // What user/update stored on the user record wins over the profile's own field.
        for (Map.Entry<String, JsonElement> field : profile == null ? new JsonObject().entrySet() : profile.entrySet()) {
            String key = field.getKey().equals("coach_card") ? "coachCard" : field.getKey();
            if (!user.has(key)) user.add(key, field.getValue());
        }
        user.addProperty("is_ban", store.list("bans", b -> Store.is(b, "uid", uid)).isEmpty() ? 0 : 1);
        user.addProperty("is_following", follows(store, viewer, uid) ? 1 : 0);
        user.addProperty("is_follower", follows(store, uid, viewer) ? 1 : 0);
        user.addProperty("topics", String.valueOf(store.list("topics", t -> Store.is(t, "uid", uid)).size()));
        user.addProperty("posts", String.valueOf(store.list("replies", r -> Store.is(r, "uid", uid) && !Store.is(r, "type", "1")).size()));
        return user;
    }

    private static boolean follows(Store store, String uid, String other) {
        return !store.list("follows", f -> Store.is(f, "uid", uid) && Store.is(f, "follow_uid", other)).isEmpty();
    }

    /**
     * A page of the user's live replies, newest first, each as a reminder: the reply (post), its
     * topic and the reply it quotes (quote, with imgs, its picture count), with the quoted authors (users).
     */
    private static JsonObject reminders(Store store, String uid, String viewer, int start, int limit) {
        List<JsonObject> replies = store.list("replies", r -> Store.is(r, "uid", uid) && !Store.is(r, "type", "1"));
        replies.sort(Comparator.comparingLong((JsonObject r) -> r.get("pid").getAsLong()).reversed());
        JsonArray remind = new JsonArray();
        JsonObject users = new JsonObject();
        for (JsonObject reply : Store.page(replies, start, limit)) {
            JsonObject item = new JsonObject();
            item.add("post", reply);
            JsonObject topic = store.find("topics", "tid", text(reply, "tid"));
            if (topic != null) item.add("topic", ForumRoutes.topicView(store, topic, viewer));
            JsonObject quote = store.find("replies", "pid", text(reply, "quote_pid"));
            if (quote != null) {
                quote.addProperty("imgs", String.valueOf(quote.has("img") ? quote.getAsJsonArray("img").size() : 0));
                item.add("quote", quote);
                users.add(text(quote, "uid"), ForumRoutes.userView(store, text(quote, "uid"), text(topic == null ? quote : topic, "fid")));
            }
            remind.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("remind", remind);
        data.add("users", users);
        return data;
    }

    private static Object follow(Store store, StubServer.Req req, boolean add) throws StubServer.ApiError {
        String uid = ForumRoutes.signedIn(store, req);
        String other = user(store, req.str("uid"));
        if (uid.equals(other)) throw new StubServer.ApiError(0, "不能关注自己");
        if (add == follows(store, uid, other)) throw new StubServer.ApiError(0, add ? "已经关注过了" : "还没有关注");
        if (add) {
            JsonObject follow = new JsonObject();
            follow.addProperty("uid", uid);
            follow.addProperty("follow_uid", other);
            store.add("follows", follow);
        } else {
            store.remove("follows", f -> Store.is(f, "uid", uid) && Store.is(f, "follow_uid", other));
        }
        return null;
    }
}
