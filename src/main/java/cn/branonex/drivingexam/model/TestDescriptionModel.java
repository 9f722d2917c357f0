/*
 * A knowledge point that can be passed between Android components as a Parcelable. The parcel
 * constructor must read the three strings in exactly the order writeToParcel writes them. Changing
 * one side without the other silently swaps fields.
 */
package cn.branonex.drivingexam.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A knowledge point (考点): its name, its description as HTML, and the id that links questions
 * to it.
 */
public class TestDescriptionModel implements Parcelable {

    public String name;
    public String description;
    public String knowledgeId;

    public TestDescriptionModel() {
    }

    /**
     * Same order as writeToParcel: name, description, knowledgeId. readString gives back the null
     * that writeString stored.
     */
    protected TestDescriptionModel(Parcel in) {
        name = in.readString();
        description = in.readString();
        knowledgeId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(knowledgeId);
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so the flags are 0.
        return 0;
    }

    /**
     * Android looks this field up by name to rebuild the object. It must stay public, static and
     * named CREATOR.
     */
    public static final Creator<TestDescriptionModel> CREATOR = new Creator<TestDescriptionModel>() {
        @Override
        public TestDescriptionModel createFromParcel(Parcel in) {
            return new TestDescriptionModel(in);
        }

        @Override
        public TestDescriptionModel[] newArray(int size) {
            return new TestDescriptionModel[size];
        }
    };
}
