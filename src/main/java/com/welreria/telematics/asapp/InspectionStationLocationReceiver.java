/*
 * Handles the location broadcast: it stops the activity's location client, stores either the
 * received position and city or a fixed fallback on the activity, and then starts the city search
 * with whichever was stored.
 */
package com.welreria.telematics.asapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 接收定位广播，定位成功后搜索当前城市的年检站；定位失败时按上海市搜索并提示
 */
class InspectionStationLocationReceiver extends BroadcastReceiver {
    final InspectionStationActivity activity;

    InspectionStationLocationReceiver(InspectionStationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored, which leaves the client running and starts
        // no search.
        if (!"com.welreria.telematics.asapp.action".equals(intent.getAction())) {
            return;
        }
        // Stopping here ends further location updates once a result has arrived; the null check
        // covers a client that was never created.
        if (activity.locationClient != null && activity.locationClient.isStarted()) {
            activity.locationClient.stop();
        }
        double lat = intent.getDoubleExtra("lat", -1.00);
        double lng = intent.getDoubleExtra("lng", -1.00);
        String city = intent.getStringExtra("city");
        // -1 is the default for a missing extra, so a missing fix fails here; any real coordinate
        // below zero, south or west, is also treated as a failure.
        if (lat < 0 || lng < 0 || TextUtils.isEmpty(city)) {
            // The map's starting centre stands in for the failed fix, so nearby sorting still works.
            activity.defaultCity = "上海市";
            activity.latitude = "31.235824";
            activity.longitude = "121.480425";
            activity.showLocationDialog();
        } else {
            activity.defaultCity = city;
            activity.latitude = lat + "";
            activity.longitude = lng + "";
        }
        activity.searchCurrentCity();
    }
}
