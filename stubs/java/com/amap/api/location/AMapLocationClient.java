// Stand-in for the AMap location client (not to be had; a device). It answers from a setting: the
// SharedPreferences file "amap_location" with the keys lat, lng (as text), city_code and poi_name.
// Without lat and lng it reports error 12 (no location), as the SDK does without a fix.
package com.amap.api.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    public static final String PREFS = "amap_location";

    private final Context context;
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Reports one location to the listener on the main thread. */
    public void startLocation() {
        SharedPreferences setting = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String lat = setting.getString("lat", null);
        String lng = setting.getString("lng", null);
        final AMapLocation location = lat == null || lng == null ? new AMapLocation(12, 0, 0, null, null)
                : new AMapLocation(0, Double.parseDouble(lat), Double.parseDouble(lng),
                setting.getString("city_code", null), setting.getString("poi_name", null));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

}
