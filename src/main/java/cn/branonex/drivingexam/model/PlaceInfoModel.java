/*
 * Public fields only. lat and lng are both 0 when the position is unknown.
 */
package cn.branonex.drivingexam.model;

/** An exam place: name (kcmc), address (lxdz) and position (0 when unknown). */
public class PlaceInfoModel {

    public String kcmc;
    public String lxdz;
    public double lat;
    public double lng;
}
