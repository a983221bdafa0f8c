/*
 * Hides the map's info window when that window is tapped; the stored mapActivity reference is not
 * used by the click.
 */
package com.welreria.telematics.asapp;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;

/**
 * 信息窗口的点击事件
 */
class MapInfoWindowClickListener implements InfoWindow.OnInfoWindowClickListener {
    private final BaiduMap map;
    final RepairStationMarkerClickListener mapActivity;

    MapInfoWindowClickListener(RepairStationMarkerClickListener mapActivity, BaiduMap map) {
        this.mapActivity = mapActivity;
        this.map = map;
    }

    @Override
    public void onInfoWindowClick() {
        map.hideInfoWindow();
    }
}
