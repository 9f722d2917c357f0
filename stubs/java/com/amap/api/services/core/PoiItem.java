// Stand-in for the AMap search SDK's place (not to be had): a record of the POI data file that
// PoiSearch reads.
package com.amap.api.services.core;

public class PoiItem {

    private String title;
    private String snippet;
    private String provinceName;
    private String cityName;
    private String cityCode;
    private String adName;
    private double lat;
    private double lng;

    /** Its position; null when the place has none. */
    public LatLonPoint getLatLonPoint() {
        return lat == 0 && lng == 0 ? null : new LatLonPoint(lat, lng);
    }

    public String getTitle() {
        return title;
    }

    /** The address. */
    public String getSnippet() {
        return snippet;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    /** The district. */
    public String getAdName() {
        return adName;
    }
}
