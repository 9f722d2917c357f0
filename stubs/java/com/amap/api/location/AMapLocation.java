// Stand-in for the AMap location SDK's fix (not to be had): a position with its city code and the
// name of the nearest place, or an error code when locating failed.
package com.amap.api.location;

public class AMapLocation {

    private final int errorCode;
    private final double latitude;
    private final double longitude;
    private final String cityCode;
    private final String poiName;

    public AMapLocation(int errorCode, double latitude, double longitude, String cityCode, String poiName) {
        this.errorCode = errorCode;
        this.latitude = latitude;
        this.longitude = longitude;
        this.cityCode = cityCode;
        this.poiName = poiName;
    }

    /** 0 for a fix. */
    public int getErrorCode() {
        return errorCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getPoiName() {
        return poiName;
    }
}
