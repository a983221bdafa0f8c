/*
 * Shows one repair station on a Baidu map and hands navigation off to the Baidu Maps app.
 * initContent initializes the map SDK, wires the title bar and text views, then reads the dealer
 * from the launching intent. Only when a dealer is present are its name, address and phone filled
 * in and a marker placed, with the map centered on it. The back button finishes the screen, while
 * the OK button and the GPS row both open navigation. The pause, resume and destroy callbacks are
 * forwarded to the MapView.
 */
package com.welreria.telematics.asapp;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfigeration;
import com.baidu.mapapi.model.LatLng;
import com.welreria.telematics.asapp.entity.json.MatintainDealerListInfo;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;

import java.net.URISyntaxException;

public class RepairStationDetailActivity extends BaseActivity implements View.OnClickListener
{	
	/**
	 * Set from the intent's "bdl" bundle under "info"; it stays null when the bundle or entry is
	 * missing, and then the map is left empty.
	 */
	MatintainDealerListInfo			dealer;
	private TextView				companyView;
	private TextView				addressView;
	private TextView				phoneView;
	private MapView					mapView;
	LocationClient					locationClient;
	
	String							lat;
	String							lng;
	String							city;
	
	private BroadcastReceiver		receiver	= new RepairStationDetailReceiver(this);
	
	/**
	 * 初始化根布局对象
	 */
	private void createRootLayout()
	{
		TextView txtTitle = (TextView) findViewById(R.id.tv_title);
		txtTitle.setText(getString(R.string.repairStationDetail));
		ImageButton imgBtn = (ImageButton) findViewById(R.id.imgbtn_back);
		imgBtn.setImageResource(R.drawable.bt_back_click);
		imgBtn.setOnClickListener(this);
		Button btnOk = (Button) findViewById(R.id.imgbtn_ok);
		// The OK button is made visible and relabeled here; it and the GPS row are the two routes
		// into openMapNavigation.
		btnOk.setVisibility(View.VISIBLE);
		btnOk.setOnClickListener(this);
		btnOk.setText(getString(R.string.goHere));
		
		companyView = (TextView) findViewById(R.id.tvCompany);
		addressView = (TextView) findViewById(R.id.tvAddress);
		phoneView = (TextView) findViewById(R.id.tvPhoneNum);
		findViewById(R.id.liearGPS).setOnClickListener(this);
		mapView = (MapView) findViewById(R.id.bmapView);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.imgbtn_back:
			finish();
			break;
		
		case R.id.imgbtn_ok:
		case R.id.liearGPS:
			openMapNavigation();
			break;
		
		default:
			break;
		}
	}
	
	private void openMapNavigation()
	{
		final String packageName = "com.baidu.BaiduMap";
		// Navigation goes only through the installed Baidu Maps app; without it a toast is shown
		// and nothing is launched.
		if (AppUtils.isPackageInstalled(this, packageName))
		{
			// 调用百度地图客户端
			String uri = "intent://map/marker?";
			uri += "location=" + dealer.bd09Location.lat + ",";
			uri += dealer.bd09Location.lng;
			uri += "&title=" + AppUtils.escapeIntentUriValue(dealer.dealerName);
			uri += "&content=" + AppUtils.escapeIntentUriValue(dealer.address);
			uri += "&referer=Autohome|GasStation";
			uri += "&src=示例应用";
			uri += "#Intent;scheme=bdapp;package=" + packageName + ";end";
			LogUtil.printToSystemOut("调用百度客户端uri：" + uri);
			try
			{
				startActivity(Intent.parseUri(uri, 0));
			}
			catch (URISyntaxException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			LogUtil.showShortToast(this, "您尚未安装百度地图客户端");
		}
	}
	
	private void readIntentExtras()
	{
		Bundle bdl = getIntent().getBundleExtra("bdl");
		if (bdl != null)
		{
			dealer = (MatintainDealerListInfo) bdl.getSerializable("info");
			lat = bdl.getString("lat");
			lng = bdl.getString("lng");
			city = bdl.getString("city");
			// The string extras are kept even when the dealer is absent; only the map and text
			// setup is skipped.
			if (dealer == null) return;
			
			showDealerOnMap();
		}
	}
	
	/**
	 * 在地图上显示经销商的位置
	 */
	private void showDealerOnMap()
	{
		companyView.setText(dealer.dealerName);
		addressView.setText(dealer.address);
		phoneView.setText(dealer.telephone);
		// 设置地图中心，把经销商的位置显示在地图的中心
		BaiduMap map = mapView.getMap();
		// parseDouble throws if either bd09 string is null or not a number; the parsed point is
		// used both as the marker position and as the map center.
		LatLng latlng = new LatLng(Double.parseDouble(dealer.bd09Location.lat), Double.parseDouble(dealer.bd09Location.lng));
		BitmapDescriptor b = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
		MarkerOptions option = new MarkerOptions().position(latlng).icon(b);
		map.addOverlay(option);
		
		// 开启图层定位  
		map.setMyLocationEnabled(true);  
		MyLocationConfigeration config = new MyLocationConfigeration(MyLocationConfigeration.LocationMode.NORMAL, true, BitmapDescriptorFactory.fromResource(R.drawable.icon_geo));
		map.setMyLocationConfigeration(config);
		
		// Centers the camera on the dealer at zoom level 18.
		MapStatus status = new MapStatus.Builder().target(latlng).zoom(18).build();
		MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(status);
		map.setMapStatus(update);
		// Marker and map click handling live in separate listener classes that receive this
		// activity and the map.
		map.setOnMarkerClickListener(new RepairStationMarkerClickListener(this, map));
		map.setOnMapClickListener(new RepairStationMapClickListener(this, map));
	}
	
	@Override
	protected void initContent(Bundle savedInstanceState)
	{
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_repairstationdetail);
		createRootLayout();
		readIntentExtras();
		
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		try
		{
			// unregisterReceiver throws IllegalArgumentException for a receiver that isn't
			// registered; catching it lets mapView.onDestroy still run.
			unregisterReceiver(receiver);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		mapView.onDestroy();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// MapView needs the activity's pause and resume forwarded to it so that it stops and
		// restarts its rendering.
		mapView.onPause();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		mapView.onResume();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		// Stops the location client only if one exists and is running, so leaving the screen halts
		// position updates.
		if (locationClient != null && locationClient.isStarted())
		{
			locationClient.stop();
		}
	}
	
}
