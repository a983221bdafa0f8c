/*
 * On a marker tap, shows the dealer's name, address and phone, one per line, in a black-text popup
 * InfoWindow placed above the marker.
 */
package com.welreria.telematics.asapp;

import android.graphics.Color;
import android.graphics.Point;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.welreria.telematics.asapp.util.AppUtils;

//地图  点击标记
class RepairStationMarkerClickListener implements BaiduMap.OnMarkerClickListener {
	final RepairStationDetailActivity activity;

	private final BaiduMap map;

	RepairStationMarkerClickListener( RepairStationDetailActivity activity, BaiduMap map) {
		this.activity = activity;
		this.map = map;
	}

	@Override
	public boolean onMarkerClick( Marker marker) {
		TextView locationTv = new TextView(activity.getApplicationContext());
		locationTv.setBackgroundResource(R.drawable.popup);
		locationTv.setTextColor(Color.BLACK);
		// 根据屏幕定位弹窗大小
		locationTv.setMaxWidth(AppUtils.getScreenWidth(activity.getBaseContext()));
		locationTv.setText(activity.dealer.dealerName + "\n" + activity.dealer.address + "\n" + activity.dealer.dealerTelephone);

		LatLng latlng = marker.getPosition();
		// The anchor is found by projecting the marker to screen pixels, moving it 57 pixels up,
		// and projecting back to a LatLng.
		Point p = map.getProjection().toScreenLocation(latlng);
		p.y -= 57;
		LatLng ll = map.getProjection().fromScreenLocation(p);
		//弹窗内部监听
		InfoWindow mInfoWindow = new InfoWindow(locationTv, ll, new MapInfoWindowClickListener(this, map));
		map.showInfoWindow(mInfoWindow);
		// Returning true tells the map that this listener has handled the click.
		return true;
	}
}
