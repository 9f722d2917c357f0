// Part of the stand-in API server (see StubServer): articles.
package cn.branonex.stubserver;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

/**
 * Articles (kind "articles": articleid, tid of its forum topic, type, title, src_name, content
 * (HTML), images, imgs, video, detail_type, title_type, source_type, view_count, coach_info,
 * json, vid of the video whose tips it is), votes ("supports": uid, articleid, support "2"
 * useful / "1" not useful) and shares ("share_stats": articleid, channel).
 */
final class InfoRoutes {

    private InfoRoutes() {
    }

    static void install(StubServer server) {
        Store store = server.store();
        // articleid: the article, read once more, with the viewer's vote.
        server.route("info/detail", req -> {
            String id = req.str("articleid");
            if (store.change("articles", "articleid", id, a -> a.addProperty("view_count", a.get("view_count").getAsInt() + 1)) == 0) {
                throw new StubServer.ApiError(0, "资讯不存在");
            }
            JsonObject info = store.find("articles", "articleid", id);
            String uid = ForumRoutes.viewer(store, req);
            List<JsonObject> votes = store.list("supports", s -> Store.is(s, "articleid", id) && Store.is(s, "uid", uid));
            info.addProperty("support", votes.isEmpty() ? "0" : votes.get(0).get("support").getAsString());
            JsonObject data = new JsonObject();
            data.add("info", info);
            return data;
        });
        // tid: the id of the article whose topic it is (info_tid), nothing when there is none.
        server.route("info/id_by_tid", req -> {
            JsonObject info = store.find("articles", "tid", req.str("tid"));
            JsonObject data = new JsonObject();
            if (info != null) data.add("info_tid", info.get("articleid"));
            return data;
        });
        // articleid, useful 1|0, cancel 1|0: the viewer's vote, or (cancel) none.
        server.route("info/support", req -> {
            String uid = ForumRoutes.signedIn(store, req);
            String id = req.str("articleid");
            if (store.find("articles", "articleid", id) == null) throw new StubServer.ApiError(0, "资讯不存在");
            store.remove("supports", s -> Store.is(s, "articleid", id) && Store.is(s, "uid", uid));
            String support = req.integer("cancel", 0) == 1 ? "0" : req.integer("useful", 0) == 1 ? "2" : "1";
            if (!"0".equals(support)) {
                JsonObject vote = new JsonObject();
                vote.addProperty("uid", uid);
                vote.addProperty("articleid", id);
                vote.addProperty("support", support);
                store.add("supports", vote);
            }
            JsonObject data = new JsonObject();
            data.addProperty("support", support);
            return data;
        });
        // articleid, channel: counts a share; answers the article's share count.
        server.route("info/share_stats", req -> {
            JsonObject share = new JsonObject();
            share.addProperty("articleid", req.str("articleid"));
            share.addProperty("channel", req.str("channel"));
            store.add("share_stats", share);
            JsonObject data = new JsonObject();
            data.addProperty("count", store.list("share_stats", s -> Store.is(s, "articleid", req.str("articleid"))).size());
            return data;
        });
        // articleid: the three most read other articles.
        server.route("info/hot", req -> {
            List<JsonObject> others = store.list("articles", a -> !Store.is(a, "articleid", req.str("articleid")));
            others.sort(Comparator.comparingInt((JsonObject a) -> -a.get("view_count").getAsInt()));
            return Store.page(others, 0, 3);
        });
        // vid, start, limit: a page of the video's tips.
        server.route("info/video_topics", req -> Store.page(store.list("articles", a -> Store.is(a, "vid", req.str("vid"))),
                req.integer("start", 0), req.integer("limit", 20)));
    }
}
