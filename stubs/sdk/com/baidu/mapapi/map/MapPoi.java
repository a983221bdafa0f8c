/*
 * Stand-in for the Baidu map SDK's MapPoi, a point of interest of the base map. The stand-in's map
 * has no base map, so no tap lands on one and onMapPoiClick is never called.
 */
package com.baidu.mapapi.map;

public final class MapPoi {

    private MapPoi() {
    }
}
