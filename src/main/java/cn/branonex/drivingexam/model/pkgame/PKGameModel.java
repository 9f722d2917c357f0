/*
 * Holds a game: the players by id, the winner, the questions and the course. It travels as a
 * Parcelable whose whole content Gson writes as one JSON string and reads back the same way, so
 * every field must be something Gson can write and read.
 */
package cn.branonex.drivingexam.model.pkgame;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.volley.extend.GsonHelper;

import java.util.List;
import java.util.Map;

/**
 * A game and its result; travels between screens as its JSON.
 */
public class PKGameModel implements Parcelable {

    /** True when the greeting brought the user back into this game. */
    public boolean isRestart;
    public MemberItemVO winner;
    /** The players by id. */
    public Map<String, MemberItemVO> members;
    public List<String> questions;
    /** 1 = subject one, 4 = subject four. */
    public int course;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole object as one string, and createFromParcel reads exactly that string
        // back, so the two must stay in step.
        dest.writeString(GsonHelper.getGsonInstance().toJson(this));
    }

    public static final Creator<PKGameModel> CREATOR = new Creator<PKGameModel>() {
        @Override
        public PKGameModel createFromParcel(Parcel in) {
            // Builds a new object from the JSON; any field missing from it keeps the Java default
            // of null, 0 or false.
            return GsonHelper.getGsonInstance().fromJson(in.readString(), PKGameModel.class);
        }

        @Override
        public PKGameModel[] newArray(int size) {
            return new PKGameModel[size];
        }
    };
}
