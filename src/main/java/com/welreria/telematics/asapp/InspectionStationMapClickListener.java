/*
 * Hides the map's info window whenever the plain map is tapped, so a tap away from a marker clears
 * the shown station.
 */
package com.welreria.telematics.asapp;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

/**
 * 点击地图时隐藏信息窗口
 */
class InspectionStationMapClickListener implements BaiduMap.OnMapClickListener {
    private final BaiduMap map;
    final InspectionStationActivity activity;

    InspectionStationMapClickListener(InspectionStationActivity activity, BaiduMap map) {
        this.activity = activity;
        this.map = map;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        map.hideInfoWindow();
    }

    /**
     * A tap on a map POI does nothing here and returns false.
     */
    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }
}
