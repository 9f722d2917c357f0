// Stand-in for the AMap search SDK's place detail (not to be had); this stand-in never sends one.
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
