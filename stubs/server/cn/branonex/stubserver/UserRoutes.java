// Part of the stand-in API server (see StubServer): signing in.
package cn.branonex.stubserver;

import com.google.gson.JsonObject;

import java.util.UUID;

/** Users (kind "users": uid, nick, avatar, phone, and the token of their last sign-in). */
final class UserRoutes {

    private UserRoutes() {
    }

    static void install(StubServer server) {
        Store store = server.store();
        // phone: signs the user with that phone in; answers {user, token}.
        server.route("user/login", req -> {
            String phone = req.str("phone");
            if (store.find("users", "phone", phone) == null) {
                throw new StubServer.ApiError(0, "该手机号未注册");
            }
            String token = UUID.randomUUID().toString();
            store.change("users", "phone", phone, u -> u.addProperty("token", token));
            JsonObject user = store.find("users", "phone", phone);
            user.remove("token");
            JsonObject data = new JsonObject();
            data.add("user", user);
            data.addProperty("token", token);
            return data;
        });
    }
}
