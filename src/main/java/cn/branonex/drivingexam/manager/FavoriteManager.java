/*
 * Stores each favourite as one JSON string in a private preference file, keyed by topic id and
 * built with the app's shared Gson instance. addFavorite refuses a tid that is already present,
 * and saveFavorite makes the same call under another name. removeFavorite and isFavorite work on
 * the key alone, without parsing the entry.
 */
package cn.branonex.drivingexam.manager;

import android.content.Context;
import android.content.SharedPreferences;

import cn.branonex.drivingexam.model.Information;
import cn.branonex.drivingexam.model.chelun.UserInfo;
import cn.branonex.drivingexam.model.forum.ForumTopicModel;

import com.google.gson.JsonObject;
import com.android.volley.extend.GsonHelper;

/**
 * The favourite topics of a user who is not signed in, kept on the device (one entry per topic
 * id: the topic, its article if any, its author, the article id and when it was kept).
 */
public class FavoriteManager {

    private final SharedPreferences prefs;

    public FavoriteManager(Context context) {
        prefs = context.getSharedPreferences("local_favorites", Context.MODE_PRIVATE);
    }

    /** Keeps the topic; false when it is kept already. */
    public boolean addFavorite(ForumTopicModel topic, Information info, UserInfo author, String infoId) {
        // Duplicates are found by key only, and an existing entry is never overwritten, so its
        // stored time stays that of the first keep.
        if (isFavorite(topic.getTid())) {
            return false;
        }
        JsonObject entry = new JsonObject();
        entry.add("topic", GsonHelper.getGsonInstance().toJsonTree(topic));
        entry.add("info", GsonHelper.getGsonInstance().toJsonTree(info));
        entry.add("author", GsonHelper.getGsonInstance().toJsonTree(author));
        entry.addProperty("info_id", infoId);
        // Kept in seconds, not milliseconds.
        entry.addProperty("time", System.currentTimeMillis() / 1000);
        prefs.edit().putString(topic.getTid(), entry.toString()).apply();
        return true;
    }

    public boolean saveFavorite(ForumTopicModel topic, Information info, UserInfo author, String infoId) {
        return addFavorite(topic, info, author, infoId);
    }

    public void removeFavorite(String tid) {
        prefs.edit().remove(tid).apply();
    }

    public boolean isFavorite(String tid) {
        // A null tid counts as not kept instead of being passed to the preference lookup.
        return tid != null && prefs.contains(tid);
    }
}
