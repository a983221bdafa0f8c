/*
 * Receives a location broadcast for the repair station detail screen. It stops the running
 * location client and stores latitude, longitude and city on the activity.
 */
package com.welreria.telematics.asapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welreria.telematics.asapp.util.LogUtil;

class LocationBroadcastReceiver extends BroadcastReceiver {
    final RepairStationDetailActivity2 activity;

    LocationBroadcastReceiver(RepairStationDetailActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals("com.welreria.telematics.asapp.action")){
            //获取经纬度
            if (activity.locationClient != null && activity.locationClient.isStarted()) {
                activity.locationClient.stop();
            }
            LogUtil.printToSystemOut("经纬度："+intent.getDoubleExtra("lat", 0)+"=="+intent.getDoubleExtra("lng", 0));
            // Coordinates are stored as strings; a missing extra defaults to 0, which becomes
            // "0.0".
            activity.lat = intent.getDoubleExtra("lat", 0)+"";
            activity.lng = intent.getDoubleExtra("lng", 0)+"";
            // city is null when the extra is absent.
            activity.city = intent.getStringExtra("city");
        }
    }
}
