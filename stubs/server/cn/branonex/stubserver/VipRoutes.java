// Part of the stand-in API server (see StubServer): VIP state and exam results.
package cn.branonex.stubserver;

import com.google.gson.JsonObject;

/**
 * VIP records (kind "vips": uid, is_vip, expired, device_can_use, use_new_vip) and uploaded exam
 * results (kind "exam_records"). No seed holds a VIP: only a test's own put makes one.
 */
final class VipRoutes {

    private VipRoutes() {
    }

    static void install(StubServer server) {
        Store store = server.store();
        // uid, ac_token: the signed-in user's VIP state; not VIP without a record.
        server.route("vip/info", req -> {
            String uid = signedIn(store, req);
            JsonObject vip = store.find("vips", "uid", uid);
            if (vip == null) {
                vip = new JsonObject();
                vip.addProperty("is_vip", 0);
                vip.addProperty("expired", 0);
                vip.addProperty("device_can_use", 1);
                vip.addProperty("use_new_vip", 0);
            }
            return vip;
        });
        // uid, ac_token, subject, undo, correct, time: keeps the result.
        server.route("exam/upload", req -> {
            JsonObject record = new JsonObject();
            record.addProperty("uid", signedIn(store, req));
            record.addProperty("subject", req.integer("subject", 0));
            record.addProperty("undo", req.integer("undo", 0));
            record.addProperty("correct", req.integer("correct", 0));
            record.addProperty("time", req.integer("time", 0));
            store.add("exam_records", record);
            return null;
        });
    }

    /** The uid, when its token is that of the user's last sign-in. */
    private static String signedIn(Store store, StubServer.Req req) throws StubServer.ApiError {
        JsonObject user = store.find("users", "uid", req.str("uid"));
        if (user == null || !Store.is(user, "token", req.str("ac_token"))) {
            throw new StubServer.ApiError(0, "请先登录");
        }
        return req.str("uid");
    }
}
