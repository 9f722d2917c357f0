// Stand-in for the Baidu Map SDK (native and keyed, not to be had): the map of a MapView. Draws
// nothing; it keeps what the app put on it (overlays, camera, the user's location dot) so that
// screens and tests can read it back.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    private final List<OverlayOptions> overlays = new ArrayList<>();
    private MapStatus mapStatus = new MapStatus.Builder().build();
    private boolean myLocationEnabled;
    private MyLocationConfiguration myLocationConfiguration;
    private MyLocationData myLocationData;

    BaiduMap() {
    }

    /**
     * Returns nothing here, unlike Baidu's addOverlay, which returns the drawn Overlay.
     */
    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
    }

    public void clear() {
        overlays.clear();
    }

    /** Moves the camera at once: to the given status, or centred on the given box at the same zoom. */
    public void animateMapStatus(MapStatusUpdate update) {
        mapStatus = update.status != null ? update.status
                : new MapStatus.Builder().target(update.bounds.getCenter()).zoom(mapStatus.zoom).build();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /** The SDK's own spelling. */
    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public List<OverlayOptions> getOverlays() {
        return new ArrayList<>(overlays);
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    /** The user's dot, shown only while my-location is enabled. */
    public MyLocationData getLocationData() {
        return myLocationEnabled ? myLocationData : null;
    }
}
