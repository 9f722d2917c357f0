/*
 * A training field passed between screens as a Parcelable. The parcel constructor reads the fields
 * in the same order writeToParcel writes them, with the boolean carried as one byte. The setters
 * let a screen build or adjust a field by hand before showing it on the map.
 */
package cn.branonex.drivingexam.model.apply;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

/** A driving school's training field. The distance (metres) is set by the server when asked. */
public class FieldInfo implements Parcelable {

    /**
     * Set only from the server or a parcel. It has a getter but no setter.
     */
    private String schoolId;
    private String name;
    private String district;
    private String address;
    private double lat;
    private double lng;
    /**
     * Metres. It stays 0 unless the server computed it for the request.
     */
    private double distance;
    private ArrayList<String> pics;
    /** The coordinates are in the GCJ-02 (AMap) system and need converting for the Baidu map. */
    public boolean isNeedGDToBD;

    public FieldInfo() {
    }

    protected FieldInfo(Parcel in) {
        schoolId = in.readString();
        name = in.readString();
        district = in.readString();
        address = in.readString();
        lat = in.readDouble();
        lng = in.readDouble();
        distance = in.readDouble();
        // Pairs with writeStringList. A null list is written and read back as null.
        pics = in.createStringArrayList();
        // Any non-zero byte is read as true, matching the 1/0 written below.
        isNeedGDToBD = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(schoolId);
        dest.writeString(name);
        dest.writeString(district);
        dest.writeString(address);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeDouble(distance);
        dest.writeStringList(pics);
        dest.writeByte((byte) (isNeedGDToBD ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FieldInfo> CREATOR = new Creator<FieldInfo>() {
        @Override
        public FieldInfo createFromParcel(Parcel in) {
            return new FieldInfo(in);
        }

        @Override
        public FieldInfo[] newArray(int size) {
            return new FieldInfo[size];
        }
    };

    public String getSchoolId() {
        return schoolId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    /** The field's point on the map; null when it has no coordinates. */
    public LatLng getLatLng() {
        // (0, 0) is treated as no position. A field at lat 0 with lng 116 still gets a point, but
        // one exactly at 0, 0 gets null.
        return lat == 0 && lng == 0 ? null : new LatLng(lat, lng);
    }

    public double getDistance() {
        return distance;
    }

    public ArrayList<String> getPics() {
        return pics;
    }

    public void setPics(ArrayList<String> pics) {
        this.pics = pics;
    }
}
