// Part of the stand-in API server (see StubServer): the routes of schools, classes, orders, live
// lessons and the learner's school comments.
package cn.branonex.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Collections;

/**
 * Kinds: "schools" (id, name, address, mode, realAuth, hasAuthCoach, contactTels), "classes" (id,
 * schoolId, name, price, desc, mode, consultNum, fenqi_msg_info), "orders" (id, classId and the
 * fields of the order page), "lives" (course, title, teacher, startTime), "school_comments" (id,
 * schoolId, uid, nick, avatar, stars, content, ctime); written here: "consults",
 * "submitted_schools".
 */
final class SchoolRoutes {

    private static final Gson GSON = new Gson();

    private SchoolRoutes() {
    }

    static void install(StubServer server) {
        Store store = server.store();
        // school_id: the school with its classes.
        server.route("school/detail", req -> {
            JsonObject school = found(store.find("schools", "id", req.str("school_id")), "驾校不存在");
            school.add("classes", GSON.toJsonTree(store.list("classes", c -> Store.is(c, "schoolId", req.str("school_id")))));
            return school;
        });
        // name, city_id, uid: stores the suggested school.
        server.route("school/submit", req -> {
            String name = req.str("name");
            if (name == null || name.trim().isEmpty()) throw new StubServer.ApiError(0, "请输入驾校名称");
            JsonObject school = new JsonObject();
            school.addProperty("name", name.trim());
            school.addProperty("cityId", req.str("city_id"));
            school.addProperty("uid", req.str("uid"));
            return store.add("submitted_schools", school, "id");
        });
        server.route("class/detail", req -> classInfo(store, req.str("class_id")));
        // order_id: the class the order was placed for.
        server.route("class/history", req ->
                classInfo(store, found(store.find("orders", "id", req.str("order_id")), "订单不存在").get("classId").getAsString()));
        // type (1 online, 2 phone), class_id, modle_id: records the enquiry; an online one counts for the class.
        server.route("class/consult", req -> {
            JsonObject consult = new JsonObject();
            for (String key : new String[]{"type", "class_id", "modle_id", "uid"}) consult.addProperty(key, req.str(key));
            store.add("consults", consult, "id");
            if ("1".equals(req.str("type"))) {
                store.change("classes", "id", req.str("class_id"), c -> c.addProperty("consultNum",
                        c.has("consultNum") ? c.get("consultNum").getAsInt() + 1 : 1));
            }
            return "success";
        });
        server.route("order/detail", req -> found(store.find("orders", "id", req.str("order_id")), "订单不存在"));
        // course, offset, limit: a page of the course's live lessons, {rows}.
        server.route("live/list", req -> Collections.singletonMap("rows", Store.page(
                store.list("lives", l -> Store.is(l, "course", req.str("course"))), req.integer("offset", 0), req.integer("limit", 20))));
        // ac_token: the signed-in learner's comments on schools.
        server.route("school/comment/mine", req -> {
            String uid = uid(store, req);
            return store.list("school_comments", c -> Store.is(c, "uid", uid));
        });
        // comment_id, ac_token: deletes the learner's own comment; answers "success".
        server.route("school/comment/delete", req -> {
            JsonObject comment = found(store.find("school_comments", "id", req.str("comment_id")), "评价不存在");
            if (!Store.is(comment, "uid", uid(store, req))) throw new StubServer.ApiError(0, "评价不存在");
            store.remove("school_comments", "id", req.str("comment_id"));
            return "success";
        });
    }

    private static JsonObject classInfo(Store store, String classId) throws StubServer.ApiError {
        JsonObject classInfo = found(store.find("classes", "id", classId), "班型不存在");
        classInfo.add("school", store.find("schools", "id", classInfo.get("schoolId").getAsString()));
        return classInfo;
    }

    private static JsonObject found(JsonObject record, String missing) throws StubServer.ApiError {
        if (record == null) throw new StubServer.ApiError(0, missing);
        return record;
    }

    /** The signed-in user of the request's ac_token. */
    private static String uid(Store store, StubServer.Req req) throws StubServer.ApiError {
        JsonObject user = req.str("ac_token") == null ? null : store.find("users", "token", req.str("ac_token"));
        if (user == null) throw new StubServer.ApiError(0, "请先登录");
        return user.get("uid").getAsString();
    }
}
