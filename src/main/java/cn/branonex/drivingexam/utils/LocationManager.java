package cn.branonex.drivingexam.utils;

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
}
