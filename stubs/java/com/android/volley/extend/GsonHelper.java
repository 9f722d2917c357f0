// Stand-in for com.android.volley.extend.GsonHelper, the maker's own Gson helper (not in Volley
// 1.2.1): one shared Gson, and parsing that gives null instead of throwing.
package com.android.volley.extend;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class GsonHelper {

    private static final Gson GSON = new Gson();

    public static Gson getGsonInstance() {
        return GSON;
    }

    /** Parses {@code json} into {@code type}; null when it is empty or not valid JSON for it. */
    public static <T> T jsonToType(String json, Class<T> type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
