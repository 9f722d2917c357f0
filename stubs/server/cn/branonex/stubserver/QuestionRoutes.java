// Part of the stand-in API server (see StubServer): questions, their answers and the ranking of
// the users whose answers were adopted; the forum managers' essence and pin marks.
package cn.branonex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

/**
 * Questions are topics with the type flag 0x100 (tag_id their tag), solved once an answer was
 * adopted (good_answer 1). The ranking ("question_ranks": period 1 the week, 2 the month, uid,
 * adopts, yesterday = the place held yesterday) counts adopted answers; today's place follows from
 * the counts. Reports go to "reports" (uid, tid, pid, reason).
 */
final class QuestionRoutes {

    static final int PINNED = 1;
    static final int ESSENCE = 8;

    private QuestionRoutes() {
    }

    static void install(StubServer server) {
        Store store = server.store();
        // type (1 the unsolved of all tags, 2 the viewer's own, 3 the solved and 4 the unsolved of
        // the tag, of all tags when none is given), index 1 the most replied first (else the
        // newest), start, limit.
        server.route("question/list", req -> {
            int type = req.integer("type", 1);
            String tag = req.str("tag");
            String viewer = type == 2 ? ForumRoutes.signedIn(store, req) : null;
            return ForumHomeRoutes.topics(store, req, t -> (ForumRoutes.flags(t) & ForumRoutes.QUESTION) != 0
                    && (type == 2 ? Store.is(t, "uid", viewer) : type == 1 || tag == null || tag.isEmpty() || Store.is(t, "tag_id", tag))
                    && (type == 2 || Store.is(t, "good_answer", "1") == (type == 3)),
                    req.integer("index", 0) == 1 ? Comparator.comparingInt((JsonObject t) -> -t.get("posts").getAsInt()) : null);
        });
        // type 1 the week, 2 the month: the users by adopted answers, each with today's place, and
        // the viewer's own entry (mine) when they are ranked.
        server.route("question/rank", req -> {
            String viewer = ForumRoutes.viewer(store, req);
            List<JsonObject> ranks = store.list("question_ranks", r -> Store.is(r, "period", req.str("type")));
            ranks.sort(Comparator.comparingInt((JsonObject r) -> -r.get("adopts").getAsInt())
                    .thenComparing(r -> r.get("uid").getAsString()));
            JsonArray list = new JsonArray();
            JsonObject data = new JsonObject();
            for (JsonObject rank : ranks) {
                String uid = rank.get("uid").getAsString();
                JsonObject user = ForumRoutes.userView(store, uid, "");
                if (user == null) continue;
                user.addProperty("adopts", rank.get("adopts").getAsString());
                user.addProperty("today", list.size() + 1);
                user.add("yesterday", rank.get("yesterday"));
                list.add(user);
                if (uid.equals(viewer)) data.add("mine", user);
            }
            data.add("list", list);
            return data;
        });
        // tid: code 1 when the viewer may edit the topic.
        server.route("topic/can_edit", req -> {
            String uid = ForumRoutes.signedIn(store, req);
            JsonObject topic = ForumRoutes.topic(store, req.str("tid"));
            if (!Store.is(topic, "uid", uid)) throw new StubServer.ApiError(0, "只能编辑自己的话题");
            if ((ForumRoutes.flags(topic) & ForumRoutes.LOCKED) != 0) throw new StubServer.ApiError(0, "该话题已锁定，不能编辑");
            if (Store.is(topic, "good_answer", "1")) throw new StubServer.ApiError(0, "问题已采纳答案，不能再编辑");
            return null;
        });
        // tid: a manager marks the topic as essence, or pins it (time: since when), or takes it back.
        server.route("topic/essence", req -> mark(store, req, ESSENCE, true));
        server.route("topic/unessence", req -> mark(store, req, ESSENCE, false));
        server.route("topic/pin", req -> mark(store, req, PINNED, true));
        server.route("topic/unpin", req -> mark(store, req, PINNED, false));
        // pid, tid: code 1 when the question's author may adopt the reply; a warning (code 2) with
        // if_continue 1 when another answer was liked more, 0 when its author is banned.
        server.route("reply/check_good_answer", req -> {
            String uid = ForumRoutes.signedIn(store, req);
            JsonObject topic = ForumRoutes.topic(store, req.str("tid"));
            JsonObject reply = ForumRoutes.reply(store, req.str("pid"));
            if (!Store.is(topic, "uid", uid) || (ForumRoutes.flags(topic) & ForumRoutes.QUESTION) == 0
                    || Store.is(topic, "good_answer", "1") || !ForumRoutes.live(reply, topic) || Store.is(reply, "uid", uid)) {
                throw new StubServer.ApiError(0, "不能采纳这条回复");
            }
            JsonObject data = new JsonObject();
            if (ForumRoutes.banned(store, reply.get("uid").getAsString(), topic.get("fid").getAsString())) {
                data.addProperty("if_continue", 0);
                throw new StubServer.ApiError(2, "该用户在小黑屋中，不能采纳他的回答", data);
            }
            int likes = ForumRoutes.likes(store, reply);
            if (store.list("replies", r -> ForumRoutes.live(r, topic)).stream().anyMatch(r -> ForumRoutes.likes(store, r) > likes)) {
                data.addProperty("if_continue", 1);
                throw new StubServer.ApiError(2, "还有更多人赞同的回答，确定采纳这条吗？", data);
            }
            return null;
        });
        // tid, pid (may be absent), reason: the viewer reports a topic or a reply.
        server.route("topic/report", req -> {
            String uid = ForumRoutes.signedIn(store, req);
            String tid = ForumRoutes.topic(store, req.str("tid")).get("tid").getAsString();
            String pid = req.str("pid") == null ? "" : ForumRoutes.reply(store, req.str("pid")).get("pid").getAsString();
            if (!store.list("reports", r -> Store.is(r, "uid", uid) && Store.is(r, "tid", tid) && Store.is(r, "pid", pid)).isEmpty()) {
                throw new StubServer.ApiError(0, "你已经举报过了");
            }
            JsonObject report = new JsonObject();
            report.addProperty("uid", uid);
            report.addProperty("tid", tid);
            report.addProperty("pid", pid);
            report.addProperty("reason", req.str("reason"));
            store.add("reports", report);
            return null;
        });
    }

    private static Object mark(Store store, StubServer.Req req, int flag, boolean on) throws StubServer.ApiError {
        String uid = ForumRoutes.signedIn(store, req);
        JsonObject topic = ForumRoutes.topic(store, req.str("tid"));
        if (ForumRoutes.power(store, topic.get("fid").getAsString(), uid) == 0) throw new StubServer.ApiError(0, "没有权限");
        int type = on ? ForumRoutes.flags(topic) | flag : ForumRoutes.flags(topic) & ~flag;
        store.change("topics", "tid", topic.get("tid").getAsString(), t -> {
            t.addProperty("type", String.valueOf(type));
            if (flag == PINNED) t.addProperty("pinned", on ? req.str("time") : "");
        });
        return null;
    }

    /** An answer of the user was adopted: it counts in this week's and this month's ranking. */
    static void adopted(Store store, String uid) {
        for (String period : new String[]{"1", "2"}) {
            if (store.list("question_ranks", r -> Store.is(r, "uid", uid) && Store.is(r, "period", period)).isEmpty()) {
                JsonObject rank = new JsonObject();
                rank.addProperty("period", period);
                rank.addProperty("uid", uid);
                rank.addProperty("adopts", 0);
                rank.addProperty("yesterday", 0);
                store.add("question_ranks", rank);
            }
            store.change("question_ranks", "uid", uid, r -> {
                if (Store.is(r, "period", period)) r.addProperty("adopts", r.get("adopts").getAsInt() + 1);
            });
        }
    }
}
