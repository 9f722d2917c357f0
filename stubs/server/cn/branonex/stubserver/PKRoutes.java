// Part of the stand-in API server (see StubServer): the PK game's history.
package cn.branonex.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

/**
 * Past PK games (kind "pk_history", one record per player and game: uid, pk_type, pk_time in
 * seconds, is_winner, players[{uid, id, avatar, name}]).
 */
final class PKRoutes {

    private static final int PAGE = 20;

    private PKRoutes() {
    }

    static void install(StubServer server) {
        Store store = server.store();
        // uid, offset: the user's games, newest first, a page from offset, with the count of all.
        server.route("pk/history", req -> {
            List<JsonObject> games = store.list("pk_history", g -> Store.is(g, "uid", req.str("uid")));
            games.sort(Comparator.comparingLong((JsonObject g) -> g.get("pk_time").getAsLong()).reversed());
            for (JsonObject game : games) {
                game.addProperty("players_count", game.getAsJsonArray("players").size());
            }
            JsonObject data = new JsonObject();
            data.add("rows", new Gson().toJsonTree(Store.page(games, req.integer("offset", 0), PAGE)));
            data.addProperty("total", games.size());
            return data;
        });
    }
}
