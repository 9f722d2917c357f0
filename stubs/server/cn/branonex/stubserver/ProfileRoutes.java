// Part of the stand-in API server (see StubServer): user profiles.
package cn.branonex.stubserver;

/** Profiles of the users (kind "users": nick, sign, email, ...), which their owners edit. */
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
    }
}
