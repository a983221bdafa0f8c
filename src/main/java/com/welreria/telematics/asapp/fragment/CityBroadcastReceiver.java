/*
 * Receives the location result broadcast that the fragment registers for, stops the fragment's
 * location client, and turns the reported position into a dealer query. A usable fix stores the
 * city and coordinates on the fragment and queries by position. A missing fix falls back to a
 * fixed city, queries by that city and shows the location error dialog.
 */
package com.welreria.telematics.asapp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

class CityBroadcastReceiver extends BroadcastReceiver{
	final RepairStationFragment repairStationFragment;

	CityBroadcastReceiver(RepairStationFragment repairStationFragment) {
		this.repairStationFragment = repairStationFragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("接收广播action："+intent.getAction());
		if (intent.getAction().equals("com.welreria.telematics.asapp.action")) {
			// Only one result is used, so the client is stopped before that result is handled.
			if (this.repairStationFragment.locationClient != null && this.repairStationFragment.locationClient.isStarted()) {
				this.repairStationFragment.locationClient.stop();
			}
			double lat = intent.getDoubleExtra("lat", -1.00);
			double lng = intent.getDoubleExtra("lng", -1.00);
			String bdCity = intent.getStringExtra("city");
			// -1 is the default for an absent extra, so a missing coordinate, any negative value
			// or an empty city name all count as a failed fix.
			if (lat < 0 || lng < 0 || TextUtils.isEmpty(bdCity)) {
				RepairStationFragment.city = "上海市";
				this.repairStationFragment.cityLabelView.setText("上海市");
				this.repairStationFragment.queryDealers("", "", "上海市");
				this.repairStationFragment.showLocationError();
				
				return;
			}
			RepairStationFragment.city = bdCity;
			this.repairStationFragment.cityLabelView.setText(RepairStationFragment.city);
			this.repairStationFragment.latitude = lat + "";
			this.repairStationFragment.longitude = lng + "";
			// City is passed as null so queryDealers takes its position branch; the coordinates
			// were stored as text, e.g. 31.2 becomes "31.2".
			this.repairStationFragment.queryDealers(this.repairStationFragment.latitude, this.repairStationFragment.longitude, null);
		}else if(intent.getAction().equals("com.welreria.telematics.asapp.action.task")){
			System.out.println("接收到数据====");
		}
	}
}
