// Stand-in for the Baidu Map SDK (native and keyed, not to be had): the coordinate systems a
// point can be converted from (the conversion itself is the app's LocationManager.convert).
package com.baidu.mapapi.utils;

public class CoordinateConverter {

    public enum CoordType {
        /** GCJ-02, the system of AMap and other Chinese map services. */
        COMMON
    }
}
