/*
 * Takes a location broadcast for RepairStationDetailActivity, stops its location client if it is
 * running, and stores the latitude, longitude and city on the activity.
 */
package com.welreria.telematics.asapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welreria.telematics.asapp.util.LogUtil;

//定位刷新界面
class RepairStationDetailReceiver extends BroadcastReceiver {
	final RepairStationDetailActivity activity;

	RepairStationDetailReceiver( RepairStationDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive( Context context,  Intent intent) {
		// Only this action string is handled; a missing lat or lng extra defaults to 0 and is
		// stored as the string "0.0".
		if(intent.getAction().equals("com.welreria.telematics.asapp.action")) {
			if(activity.locationClient != null && activity.locationClient.isStarted()) {
				activity.locationClient.stop();
			}
			// 用于测试
			LogUtil.printToSystemOut("经纬度：" + intent.getDoubleExtra("lat", 0) + "==" + intent.getDoubleExtra("lng", 0));
			activity.lat = intent.getDoubleExtra("lat", 0) + "";
			activity.lng = intent.getDoubleExtra("lng", 0) + "";
			activity.city = intent.getStringExtra("city");
		}
	}
}
