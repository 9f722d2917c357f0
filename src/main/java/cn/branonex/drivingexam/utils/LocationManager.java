package cn.branonex.drivingexam.utils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.Locale;

/**
 * Location helpers.
 */
public class LocationManager {

    /**
     * A distance in metres as shown to the user: "800m", "1.2km"; "" when unknown (0 or less).
     */
    public static String formatDistance(double metres) {
        if (metres <= 0) {
            return "";
        }
        if (metres < 1000) {
            return String.format(Locale.US, "%dm", Math.round(metres));
        }
        return String.format(Locale.US, "%.1fkm", metres / 1000);
    }

    /**
     * The point in the Baidu map's system (BD-09) of a point given in {@code from}: COMMON is
     * GCJ-02 (AMap). Null for a null point.
     */
    public static LatLng convert(LatLng point, CoordinateConverter.CoordType from) {
        if (point == null) {
            return null;
        }
        // BD-09 turns GCJ-02 slightly around a centre and shifts it.
        double x = point.longitude;
        double y = point.latitude;
        double xPi = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * xPi);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }
}
