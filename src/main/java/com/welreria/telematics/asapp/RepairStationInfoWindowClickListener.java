/*
 * Tapping the station info window records the click on infoWindowView and then opens map
 * navigation.
 */
package com.welreria.telematics.asapp;

import com.baidu.mapapi.map.InfoWindow;

class RepairStationInfoWindowClickListener implements InfoWindow.OnInfoWindowClickListener {
    final RepairStationDetailActivity2 activity;

    RepairStationInfoWindowClickListener(RepairStationDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onInfoWindowClick() {
        activity.trackClick(activity.infoWindowView);
        activity.openMapNavigation();
    }
}
