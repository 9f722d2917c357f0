// Stand-in for the Baidu Map SDK (native and keyed, not to be had): a marker picture, by its
// drawable resource.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
