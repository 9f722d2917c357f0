/*
 * Holds objects in a process-wide map under string keys, so one screen can put a value and another
 * can get it; every access is synchronized on the single instance.
 */
package cn.branonex.drivingexam.utils;

import java.util.HashMap;
import java.util.Map;

/** Objects handed from one screen to another in memory (e.g. a topic just posted). */
public class DataCache {

    private static final DataCache INSTANCE = new DataCache();

    /**
     * An entry stays until remove is called with its key or put replaces it; get on an unknown key
     * returns null, and callers cast the result.
     */
    private final Map<String, Object> values = new HashMap<>();

    public static DataCache getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    public synchronized Object get(String key) {
        return values.get(key);
    }

    public synchronized void remove(String key) {
        values.remove(key);
    }
}
