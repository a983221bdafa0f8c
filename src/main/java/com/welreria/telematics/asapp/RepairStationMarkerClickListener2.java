/*
 * Tapping a marker shows the info window at that marker's position.
 */
package com.welreria.telematics.asapp;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

class RepairStationMarkerClickListener2 implements BaiduMap.OnMarkerClickListener {
    private final BaiduMap map;
    final RepairStationDetailActivity2 activity;

    RepairStationMarkerClickListener2(RepairStationDetailActivity2 activity, BaiduMap map) {
        this.activity = activity;
        this.map = map;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        LatLng coordinate = marker.getPosition();
        activity.showInfoWindow(coordinate,map);
        // Returning true marks the tap as consumed, so the map does no default marker handling.
        return true;
    }
}
