// Part of the stand-in API server (see StubServer): coaches, bindings, appointments and bookings.
package cn.branonex.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * Kinds: "appoint_users" (uid, classType, bindCoach{course2Status, course3Status}, leftTimes,
 * cancelTimes), "appoint_coaches" (coachId, profile, field, leftBindAmount, ifopen),
 * "coach_comments" (coachId, nick, stars, content, ctime), "appointments" (the Appointment fields,
 * uid, periodId), "course_tips" (key, readme), "datecar_periods" (id, coachId, schdate, starttime,
 * endtime, num, booked uids), "coach_follows" and "coach_invites" (uid, coachId), "coach_consults"
 * (uid, mobile), "exam_places" (ksdddh, kcmc, lxdz, lat, lng), "exam_plans" (ksdddh, certType,
 * course, ksrq, plan_list[]{yyrs, ksrs}).
 */
final class AppointRoutes {

    private static final Gson GSON = new Gson();

    private AppointRoutes() {
    }

    static void install(StubServer server) {
        Store store = server.store();

        server.route("appoint/userinfo", req -> store.find("appoint_users", "uid", req.str("uid")));

        server.route("appoint/course_tips", req -> {
            JsonObject tips = new JsonObject();
            for (JsonObject t : store.list("course_tips", t -> true)) {
                tips.add(t.get("key").getAsString(), t);
            }
            return tips;
        });

        // course, coach_id, uid: the coach with this learner's bind and booking marks.
        server.route("appoint/coach/detail", req -> {
            JsonObject coach = store.find("appoint_coaches", "coachId", req.str("coach_id"));
            if (coach == null) {
                throw new StubServer.ApiError(0, "教练不存在");
            }
            JsonObject status = bindStatus(store, req.str("uid"), req.integer("course", 2));
            boolean bound = status != null && status.get("hasBind").getAsInt() > 0
                    && Store.is(status, "coachId", req.str("coach_id"));
            coach.addProperty("hasBind", bound ? 1 : 0);
            coach.addProperty("isAppointment", store.list("appointments", a -> Store.is(a, "uid", req.str("uid"))
                    && Store.is(a, "coachId", req.str("coach_id"))).isEmpty() ? 0 : 1);
            return coach;
        });

        // coach_id, offset, limit: newest first, with the total.
        server.route("appoint/coach/comments", req -> {
            List<JsonObject> rows = store.list("coach_comments", c -> Store.is(c, "coachId", req.str("coach_id")));
            rows.sort(Comparator.comparingLong((JsonObject c) -> c.get("ctime").getAsLong()).reversed());
            JsonObject page = new JsonObject();
            page.add("rows", GSON.toJsonTree(Store.page(rows, req.integer("offset", 0), req.integer("limit", 10))));
            page.addProperty("total", rows.size());
            return page;
        });

        // coach_id, course, uid: binds the learner for the course, taking one of the coach's seats.
        server.route("appoint/coach/bind", req -> {
            String uid = req.str("uid");
            String coachId = req.str("coach_id");
            String course = "course" + req.integer("course", 2) + "Status";
            JsonObject status = bindStatus(store, uid, req.integer("course", 2));
            JsonObject coach = store.find("appoint_coaches", "coachId", coachId);
            if (status == null || coach == null) {
                throw new StubServer.ApiError(0, "无法绑定该教练");
            }
            if (status.get("hasBind").getAsInt() > 0) {
                throw new StubServer.ApiError(0, "你已绑定教练");
            }
            if (coach.get("leftBindAmount").getAsInt() <= 0) {
                throw new StubServer.ApiError(0, "该教练名额已满");
            }
            store.change("appoint_users", "uid", uid, u -> {
                JsonObject s = u.getAsJsonObject("bindCoach").getAsJsonObject(course);
                s.addProperty("hasBind", 1);
                s.addProperty("coachId", coachId);
                s.addProperty("needBind", 0);
            });
            store.change("appoint_coaches", "coachId", coachId, c -> {
                c.addProperty("leftBindAmount", c.get("leftBindAmount").getAsInt() - 1);
                c.addProperty("studentTotal", c.get("studentTotal").getAsInt() + 1);
            });
            return null;
        });

        server.route("appoint/detail", req -> {
            JsonObject appointment = store.find("appointments", "id", req.str("id"));
            if (appointment == null) {
                throw new StubServer.ApiError(0, "预约不存在");
            }
            return appointment;
        });

        // id: the cancellations of the appointment's learner.
        server.route("appoint/cancel_tips", req -> {
            JsonObject appointment = store.find("appointments", "id", req.str("id"));
            JsonObject user = appointment == null ? null : store.find("appoint_users", "uid", appointment.get("uid").getAsString());
            if (user == null) {
                throw new StubServer.ApiError(0, "预约不存在");
            }
            JsonObject tips = new JsonObject();
            tips.add("leftTimes", user.get("leftTimes"));
            tips.add("cancelTimes", user.get("cancelTimes"));
            return tips;
        });

        // id, uid: a booked appointment of the learner becomes cancelled; a practice cancellation
        // counts against the learner and frees the booked period.
        server.route("appoint/cancel", req -> {
            JsonObject appointment = store.find("appointments", "id", req.str("id"));
            if (appointment == null || !Store.is(appointment, "uid", req.str("uid"))
                    || appointment.get("status").getAsInt() != 0) {
                throw new StubServer.ApiError(0, "该预约不能取消");
            }
            store.change("appointments", "id", req.str("id"), a -> {
                a.addProperty("status", 1);
                a.addProperty("statusName", "已取消");
                a.addProperty("cancelTime", System.currentTimeMillis() / 1000);
            });
            if (appointment.get("courseType").getAsInt() == 1) {
                store.change("appoint_users", "uid", req.str("uid"), u -> {
                    u.addProperty("cancelTimes", u.get("cancelTimes").getAsInt() + 1);
                    u.addProperty("leftTimes", Math.max(0, u.get("leftTimes").getAsInt() - 1));
                });
            }
            if (appointment.has("periodId")) {
                store.change("datecar_periods", "id", appointment.get("periodId").getAsString(),
                        p -> p.getAsJsonArray("booked").remove(new JsonPrimitive(req.str("uid"))));
            }
            return null;
        });

        // uid, type: 2 not finished (booked, started), 1 finished, 3 cancelled; latest first.
        server.route("appoint/my_list", req -> {
            List<Integer> statuses = req.integer("type", 2) == 2 ? Arrays.asList(0, 2)
                    : req.integer("type", 2) == 3 ? Arrays.asList(1) : Arrays.asList(3, 4, 5, 6);
            List<JsonObject> mine = store.list("appointments", a -> Store.is(a, "uid", req.str("uid"))
                    && statuses.contains(a.get("status").getAsInt()));
            mine.sort(Comparator.comparingLong((JsonObject a) -> a.get("startTime").getAsLong()).reversed());
            return mine;
        });

        // uid: the bound coach's calendar; no data when the learner has no bound coach.
        server.route("datecar/info", req -> {
            JsonObject coach = boundCoach(store, req.str("uid"));
            if (coach == null) {
                return null;
            }
            List<JsonObject> periods = store.list("datecar_periods", p -> Store.is(p, "coachId", coach.get("coachId").getAsString()));
            TreeSet<String> dates = new TreeSet<>();
            for (JsonObject p : periods) {
                dates.add(p.get("schdate").getAsString());
            }
            JsonArray schs = new JsonArray();
            for (String date : dates) {
                JsonObject sch = new JsonObject();
                sch.addProperty("schdate", date);
                schs.add(sch);
            }
            JsonObject info = new JsonObject();
            info.add("coachname", coach.get("name"));
            info.add("coachface", coach.get("avatar"));
            info.add("ifopen", coach.get("ifopen"));
            info.addProperty("total_periods", periods.size());
            info.add("datecarschs", schs);
            return info;
        });

        // schdate, uid: the bound coach's periods of that date, with the bookings.
        server.route("datecar/periods", req -> {
            JsonObject coach = boundCoach(store, req.str("uid"));
            List<JsonObject> periods = coach == null ? new ArrayList<>() : store.list("datecar_periods",
                    p -> Store.is(p, "coachId", coach.get("coachId").getAsString()) && Store.is(p, "schdate", req.str("schdate")));
            periods.sort(Comparator.comparing((JsonObject p) -> p.get("starttime").getAsString()));
            for (JsonObject p : periods) {
                JsonArray booked = p.getAsJsonArray("booked");
                p.addProperty("appointnum", booked.size());
                p.addProperty("isappoint", booked.contains(new JsonPrimitive(req.str("uid"))) ? 1 : 0);
            }
            JsonObject data = new JsonObject();
            data.add("datecarconfigperiods", GSON.toJsonTree(periods));
            return data;
        });

        // period_id, uid: books a free place of the bound coach's period and makes the appointment.
        server.route("datecar/book", req -> {
            String uid = req.str("uid");
            JsonObject coach = boundCoach(store, uid);
            JsonObject period = store.find("datecar_periods", "id", req.str("period_id"));
            if (coach == null || period == null || !Store.is(period, "coachId", coach.get("coachId").getAsString())) {
                throw new StubServer.ApiError(0, "请先绑定教练");
            }
            JsonArray booked = period.getAsJsonArray("booked");
            if (booked.contains(new JsonPrimitive(uid))) {
                throw new StubServer.ApiError(0, "你已预约该时段");
            }
            if (booked.size() >= period.get("num").getAsInt()) {
                throw new StubServer.ApiError(0, "该时段已约满");
            }
            store.change("datecar_periods", "id", req.str("period_id"), p -> p.getAsJsonArray("booked").add(uid));
            JsonObject appointment = new JsonObject();
            appointment.addProperty("uid", uid);
            appointment.addProperty("periodId", req.str("period_id"));
            appointment.add("coachId", coach.get("coachId"));
            appointment.add("coachName", coach.get("name"));
            appointment.add("coachAvatar", coach.get("avatar"));
            appointment.add("carNumber", coach.get("carNumber"));
            appointment.addProperty("course", boundCourse(store, uid));
            appointment.addProperty("courseType", 1);
            appointment.addProperty("courseTypeString", "练车");
            String day = period.get("schdate").getAsString();
            appointment.addProperty("startTime", seconds(day + " " + period.get("starttime").getAsString()));
            appointment.addProperty("endTime", seconds(day + " " + period.get("endtime").getAsString()));
            if (coach.has("field")) {
                appointment.add("address", coach.getAsJsonObject("field").get("address"));
            }
            appointment.addProperty("status", 0);
            appointment.addProperty("statusName", "已预约");
            appointment.addProperty("canCancel", 1);
            return store.add("appointments", appointment, "id");
        });

        server.route("datecar/follow_coach", req -> {
            JsonObject follow = store.find("coach_follows", "uid", req.str("uid"));
            JsonObject model = new JsonObject();
            if (follow != null) {
                JsonObject coach = new JsonObject();
                coach.add("id", follow.get("coachId"));
                model.add("coach_info", coach);
            }
            return model;
        });

        server.route("datecar/invite", req -> {
            JsonObject invite = new JsonObject();
            invite.addProperty("uid", req.str("uid"));
            invite.addProperty("coachId", req.str("coach_id"));
            store.add("coach_invites", invite);
            return null;
        });

        // coach_tel (comma-separated mobiles), uid: one consultation request per coach.
        server.route("supercoach/apply", req -> {
            String tels = req.str("coach_tel");
            if (tels == null || tels.isEmpty()) {
                throw new StubServer.ApiError(0, "请选择咨询教练");
            }
            for (String mobile : tels.split(",")) {
                JsonObject consult = new JsonObject();
                consult.addProperty("uid", req.str("uid"));
                consult.addProperty("mobile", mobile);
                store.add("coach_consults", consult);
            }
            return null;
        });

        // cert_type, course, start_date, end_date ("yyyy-MM-dd"), ksdddh: the place and its sessions
        // per date of the range, with each date's start in seconds.
        server.route("exam/plans", req -> {
            String from = req.str("start_date");
            String to = req.str("end_date") == null || req.str("end_date").isEmpty() ? from : req.str("end_date");
            List<JsonObject> dates = store.list("exam_plans", p -> Store.is(p, "ksdddh", req.str("ksdddh"))
                    && Store.is(p, "certType", req.str("cert_type")) && p.get("course").getAsInt() == req.integer("course", 0)
                    && p.get("ksrq").getAsString().compareTo(from) >= 0 && p.get("ksrq").getAsString().compareTo(to) <= 0);
            dates.sort(Comparator.comparing((JsonObject p) -> p.get("ksrq").getAsString()));
            for (JsonObject date : dates) {
                date.addProperty("date_time", seconds(date.get("ksrq").getAsString() + " 00:00"));
            }
            JsonObject plans = new JsonObject();
            plans.add("place_info", store.find("exam_places", "ksdddh", req.str("ksdddh")));
            plans.add("list", GSON.toJsonTree(dates));
            return plans;
        });
    }

    /** The learner's bind status of a course (2 or 3); null for an unknown learner. */
    private static JsonObject bindStatus(Store store, String uid, int course) {
        JsonObject user = store.find("appoint_users", "uid", uid);
        JsonElement status = user == null ? null : user.getAsJsonObject("bindCoach").get("course" + course + "Status");
        return status == null || status.isJsonNull() ? null : status.getAsJsonObject();
    }

    /** The course (2, else 3) for which the learner is bound; 0 when neither. */
    private static int boundCourse(Store store, String uid) {
        for (int course : new int[]{2, 3}) {
            JsonObject status = bindStatus(store, uid, course);
            if (status != null && status.get("hasBind").getAsInt() > 0) {
                return course;
            }
        }
        return 0;
    }

    private static JsonObject boundCoach(Store store, String uid) {
        int course = boundCourse(store, uid);
        return course == 0 ? null : store.find("appoint_coaches", "coachId", bindStatus(store, uid, course).get("coachId").getAsString());
    }

    private static long seconds(String dateTime) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(dateTime).getTime() / 1000;
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
