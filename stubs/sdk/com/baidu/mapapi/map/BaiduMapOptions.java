/*
 * Stand-in for the Baidu map SDK's BaiduMapOptions: the starting status of a MapView built in code.
 * The stand-in draws no zoom controls, so that switch is only kept.
 */
package com.baidu.mapapi.map;

public final class BaiduMapOptions {

    MapStatus status;
    boolean zoomControlsEnabled = true;

    public BaiduMapOptions mapStatus(MapStatus status) {
        this.status = status;
        return this;
    }

    public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
        this.zoomControlsEnabled = enabled;
        return this;
    }
}
