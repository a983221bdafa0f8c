/*
 * Once the map has loaded, refocuses the station marker that the activity already holds as
 * selected, if any.
 */
package com.welreria.telematics.asapp;

import com.baidu.mapapi.map.BaiduMap;

/**
 * 地图加载完成后重新显示选中年检站的信息窗口（加载前屏幕坐标换算无效）
 */
class InspectionStationMapLoadedListener implements BaiduMap.OnMapLoadedCallback {
    final InspectionStationActivity activity;

    InspectionStationMapLoadedListener(InspectionStationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapLoaded() {
        // Nothing to refocus when no marker has been selected yet.
        if (activity.selectedMarker != null) {
            activity.updateMarkerFocus(true, activity.selectedMarker);
        }
    }
}
