/*
 * Wraps one text message from the game server as a JSON object and reads its command, any
 * top-level field, and the room carried in data. Parsing happens once, in the constructor, which
 * throws JSONException on text that is not a JSON object.
 */
package cn.branonex.drivingexam.model.pkgame;

import com.android.volley.extend.GsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One message of the game server: {"cmd":10000,"data":{...}}. 10000 greets after connecting,
 * 10001 answers a created room, 10003 a joined room; -60001 says the connection is ready,
 * -60003 refuses a room code.
 */
public class PKMessage {

    private final JSONObject json;

    public PKMessage(String text) throws JSONException {
        json = new JSONObject(text);
    }

    public int getCmd() {
        // optInt gives 0 when cmd is missing or is not a number, so a missing command reads as 0.
        return json.optInt("cmd");
    }

    /** A top-level field as text (objects as JSON); throws when the message has none. */
    public String getString(String key) throws JSONException {
        return json.getString(key);
    }

    /** The room in "data"; null when the message carries none. */
    public PKData toPKData() {
        JSONObject data = json.optJSONObject("data");
        return data == null ? null : GsonHelper.getGsonInstance().fromJson(data.toString(), PKData.class);
    }
}
