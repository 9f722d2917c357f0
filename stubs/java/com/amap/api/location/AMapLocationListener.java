// Stand-in for the AMap location SDK's listener (not to be had).
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
