/*
 * Reads and writes strings and booleans in one private SharedPreferences file through a single
 * shared instance. Each call fetches the file from the application context again, so the helper
 * holds no state of its own.
 */
package cn.branonex.drivingexam.player.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.branonex.drivingexam.app.JiaKaoTongApplication;

/**
 * The app's key/value store, on SharedPreferences.
 */
public class KVHelper {

    private static final KVHelper INSTANCE = new KVHelper();

    public static KVHelper getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return JiaKaoTongApplication.getContext().getSharedPreferences("kv_helper", Context.MODE_PRIVATE);
    }

    public String getStringValue(String key, String def) {
        return prefs().getString(key, def);
    }

    public boolean getBooleanValue(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public void addValue(String key, String value) {
        // apply writes to disk in the background, and a read right after it still sees the new
        // value from memory.
        prefs().edit().putString(key, value).apply();
    }

    public void addValue(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
