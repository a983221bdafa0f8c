/*
 * Map click listener for RepairStationDetailActivity. A tap on the plain map hides any open info
 * window, and a tap on a point of interest returns false, so this listener does not consume it.
 */
package com.welreria.telematics.asapp;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

class RepairStationMapClickListener implements BaiduMap.OnMapClickListener {
    private final BaiduMap map;
    final RepairStationDetailActivity activity;

    RepairStationMapClickListener(RepairStationDetailActivity activity, BaiduMap map) {
        this.activity = activity;
        this.map = map;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        map.hideInfoWindow();
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }
}
