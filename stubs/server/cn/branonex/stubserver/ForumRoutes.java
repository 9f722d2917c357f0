// Part of the stand-in API server (see StubServer): the forum's topics and replies.
package cn.branonex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Forums (kind "forums": fid, name, intro, tags, managers [uid], sub_managers {uid: power bits,
 * 1 delete replies, 2 ban}), topics ("topics": tid, fid, uid, title, content, type flags, good_answer),
 * replies ("replies": pid, tid, uid, quote_pid, content, type "1" when deleted, good_answer),
 * likes ("topic_likes": uid, tid; "reply_likes": uid, pid), favourites ("favorites": uid, type, tid)
 * and bans ("bans": uid, fid, reason). Counts and the viewer's flags are worked out on each read;
 * the viewer is the user whose token (ac_token) came with the request.
 */
final class ForumRoutes {

    static final int QUESTION = 0x100;
    static final int LOCKED = 0x20;

    private ForumRoutes() {
    }

    static void install(StubServer server) {
        Store store = server.store();
        // tid: the topic with its author, forum and likers, as the viewer sees them.
        server.route("topic/detail", req -> {
            JsonObject topic = topic(store, req.str("tid"));
            String fid = topic.get("fid").getAsString();
            JsonObject data = new JsonObject();
            data.add("topic", topicView(store, topic, viewer(store, req)));
            data.add("user", userView(store, topic.get("uid").getAsString(), fid));
            data.add("forum", store.find("forums", "fid", fid));
            JsonArray likers = new JsonArray();
            for (JsonObject like : store.list("topic_likes", l -> Store.is(l, "tid", topic.get("tid").getAsString()))) {
                likers.add(userView(store, like.get("uid").getAsString(), fid));
            }
            data.add("admire_users", likers);
            return data;
        });
        // tid, order (1: newest first), limit, pos: a page of floors (a reply and the replies under it).
        server.route("topic/double_deck", req -> floors(store, req, false));
        // The same, the most liked floors first.
        server.route("topic/double_zan_deck", req -> floors(store, req, true));
        // tid, start or pos, limit, order, type (2: the topic author's only): a page of replies.
        server.route("topic/replies", req -> {
            JsonObject topic = topic(store, req.str("tid"));
            String author = topic.get("uid").getAsString();
            List<JsonObject> replies = store.list("replies", r -> live(r, topic) && (req.integer("type", 1) != 2 || Store.is(r, "uid", author)));
            replies.sort(byPid(req.integer("order", 0) == 1));
            int start = cursor(req);
            List<JsonObject> page = Store.page(replies, start, req.integer("limit", 20));
            JsonObject data = page(store, topic, page, viewer(store, req));
            data.addProperty("pos", start + page.size() < replies.size() ? String.valueOf(start + page.size()) : "");
            return data;
        });
        // tid: its three most liked replies.
        server.route("topic/selected_replies", req -> {
            JsonObject topic = topic(store, req.str("tid"));
            List<JsonObject> liked = new ArrayList<>();
            for (JsonObject r : store.list("replies", r -> live(r, topic))) {
                if (likes(store, r) > 0) liked.add(r);
            }
            liked.sort(Comparator.comparingInt((JsonObject r) -> -likes(store, r)).thenComparing(byPid(false)));
            return page(store, topic, Store.page(liked, 0, 3), viewer(store, req));
        });
        server.route("topic/admire", req -> like(store, req, "topic_likes", "tid", topic(store, req.str("tid")).get("tid").getAsString(), true));
        server.route("topic/cancel_admire", req -> like(store, req, "topic_likes", "tid", topic(store, req.str("tid")).get("tid").getAsString(), false));
        server.route("reply/admire", req -> like(store, req, "reply_likes", "pid", reply(store, req.str("pid")).get("pid").getAsString(), true));
        server.route("reply/cancel_admire", req -> like(store, req, "reply_likes", "pid", reply(store, req.str("pid")).get("pid").getAsString(), false));
        // pid, tid: the author of a question adopts another user's reply as its answer.
        server.route("reply/good_answer", req -> {
            String uid = signedIn(store, req);
            JsonObject topic = topic(store, req.str("tid"));
            JsonObject reply = reply(store, req.str("pid"));
            if (!Store.is(topic, "uid", uid)) throw new StubServer.ApiError(0, "只有楼主可以采纳");
            if ((flags(topic) & QUESTION) == 0) throw new StubServer.ApiError(0, "只有问答帖可以采纳答案");
            if (Store.is(topic, "good_answer", "1")) throw new StubServer.ApiError(0, "已经采纳过答案了");
            if (!Store.is(reply, "tid", topic.get("tid").getAsString()) || Store.is(reply, "uid", uid)) {
                throw new StubServer.ApiError(0, "不能采纳这条回复");
            }
            store.change("topics", "tid", topic.get("tid").getAsString(), t -> t.addProperty("good_answer", 1));
            store.change("replies", "pid", reply.get("pid").getAsString(), r -> r.addProperty("good_answer", 1));
            QuestionRoutes.adopted(store, reply.get("uid").getAsString());
            return null;
        });
        // tid, quote_pid (may be absent), content: the viewer's reply; answers it with the topic, author and quote.
        server.route("reply/create", req -> {
            String uid = signedIn(store, req);
            JsonObject topic = topic(store, req.str("tid"));
            String tid = topic.get("tid").getAsString();
            String fid = topic.get("fid").getAsString();
            if ((flags(topic) & LOCKED) != 0) throw new StubServer.ApiError(0, "该话题已锁定，不能回复");
            if (banned(store, uid, fid)) throw new StubServer.ApiError(0, "你已被关小黑屋，暂不能回复");
            String content = req.str("content") == null ? "" : req.str("content").trim();
            if (content.isEmpty()) throw new StubServer.ApiError(0, "回复内容不能为空");
            String quotePid = req.str("quote_pid");
            JsonObject quote = quotePid == null || quotePid.isEmpty() ? null : reply(store, quotePid);
            JsonObject reply = new JsonObject();
            reply.addProperty("tid", tid);
            reply.addProperty("uid", uid);
            reply.addProperty("quote_pid", quote == null ? "" : quotePid);
            reply.addProperty("content", content);
            reply.addProperty("type", "0");
            reply.addProperty("created", String.valueOf(System.currentTimeMillis() / 1000));
            reply = store.add("replies", reply, "pid");
            JsonObject data = new JsonObject();
            data.add("post", replyView(store, reply, uid));
            data.add("topic", topicView(store, topic, uid));
            JsonObject users = new JsonObject();
            users.add(uid, userView(store, uid, fid));
            data.add("user", users);
            if (quote != null) data.add("quote", replyView(store, quote, uid));
            return data;
        });
        // tid, pid, is_ban, reason: deletes the viewer's own reply, or as a manager anyone's,
        // with is_ban 1 also banning its author from the forum.
        server.route("reply/delete", req -> {
            String uid = signedIn(store, req);
            JsonObject reply = reply(store, req.str("pid"));
            String fid = topic(store, reply.get("tid").getAsString()).get("fid").getAsString();
            String author = reply.get("uid").getAsString();
            boolean ban = req.integer("is_ban", 0) == 1;
            int power = power(store, fid, uid);
            if (!author.equals(uid) && (power & 1) == 0 || ban && (power & 2) == 0) {
                throw new StubServer.ApiError(0, "没有权限");
            }
            store.change("replies", "pid", reply.get("pid").getAsString(), r -> r.addProperty("type", "1"));
            if (ban && !banned(store, author, fid)) {
                ban(store, author, fid, req.str("reason"));
            }
            return null;
        });
        // uid, fid, reason: a manager lifts a user's ban from the forum.
        server.route("forum/unban", req -> {
            String fid = mayBan(store, req);
            if (!banned(store, req.str("uid"), fid)) throw new StubServer.ApiError(0, "该用户没有被关小黑屋");
            store.remove("bans", b -> Store.is(b, "uid", req.str("uid")) && Store.is(b, "fid", fid));
            return null;
        });
        // tid, reason, is_ban: the author or a manager deletes a topic; is_ban 1 also bans its author.
        server.route("topic/delete", req -> {
            String uid = signedIn(store, req);
            JsonObject topic = topic(store, req.str("tid"));
            String fid = topic.get("fid").getAsString();
            String author = topic.get("uid").getAsString();
            boolean ban = req.integer("is_ban", 0) == 1;
            int power = power(store, fid, uid);
            if (!author.equals(uid) && (power & 1) == 0 || ban && (power & 2) == 0) throw new StubServer.ApiError(0, "没有权限");
            store.remove("topics", "tid", topic.get("tid").getAsString());
            if (ban && !banned(store, author, fid)) ban(store, author, fid, req.str("reason"));
            return null;
        });
        // tid: a manager closes the topic to replies (type flag 0x20), or opens it again.
        server.route("topic/lock", req -> lock(store, req, true));
        server.route("topic/unlock", req -> lock(store, req, false));
        // tid, fid: a manager recommends the topic for the site-wide essence (kind "essence_recommends").
        server.route("topic/recommend_essence", req -> {
            String uid = signedIn(store, req);
            JsonObject topic = topic(store, req.str("tid"));
            if (power(store, topic.get("fid").getAsString(), uid) == 0) throw new StubServer.ApiError(0, "没有权限");
            JsonObject recommend = new JsonObject();
            recommend.add("tid", topic.get("tid"));
            recommend.addProperty("uid", uid);
            store.add("essence_recommends", recommend);
            return null;
        });
        server.route("topic/favorite", req -> favorite(store, req, true));
        server.route("topic/unfavorite", req -> favorite(store, req, false));
        // tid (to edit an own topic) or fid (absent: the first forum), title, content, question 1:
        // the topic, with its author.
        server.route("topic/post", req -> {
            String uid = signedIn(store, req);
            String title = req.str("title") == null ? "" : req.str("title").trim();
            String content = req.str("content") == null ? "" : req.str("content").trim();
            if (title.isEmpty() || content.isEmpty()) throw new StubServer.ApiError(0, "标题和内容都不能为空");
            String tid = req.str("tid");
            if (tid != null && !tid.isEmpty()) {
                if (!Store.is(topic(store, tid), "uid", uid)) throw new StubServer.ApiError(0, "只能编辑自己的话题");
                store.change("topics", "tid", tid, t -> {
                    t.addProperty("title", title);
                    t.addProperty("content", content);
                });
            } else {
                String fid = req.str("fid");
                List<JsonObject> forums = store.list("forums", f -> fid == null || fid.isEmpty() || Store.is(f, "fid", fid));
                if (forums.isEmpty()) throw new StubServer.ApiError(0, "论坛不存在");
                String forum = forums.get(0).get("fid").getAsString();
                if (banned(store, uid, forum)) throw new StubServer.ApiError(0, "你已被关小黑屋，暂不能发帖");
                JsonObject topic = new JsonObject();
                topic.addProperty("fid", forum);
                topic.addProperty("tag_id", req.str("tag_id"));
                topic.addProperty("uid", uid);
                topic.addProperty("title", title);
                topic.addProperty("content", content);
                topic.addProperty("type", req.integer("question", 0) == 1 ? String.valueOf(QUESTION) : "0");
                topic.addProperty("created", String.valueOf(System.currentTimeMillis() / 1000));
                tid = store.add("topics", topic, "tid").get("tid").getAsString();
            }
            JsonObject saved = topic(store, tid);
            JsonObject data = new JsonObject();
            data.add("topic", topicView(store, saved, uid));
            data.add("user", userView(store, uid, saved.get("fid").getAsString()));
            return data;
        });
    }

    /** The uid of the user whose token came with the request; null when none did. */
    static String viewer(Store store, StubServer.Req req) {
        String token = req.str("ac_token");
        JsonObject user = token == null || token.isEmpty() ? null : store.find("users", "token", token);
        return user == null ? null : user.get("uid").getAsString();
    }

    static String signedIn(Store store, StubServer.Req req) throws StubServer.ApiError {
        String uid = viewer(store, req);
        if (uid == null) throw new StubServer.ApiError(0, "请先登录");
        return uid;
    }

    static JsonObject topic(Store store, String tid) throws StubServer.ApiError {
        JsonObject topic = tid == null ? null : store.find("topics", "tid", tid);
        if (topic == null) throw new StubServer.ApiError(0, "该帖子不存在");
        return topic;
    }

    static JsonObject reply(Store store, String pid) throws StubServer.ApiError {
        JsonObject reply = pid == null ? null : store.find("replies", "pid", pid);
        if (reply == null || Store.is(reply, "type", "1")) throw new StubServer.ApiError(0, "该回复不存在");
        return reply;
    }

    static boolean live(JsonObject reply, JsonObject topic) {
        return Store.is(reply, "tid", topic.get("tid").getAsString()) && !Store.is(reply, "type", "1");
    }

    static int flags(JsonObject topic) {
        return topic.has("type") ? Integer.parseInt(topic.get("type").getAsString()) : 0;
    }

    private static Comparator<JsonObject> byPid(boolean newestFirst) {
        Comparator<JsonObject> order = Comparator.comparingLong(r -> r.get("pid").getAsLong());
        return newestFirst ? order.reversed() : order;
    }

    /** The list position a page starts at: the cursor pos, else start. */
    private static int cursor(StubServer.Req req) {
        String pos = req.str("pos");
        return pos == null || pos.isEmpty() ? req.integer("start", 0) : Integer.parseInt(pos);
    }

    static int likes(Store store, JsonObject reply) {
        return store.list("reply_likes", l -> Store.is(l, "pid", reply.get("pid").getAsString())).size();
    }

    /**
     * The powers of a user in a forum: 3 (delete and ban) for a manager of it or of the whole site
     * (a user's is_manager 1), a sub-manager's bits, else 0.
     */
    static int power(Store store, String fid, String uid) {
        JsonObject user = store.find("users", "uid", uid);
        if (user != null && Store.is(user, "is_manager", "1")) return 3;
        JsonObject forum = store.find("forums", "fid", fid);
        if (forum == null) return 0;
        if (forum.has("managers") && forum.getAsJsonArray("managers").contains(new com.google.gson.JsonPrimitive(uid))) return 3;
        JsonElement sub = forum.has("sub_managers") ? forum.getAsJsonObject("sub_managers").get(uid) : null;
        return sub == null ? 0 : sub.getAsInt();
    }

    private static String mayBan(Store store, StubServer.Req req) throws StubServer.ApiError {
        String fid = req.str("fid");
        if ((power(store, fid, signedIn(store, req)) & 2) == 0) throw new StubServer.ApiError(0, "没有权限");
        return fid;
    }

    static boolean banned(Store store, String uid, String fid) {
        return !store.list("bans", b -> Store.is(b, "uid", uid) && Store.is(b, "fid", fid)).isEmpty();
    }

    private static void ban(Store store, String uid, String fid, String reason) {
        JsonObject ban = new JsonObject();
        ban.addProperty("uid", uid);
        ban.addProperty("fid", fid);
        ban.addProperty("reason", reason == null ? "" : reason);
        store.add("bans", ban);
    }

    /** Adds or removes the viewer's like; a like given twice is refused with code 18. */
    private static Object like(Store store, StubServer.Req req, String kind, String field, String id, boolean add)
            throws StubServer.ApiError {
        String uid = signedIn(store, req);
        boolean liked = !store.list(kind, l -> Store.is(l, "uid", uid) && Store.is(l, field, id)).isEmpty();
        if (add == liked) throw new StubServer.ApiError(add ? 18 : 0, add ? "已经赞过了" : "还没有赞过");
        if (add) {
            JsonObject like = new JsonObject();
            like.addProperty("uid", uid);
            like.addProperty(field, id);
            store.add(kind, like);
        } else {
            store.remove(kind, l -> Store.is(l, "uid", uid) && Store.is(l, field, id));
        }
        return null;
    }

    private static Object lock(Store store, StubServer.Req req, boolean locked) throws StubServer.ApiError {
        String uid = signedIn(store, req);
        JsonObject topic = topic(store, req.str("tid"));
        if (power(store, topic.get("fid").getAsString(), uid) == 0) throw new StubServer.ApiError(0, "没有权限");
        int type = locked ? flags(topic) | LOCKED : flags(topic) & ~LOCKED;
        store.change("topics", "tid", topic.get("tid").getAsString(), t -> t.addProperty("type", String.valueOf(type)));
        return null;
    }

    private static Object favorite(Store store, StubServer.Req req, boolean add) throws StubServer.ApiError {
        String uid = signedIn(store, req);
        String tid = topic(store, req.str("tid")).get("tid").getAsString();
        String type = req.str("type") == null ? "1" : req.str("type");
        boolean kept = isFavorite(store, uid, tid);
        if (add == kept) throw new StubServer.ApiError(0, add ? "已经收藏过了" : "还没有收藏");
        if (add) {
            JsonObject favorite = new JsonObject();
            favorite.addProperty("uid", uid);
            favorite.addProperty("type", type);
            favorite.addProperty("tid", tid);
            store.add("favorites", favorite);
        } else {
            store.remove("favorites", f -> Store.is(f, "uid", uid) && Store.is(f, "tid", tid));
        }
        return null;
    }

    private static boolean isFavorite(Store store, String uid, String tid) {
        return uid != null && !store.list("favorites", f -> Store.is(f, "uid", uid) && Store.is(f, "tid", tid)).isEmpty();
    }

    /** A topic with its reply and like counts and, for the viewer (may be null), its flags. */
    static JsonObject topicView(Store store, JsonObject topic, String viewer) {
        JsonObject view = topic.deepCopy();
        String tid = topic.get("tid").getAsString();
        String fid = topic.get("fid").getAsString();
        view.addProperty("posts", String.valueOf(store.list("replies", r -> live(r, topic)).size()));
        List<JsonObject> likes = store.list("topic_likes", l -> Store.is(l, "tid", tid));
        view.addProperty("admires", String.valueOf(likes.size()));
        view.addProperty("is_admire", likes.stream().anyMatch(l -> Store.is(l, "uid", viewer)) ? 1 : 0);
        view.addProperty("is_favorited", isFavorite(store, viewer, tid) ? 1 : 0);
        int power = viewer == null ? 0 : power(store, fid, viewer);
        view.addProperty("is_manager", power == 3 ? 1 : 0);
        view.addProperty("son_manager_power", power == 3 ? 0 : power);
        JsonObject forum = store.find("forums", "fid", fid);
        if (forum != null) view.add("forum_name", forum.get("name"));
        return view;
    }

    /** A user as others see them, is_ban telling whether they are banned from the forum fid. */
    static JsonObject userView(Store store, String uid, String fid) {
        JsonObject user = store.find("users", "uid", uid);
        if (user == null) return null;
        user.remove("token");
        user.remove("phone");
        user.addProperty("is_ban", banned(store, uid, fid) ? 1 : 0);
        return user;
    }

    private static JsonObject replyView(Store store, JsonObject reply, String viewer) {
        JsonObject view = reply.deepCopy();
        List<JsonObject> likes = store.list("reply_likes", l -> Store.is(l, "pid", reply.get("pid").getAsString()));
        view.addProperty("admires", String.valueOf(likes.size()));
        view.addProperty("admired", likes.stream().anyMatch(l -> Store.is(l, "uid", viewer)) ? 1 : 0);
        return view;
    }

    /** Replies with their authors (user, by uid) and the replies they quote (quote, by pid). */
    private static JsonObject page(Store store, JsonObject topic, List<JsonObject> replies, String viewer) {
        String fid = topic.get("fid").getAsString();
        JsonArray posts = new JsonArray();
        JsonObject users = new JsonObject();
        JsonObject quotes = new JsonObject();
        for (JsonObject reply : replies) {
            posts.add(replyView(store, reply, viewer));
            String uid = reply.get("uid").getAsString();
            users.add(uid, userView(store, uid, fid));
            String quotePid = reply.has("quote_pid") ? reply.get("quote_pid").getAsString() : "";
            JsonObject quote = quotePid.isEmpty() ? null : store.find("replies", "pid", quotePid);
            if (quote != null) {
                quotes.add(quotePid, replyView(store, quote, viewer));
                users.add(quote.get("uid").getAsString(), userView(store, quote.get("uid").getAsString(), fid));
            }
        }
        JsonObject data = new JsonObject();
        data.add("post", posts);
        data.add("user", users);
        data.add("quote", quotes);
        return data;
    }

    /**
     * A page of floors: the replies to the topic itself (ground), each with the pids of the replies
     * that quote it or its floor's replies (list, num); post holds them all.
     */
    private static JsonObject floors(Store store, StubServer.Req req, boolean byLikes) throws StubServer.ApiError {
        JsonObject topic = topic(store, req.str("tid"));
        List<JsonObject> replies = store.list("replies", r -> live(r, topic));
        replies.sort(byPid(false));
        Map<String, JsonObject> byPid = new HashMap<>();
        replies.forEach(r -> byPid.put(r.get("pid").getAsString(), r));
        Map<String, List<JsonObject>> threads = new HashMap<>();
        List<JsonObject> grounds = new ArrayList<>();
        for (JsonObject reply : replies) {
            JsonObject root = reply;
            for (int depth = 0; depth < replies.size() && byPid.containsKey(quoteOf(root)); depth++) {
                root = byPid.get(quoteOf(root));
            }
            if (root == reply) {
                grounds.add(reply);
            } else {
                threads.computeIfAbsent(root.get("pid").getAsString(), k -> new ArrayList<>()).add(reply);
            }
        }
        if (byLikes) {
            grounds.sort(Comparator.comparingInt((JsonObject r) -> -likes(store, r)).thenComparing(byPid(false)));
        } else if (req.integer("order", 0) == 1) {
            grounds.sort(byPid(true));
        }
        int start = cursor(req);
        List<JsonObject> page = Store.page(grounds, start, req.integer("limit", 20));
        List<JsonObject> all = new ArrayList<>();
        JsonArray floors = new JsonArray();
        for (JsonObject ground : page) {
            List<JsonObject> thread = threads.getOrDefault(ground.get("pid").getAsString(), new ArrayList<>());
            JsonObject floor = new JsonObject();
            floor.add("ground", ground.get("pid"));
            floor.addProperty("num", thread.size());
            JsonArray list = new JsonArray();
            thread.forEach(r -> list.add(r.get("pid")));
            floor.add("list", list);
            floors.add(floor);
            all.add(ground);
            all.addAll(thread);
        }
        JsonObject data = page(store, topic, all, viewer(store, req));
        data.add("floors", floors);
        data.addProperty("pos", start + page.size() < grounds.size() ? String.valueOf(start + page.size()) : "");
        return data;
    }

    private static String quoteOf(JsonObject reply) {
        return reply.has("quote_pid") ? reply.get("quote_pid").getAsString() : "";
    }
}
