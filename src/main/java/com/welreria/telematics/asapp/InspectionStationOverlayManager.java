package com.welreria.telematics.asapp;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.overlayutil.OverlayManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 年检站标注管理：点击标注时切换选中的标注
 */
class InspectionStationOverlayManager extends OverlayManager {
    final InspectionStationActivity activity;

    /**
     * One list for the manager's life; the activity fills and clears it.
     */
    private final List<OverlayOptions> overlayOptions = new ArrayList<OverlayOptions>();

    InspectionStationOverlayManager(InspectionStationActivity activity, BaiduMap baiduMap) {
        super(baiduMap);
        this.activity = activity;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        return overlayOptions;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The previous selection goes back to its plain icon before the tapped marker is focused.
        activity.updateMarkerFocus(false, activity.selectedMarker);
        activity.updateMarkerFocus(true, marker);
        return true;
    }
}
