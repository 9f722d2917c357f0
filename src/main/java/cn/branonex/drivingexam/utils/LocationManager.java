/*
 * Holds one AMap client per application context and passes each location result to every
 * registered callback. A good fix is saved as the user's last location before any callback hears
 * of it. Callers add a callback and then call startLocation. The client is created and bound to
 * this listener on the first start only, and later starts reuse it. Static helpers format a
 * distance for display and shift a point into the Baidu map's coordinates.
 */
package cn.branonex.drivingexam.utils;

import android.content.Context;

import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.manager.UserManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Location helpers, and the device's location through the AMap client: callbacks wait for the
 * next fix or failure.
 */
public class LocationManager implements AMapLocationListener {

    /** Hears of the next fix (or of a failure to locate). */
    public interface LocationCallback {
        void location(AMapLocation location);

        void fail();
    }

    private static LocationManager instance;

    private final Context context;
    /**
     * Callbacks stay registered after a result, so each one hears every later fix too until its
     * owner removes it.
     */
    private final List<LocationCallback> callbacks = new ArrayList<>();
    private AMapLocationClient client;

    private LocationManager(Context context) {
        this.context = context;
    }

    /** One per application instance. */
    public static synchronized LocationManager getInstance() {
        Context context = JiaKaoTongApplication.getAppContext();
        // A different application context gets a fresh manager, which drops the old one's
        // callbacks and client.
        if (instance == null || instance.context != context) {
            instance = new LocationManager(context);
        }
        return instance;
    }

    public void addLocationCallback(LocationCallback callback) {
        callbacks.add(callback);
    }

    public void removeLocationCallback(LocationCallback callback) {
        callbacks.remove(callback);
    }

    /** Asks for a fix; the waiting callbacks hear of it on the main thread. */
    public void startLocation() {
        // Created lazily, so no client exists before the first request. Setting the listener here
        // makes onLocationChanged the only path that results take.
        if (client == null) {
            client = new AMapLocationClient(context);
            client.setLocationListener(this);
        }
        client.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Error code 0 is the client's success. A null result or any other code counts as a
        // failure and is not saved.
        boolean fixed = location != null && location.getErrorCode() == 0;
        if (fixed) {
            UserManager.getInstance().saveLastLocation(location.getLatitude(), location.getLongitude());
        }
        // Iterates over a copy, so a callback may remove itself or add another while it is being
        // told, without a ConcurrentModificationException.
        for (LocationCallback callback : new ArrayList<>(callbacks)) {
            if (fixed) {
                callback.location(location);
            } else {
                callback.fail();
            }
        }
    }

    /**
     * A distance in metres as shown to the user: "800m", "1.2km"; "" when unknown (0 or less).
     */
    public static String formatDistance(double metres) {
        // Examples: 800.4 gives "800m" and 1234 gives "1.2km". Locale.US keeps the decimal point a
        // dot whatever the device language is.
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
