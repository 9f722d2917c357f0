// Stand-in for the Baidu Location SDK (native and keyed, not to be had): how often to report.
// There is no GPS to open, and the setting's position is reported in whatever system is asked for.
package com.baidu.location;

public class LocationClientOption {

    int scanSpan;

    /**
     * Ignored in this stub, unlike Baidu's, which turns GPS use on or off.
     */
    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    /** Milliseconds between fixes; below 1000 there is only one fix per start. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
