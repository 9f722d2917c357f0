// Part of the stand-in API server (see StubServer): forum homes, city forums and topic tags.
package cn.branonex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * A forum's home over ForumRoutes' kinds: the forum with its counts, its pinned topics (type flag
 * 1; isglobal 1 for site-wide ones) and its topics by tab. A city forum has a city_id; a topic
 * tag ("tags" of a forum) holds the topics whose tag_id is its id.
 */
final class ForumHomeRoutes {

    private ForumHomeRoutes() {
    }

    static void install(StubServer server) {
        Store store = server.store();
        // fid: the forum, with how many topics it has and those with their replies (all_posts).
        server.route("forum/info", req -> {
            JsonObject forum = forum(store, req.str("fid"));
            String fid = forum.get("fid").getAsString();
            List<JsonObject> topics = store.list("topics", t -> Store.is(t, "fid", fid));
            int posts = topics.size();
            for (JsonObject topic : topics) {
                posts += store.list("replies", r -> Store.is(r, "tid", topic.get("tid").getAsString()) && !Store.is(r, "type", "1")).size();
            }
            forum.remove("managers");
            forum.remove("sub_managers");
            forum.addProperty("topics", String.valueOf(topics.size()));
            forum.addProperty("all_posts", String.valueOf(posts));
            return forum;
        });
        // fid: the forum's pinned topics, and the site-wide ones.
        server.route("forum/top_pins", req -> {
            String fid = forum(store, req.str("fid")).get("fid").getAsString();
            JsonObject data = topics(store, req, t -> (flags(t) & QuestionRoutes.PINNED) != 0 && (Store.is(t, "fid", fid) || Store.is(t, "isglobal", "1")));
            data.remove("user");
            return data;
        });
        // fid, tag_id (absent: all; "-1": the essence, type flag 8), start, limit: topics, newest first.
        server.route("forum/topics", req -> {
            String fid = forum(store, req.str("fid")).get("fid").getAsString();
            String tag = req.str("tag_id");
            return topics(store, req, t -> Store.is(t, "fid", fid) && (tag == null
                    || "-1".equals(tag) && (flags(t) & QuestionRoutes.ESSENCE) != 0 || Store.is(t, "tag_id", tag)));
        });
        // The cities that have a forum: {id (the city), fid, name}.
        server.route("forum/cities", req -> {
            JsonArray cities = new JsonArray();
            for (JsonObject forum : store.list("forums", f -> f.has("city_id"))) {
                JsonObject city = new JsonObject();
                city.add("id", forum.get("city_id"));
                city.add("fid", forum.get("fid"));
                city.add("name", forum.get("name"));
                cities.add(city);
            }
            return cities;
        });
        // tag_id: the tag (tag_info: id, name and the forum it belongs to) and its topics, newest first.
        server.route("tag/topics", req -> {
            String tag = req.str("tag_id");
            for (JsonObject forum : store.list("forums", f -> true)) {
                for (JsonElement t : forum.has("tags") ? forum.getAsJsonArray("tags") : new JsonArray()) {
                    if (Store.is(t.getAsJsonObject(), "id", tag)) {
                        JsonObject info = t.getAsJsonObject().deepCopy();
                        info.add("fid", forum.get("fid"));
                        JsonObject data = topics(store, req, topic -> Store.is(topic, "tag_id", tag));
                        data.add("tag_info", info);
                        return data;
                    }
                }
            }
            throw new StubServer.ApiError(0, "话题不存在");
        });
    }

    private static JsonObject forum(Store store, String fid) throws StubServer.ApiError {
        JsonObject forum = fid == null ? null : store.find("forums", "fid", fid);
        if (forum == null) throw new StubServer.ApiError(0, "论坛不存在");
        return forum;
    }

    private static int flags(JsonObject topic) {
        return topic.has("type") ? Integer.parseInt(topic.get("type").getAsString()) : 0;
    }

    /**
     * The topics that pass, newest first, a page (start, limit; all when not sent), as the viewer
     * sees them (topic), with their authors (user, by uid).
     */
    static JsonObject topics(Store store, StubServer.Req req, Predicate<JsonObject> filter) {
        return topics(store, req, filter, null);
    }

    /** The same, ordered first by order (may be null) over the topics as the viewer sees them. */
    static JsonObject topics(Store store, StubServer.Req req, Predicate<JsonObject> filter, Comparator<JsonObject> order) {
        String viewer = ForumRoutes.viewer(store, req);
        List<JsonObject> topics = store.list("topics", filter);
        topics.replaceAll(topic -> ForumRoutes.topicView(store, topic, viewer));
        Comparator<JsonObject> newest = Comparator.comparingLong((JsonObject t) -> t.get("tid").getAsLong()).reversed();
        topics.sort(order == null ? newest : order.thenComparing(newest));
        topics = Store.page(topics, req.integer("start", 0), req.integer("limit", topics.size()));
        JsonArray list = new JsonArray();
        JsonObject users = new JsonObject();
        for (JsonObject topic : topics) {
            list.add(topic);
            String uid = topic.get("uid").getAsString();
            users.add(uid, ForumRoutes.userView(store, uid, topic.get("fid").getAsString()));
        }
        JsonObject data = new JsonObject();
        data.add("topic", list);
        data.add("user", users);
        return data;
    }
}
