/*
 * Once the map has loaded, this parses the activity's stored lat and lng text into a LatLng and
 * shows the info window there.
 */
package com.welreria.telematics.asapp;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;

/**
 * 地图加载完成后，在当前经纬度处显示信息窗口
 */
class RepairStationMapLoadedCallback implements BaiduMap.OnMapLoadedCallback {
    private final BaiduMap map;
    final RepairStationDetailActivity2 activity;

    RepairStationMapLoadedCallback(RepairStationDetailActivity2 activity, BaiduMap map) {
        this.activity = activity;
        this.map = map;
    }

    @Override
    public void onMapLoaded() {
        // lat and lng are parsed from text. A missing or non-numeric value shows no window.
        if (activity.lat == null || activity.lng == null) {
            return;
        }
        try {
            // Example: lat "31.2" and lng "121.4" give LatLng(31.2, 121.4). The receiver's default
            // "0.0" still parses and places the window at 0,0.
            activity.showInfoWindow(new LatLng(Double.parseDouble(activity.lat), Double.parseDouble(activity.lng)), map);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
