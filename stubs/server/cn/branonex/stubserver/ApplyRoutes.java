// Part of the stand-in API server (see StubServer): the routes of the apply screens.
package cn.branonex.stubserver;

import com.google.gson.JsonObject;

import java.util.List;

/** Schools' training fields (kind "fields": schoolId, name, district, address, lat, lng, pics). */
final class ApplyRoutes {

    private ApplyRoutes() {
    }

    static void install(StubServer server) {
        Store store = server.store();
        // school_id; lat and lng, -1 when unknown: the distance in metres is added only when both are known.
        server.route("field/list", req -> {
            String schoolId = req.str("school_id");
            double lat = req.num("lat", -1);
            double lng = req.num("lng", -1);
            List<JsonObject> fields = store.list("fields", f -> Store.is(f, "schoolId", schoolId));
            if (lat >= 0 && lng >= 0) {
                for (JsonObject f : fields) {
                    if (f.has("lat") && f.has("lng")) {
                        f.addProperty("distance", Math.round(metres(lat, lng, f.get("lat").getAsDouble(), f.get("lng").getAsDouble())));
                    }
                }
            }
            return fields;
        });
    }

    /** Great-circle distance between two points, in metres. */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
