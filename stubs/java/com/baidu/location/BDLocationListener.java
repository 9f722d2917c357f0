// Stand-in for the Baidu Location SDK (native and keyed, not to be had).
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
