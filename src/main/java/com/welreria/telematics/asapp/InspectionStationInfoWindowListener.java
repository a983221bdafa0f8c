/*
 * Binds one search result to one map info window, so a tap on that window hands the same result to
 * the activity's openBaiduMap.
 */
package com.welreria.telematics.asapp;

import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.search.core.PoiInfo;

/**
 * 点击信息窗口时打开百度地图导航到该年检站
 */
class InspectionStationInfoWindowListener implements InfoWindow.OnInfoWindowClickListener {
    final InspectionStationActivity activity;
    /**
     * Fixed at construction, so each info window needs its own listener for its own station.
     */
    private final PoiInfo poiInfo;

    InspectionStationInfoWindowListener(InspectionStationActivity activity, PoiInfo poiInfo) {
        this.activity = activity;
        this.poiInfo = poiInfo;
    }

    @Override
    public void onInfoWindowClick() {
        activity.openBaiduMap(poiInfo);
    }
}
