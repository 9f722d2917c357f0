/*
 * Wraps one ReplyListData page. Each reply points to its author by uid in the user map and to the
 * reply it quotes by pid in the quote map, so showing a reply takes two lookups.
 */
package cn.branonex.drivingexam.model.chelun;

import cn.branonex.wzsearch.model.forum.Floors;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A page of replies: the replies (post), their authors by uid, the quoted replies by pid, the
 * floors of a two-level list, the cursor of the next page (pos) and, in reply notices, the
 * reminders.
 */
public class ReplyListResponse extends BaseResult {

    private ReplyListData data;

    public ReplyListData getData() {
        return data;
    }

    public static class ReplyListData {

        private List<ReplyToMeModel> post;
        /**
         * Gson accepts either "user" or "users" as the key, so both answer shapes fill this one
         * map.
         */
        @SerializedName(value = "user", alternate = "users")
        private HashMap<String, UserInfo> user;
        /**
         * Keyed by pid. A reply's quote_pid finds the reply it quotes here.
         */
        private Map<String, ReplyToMeModel> quote;
        private List<Floors> floors;
        private String pos;
        private List<ReplyMeMsgModel> remind;

        public List<ReplyToMeModel> getPost() {
            return post;
        }

        /**
         * The same object that getUsers returns, only typed as Map, so a change made through
         * either getter shows in both.
         */
        public Map<String, UserInfo> getUser() {
            return user;
        }

        /** The same authors as {@link #getUser()}. */
        public HashMap<String, UserInfo> getUsers() {
            return user;
        }

        public Map<String, ReplyToMeModel> getQuote() {
            return quote;
        }

        public List<Floors> getFloors() {
            return floors;
        }

        /** The cursor of the next page; empty on the last one. */
        public String getPos() {
            return pos;
        }

        public List<ReplyMeMsgModel> getRemind() {
            return remind;
        }
    }
}
