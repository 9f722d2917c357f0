// Part of the stand-in API server (see StubServer): the coach list, coach cards, my coach and its
// scores.
package cn.branonex.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Comparator;
import java.util.List;

/**
 * Kinds: "super_coaches" (a coach's card: cid, mobile, cityid, district_id, tags[], authstatus,
 * card{name, headimg, jx, stars, stuCount, svip, ...}, classes, images, fields, sparring, ...; cid
 * is the coach's id among "appoint_coaches" too), "coach_notifications" (content, ctime),
 * "coach_menus" (name, url, hot) and "exam_scores" (uid, course 1|3, time, addtime ms, score). A
 * learner's coach is the one bound in "appoint_users" (hasBind 1 confirmed, 2 waiting for the
 * coach); learners' comments on a coach are its "coach_comments".
 */
final class SuperCoachRoutes {

    private static final Gson GSON = new Gson();

    private SuperCoachRoutes() {
    }

    static void install(StubServer server) {
        Store store = server.store();

        // cityid, district_id, tag ("" for any), sort (auth: verified only, bonus: with coupons,
        // num: most students first, else as stored), page (from 1), limit.
        server.route("supercoach/list", req -> {
            String sort = String.valueOf(req.str("sort"));
            List<JsonObject> coaches = store.list("super_coaches", c -> any(req, "cityid", c, "cityid")
                    && any(req, "district_id", c, "district_id")
                    && (empty(req.str("tag")) || c.getAsJsonArray("tags").contains(new JsonPrimitive(req.str("tag"))))
                    && (!sort.equals("auth") || c.get("authstatus").getAsInt() == 1)
                    && (!sort.equals("bonus") || c.has("bonus") && c.getAsJsonObject("bonus").get("bonusvalue").getAsInt() > 0));
            if (sort.equals("num")) {
                coaches.sort(Comparator.comparingInt((JsonObject c) -> card(c).get("stuCount").getAsInt()).reversed());
            }
            int page = req.integer("page", 1);
            int limit = req.integer("limit", 20);
            JsonArray rows = new JsonArray();
            for (JsonObject c : Store.page(coaches, (page - 1) * limit, limit)) {
                JsonObject row = new JsonObject();
                row.add("cid", c.get("cid"));
                row.add("mobile", c.get("mobile"));
                for (String field : new String[]{"name", "headimg", "jx", "stuCount", "stars", "svip"}) {
                    row.add(field, card(c).get(field));
                }
                row.add("auth", c.get("authstatus"));
                rows.add(row);
            }
            JsonObject data = new JsonObject();
            data.addProperty("lastpage", page * limit >= coaches.size());
            data.add("infolist", rows);
            return data;
        });

        // mobile or cid.
        server.route("supercoach/card", req -> {
            JsonObject coach = empty(req.str("mobile")) ? store.find("super_coaches", "cid", req.str("cid"))
                    : store.find("super_coaches", "mobile", req.str("mobile"));
            if (coach == null) {
                throw new StubServer.ApiError(0, "该教练不存在");
            }
            return coach;
        });

        // mobile: the card of a coach who offers sparring.
        server.route("supercoach/sparring", req -> {
            JsonObject coach = store.find("super_coaches", "mobile", req.str("mobile"));
            if (coach == null || !coach.has("sparring")) {
                throw new StubServer.ApiError(0, "该陪练不存在");
            }
            return coach;
        });

        // cid: the newest ten comments, the average stars and the count.
        server.route("supercoach/comments", req -> {
            List<JsonObject> comments = store.list("coach_comments", c -> Store.is(c, "coachId", req.str("cid")));
            comments.sort(Comparator.comparingLong((JsonObject c) -> c.get("ctime").getAsLong()).reversed());
            double sum = 0;
            for (JsonObject c : comments) {
                sum += c.get("stars").getAsDouble();
            }
            JsonObject data = new JsonObject();
            data.addProperty("stars", comments.isEmpty() ? 0 : sum / comments.size());
            data.addProperty("total", comments.size());
            data.add("infolist", GSON.toJsonTree(Store.page(comments, 0, 10)));
            return data;
        });

        server.route("supercoach/notifications", req -> {
            List<JsonObject> notices = store.list("coach_notifications", n -> true);
            notices.sort(Comparator.comparingLong((JsonObject n) -> n.get("ctime").getAsLong()).reversed());
            return notices;
        });

        // phone: the learner's coach with the binding, next practice and scores, and the menus.
        server.route("supercoach/mycoach", req -> {
            JsonObject user = store.find("users", "phone", req.str("phone"));
            if (user == null) {
                throw new StubServer.ApiError(0, "请先登录");
            }
            String uid = user.get("uid").getAsString();
            JsonObject data = new JsonObject();
            data.add("menuList", GSON.toJsonTree(store.list("coach_menus", m -> true)));
            data.add("hotMenuList", GSON.toJsonTree(store.list("coach_menus", m -> m.has("hot"))));
            JsonObject binding = binding(store, uid, null);
            if (binding == null) {
                return data;
            }
            String cid = binding.get("coachId").getAsString();
            JsonObject coach = store.find("super_coaches", "cid", cid);
            JsonObject appointCoach = store.find("appoint_coaches", "coachId", cid);
            data.addProperty("checkIn", coach == null ? 0 : 1);
            JsonObject base = new JsonObject();
            base.addProperty("cid", cid);
            if (coach != null) {
                for (String field : new String[]{"name", "stars", "stuCount"}) {
                    base.add(field, card(coach).get(field));
                }
                base.add("avatar", card(coach).get("headimg"));
                base.add("schoolname", card(coach).get("jx"));
                base.add("auth", coach.get("authstatus"));
                base.add("realmobile", coach.get("mobile"));
                base.add("frozen", coach.get("frozen"));
                data.add("welfare_info", coach.get("welfare_info"));
            } else if (appointCoach != null) {
                base.add("name", appointCoach.get("name"));
                base.add("avatar", appointCoach.get("avatar"));
                base.add("stars", appointCoach.get("stars"));
            }
            JsonObject mine = new JsonObject();
            mine.add("baseinfo", base);
            mine.add("exam", coach == null ? null : coach.get("exam"));
            JsonObject cst = new JsonObject();
            cst.add("cst_status", binding.get("hasBind"));
            mine.add("cstinfo", cst);
            List<JsonObject> booked = store.list("appointments", a -> Store.is(a, "uid", uid) && Store.is(a, "coachId", cid)
                    && a.get("status").getAsInt() == 0);
            booked.sort(Comparator.comparingLong((JsonObject a) -> a.get("startTime").getAsLong()));
            if (!booked.isEmpty()) {
                JsonObject next = new JsonObject();
                long start = booked.get(0).get("startTime").getAsLong();
                next.addProperty("starttime", start);
                next.add("endtime", booked.get(0).get("endTime"));
                next.addProperty("schdate", start - (start + 8 * 3600) % 86400);
                mine.add("dateCarInfo", next);
            }
            JsonObject scores = new JsonObject();
            scores.add("kemu1", scores(store, uid, 1));
            scores.add("kemu4", scores(store, uid, 3));
            mine.add("scorelist", scores);
            data.add("coach", mine);
            return data;
        });

        // uid, coach_id: ends the learner's binding to the coach, freeing the coach's place.
        server.route("supercoach/unbind", req -> {
            String cid = req.str("coach_id");
            if (binding(store, req.str("uid"), cid) == null) {
                throw new StubServer.ApiError(0, "你没有绑定该教练");
            }
            store.change("appoint_users", "uid", req.str("uid"), u -> {
                for (String course : new String[]{"course2Status", "course3Status"}) {
                    JsonObject s = u.getAsJsonObject("bindCoach").getAsJsonObject(course);
                    if (s != null && Store.is(s, "coachId", cid) && s.get("hasBind").getAsInt() > 0) {
                        s.addProperty("hasBind", 0);
                        s.addProperty("coachId", "");
                        s.addProperty("needBind", 1);
                    }
                }
            });
            store.change("appoint_coaches", "coachId", cid, c -> {
                c.addProperty("leftBindAmount", c.get("leftBindAmount").getAsInt() + 1);
                c.addProperty("studentTotal", c.get("studentTotal").getAsInt() - 1);
            });
            return null;
        });

        // ac_token, scores (JSON: [{course, userdTime, create (s), examScore}]): keeps the
        // signed-in learner's exams.
        server.route("supercoach/scores/upload", req -> {
            String uid = ForumRoutes.signedIn(store, req);
            for (JsonElement e : JsonParser.parseString(req.str("scores")).getAsJsonArray()) {
                JsonObject record = e.getAsJsonObject();
                JsonObject score = new JsonObject();
                score.addProperty("uid", uid);
                score.add("course", record.get("course"));
                score.add("time", record.get("userdTime"));
                score.addProperty("addtime", record.get("create").getAsLong() * 1000);
                score.add("score", record.get("examScore"));
                store.add("exam_scores", score);
            }
            return null;
        });
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    /** Whether the parameter is absent or empty, or the record's field holds it. */
    private static boolean any(StubServer.Req req, String param, JsonObject record, String field) {
        return empty(req.str(param)) || Store.is(record, field, req.str(param));
    }

    private static JsonObject card(JsonObject coach) {
        return coach.getAsJsonObject("card");
    }

    /** The learner's binding (course 2, else 3) to the coach (any coach when cid is null); null when none. */
    private static JsonObject binding(Store store, String uid, String cid) {
        JsonObject user = store.find("appoint_users", "uid", uid);
        for (String course : new String[]{"course2Status", "course3Status"}) {
            JsonElement s = user == null ? null : user.getAsJsonObject("bindCoach").get(course);
            if (s != null && s.isJsonObject() && s.getAsJsonObject().get("hasBind").getAsInt() > 0
                    && (cid == null || Store.is(s.getAsJsonObject(), "coachId", cid))) {
                return s.getAsJsonObject();
            }
        }
        return null;
    }

    /** The learner's scores of a course (1 or 3), newest first. */
    private static JsonElement scores(Store store, String uid, int course) {
        List<JsonObject> scores = store.list("exam_scores", s -> Store.is(s, "uid", uid) && s.get("course").getAsInt() == course);
        scores.sort(Comparator.comparingLong((JsonObject s) -> s.get("addtime").getAsLong()).reversed());
        return GSON.toJsonTree(scores);
    }
}
