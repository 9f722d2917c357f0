// Stand-in for the Baidu Map SDK's map view (native and keyed, not to be had): a plain light
// area holding one BaiduMap, which keeps the app's markers, camera and location dot.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE9EFE3);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** There are no zoom buttons to show or hide. */
    public void showZoomControls(boolean show) {
    }

    /**
     * Empty here; in Baidu's SDK, onResume and onPause resume and pause map drawing.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
        map.setMyLocationEnabled(false);
    }
}
