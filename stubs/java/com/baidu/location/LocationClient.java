// Stand-in for the Baidu Location SDK (native and keyed, not to be had). There is no device
// here: the position comes from a setting, the SharedPreferences file "device_location" (keys
// "lat", "lng", as text, in the coordinate system asked for). Without it the client never gets
// a fix, like a phone that can't see the sky.
package com.baidu.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final String PREFS = "device_location";
    private static final String KEY_LAT = "lat";
    private static final String KEY_LNG = "lng";

    private final SharedPreferences setting;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private BDLocation lastKnown;
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            String lat = setting.getString(KEY_LAT, null);
            String lng = setting.getString(KEY_LNG, null);
            // Without both keys no listener is called; the Baidu SDK still calls
            // onReceiveLocation, with a location type that tells the failure.
            if (lat != null && lng != null) {
                // The radius is always 30 metres here, whatever the setting; the Baidu SDK gives
                // each fix its own accuracy.
                lastKnown = new BDLocation(Double.parseDouble(lat), Double.parseDouble(lng), 30);
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(lastKnown);
                }
            }
            if (option.scanSpan >= 1000) handler.postDelayed(this, option.scanSpan);
        }
    };

    public LocationClient(Context context) {
        setting = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /** Reports the first fix on the main thread right after the caller's turn, then every scan span. */
    public void start() {
        if (started) return;
        started = true;
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    public BDLocation getLastKnownLocation() {
        return lastKnown;
    }
}
