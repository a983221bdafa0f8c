/*
 * Handles map taps for RepairStationDetailActivity2; the stored activity field is not used by
 * either callback.
 */
package com.welreria.telematics.asapp;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

/**
 * 点击地图时隐藏信息窗口
 */
class RepairStationMapClickListener2 implements BaiduMap.OnMapClickListener {
    private final BaiduMap map;
    final RepairStationDetailActivity2 activity;

    RepairStationMapClickListener2(RepairStationDetailActivity2 activity, BaiduMap map) {
        this.activity = activity;
        this.map = map;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        map.hideInfoWindow();
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        // Returning false reports the point-of-interest tap as not consumed by this listener.
        return false;
    }
}
