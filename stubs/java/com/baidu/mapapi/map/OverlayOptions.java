// Stand-in for the Baidu Map SDK (native and keyed, not to be had): what is drawn over the map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
