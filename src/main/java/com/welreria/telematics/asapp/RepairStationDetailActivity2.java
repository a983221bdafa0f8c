/*
 * Shows one service outlet on a Baidu map, lets the user dial its hot line, and hands navigation
 * off to the Baidu Maps app, while tagging clicks and page events for analytics. initContent
 * initializes the SDK, initViews adds a MapView built in code to the layout, and readIntentExtras
 * loads the outlet and calls showDealerInfo. showDealerInfo fills in the phone text, drops a
 * marker and centers the map. The marker, map-click and map-loaded listeners receive this activity
 * and the map. showInfoWindow builds a popup above the marker whose go button, like the OK button
 * and the GPS row, calls openMapNavigation.
 */
package com.welreria.telematics.asapp;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfigeration;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.obnonex.analytics.event.AnalyticsEvents;
import com.welreria.telematics.asapp.entity.json.LngLatInfo;
import com.welreria.telematics.asapp.entity.json.MatintainDealerListInfo2;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.util.UserSession;

import java.net.URISyntaxException;
import java.util.Map;

/**
 * 地图页面
 *
 */
public class RepairStationDetailActivity2 extends BaseActivity implements View.OnClickListener
{	
	/**
	 * Null until readIntentExtras finds it. showInfoWindow, openMapNavigation and the
	 * click-tagging methods read it directly, so they require it to be loaded.
	 */
	private MatintainDealerListInfo2	dealerInfo;	// 网点的详细信息类
	String								lat;		// 纬度字符串形式
	String								lng;		// 经度字符串形式
	String								city;		// 城市名称
	LocationClient						locationClient;	// 百度地图位置获取客户端对象
	
	private MapView						mapView;				// 地图控件
	TextView							hotLineView;					// 网点联系电话
	/**
	 * Inflated on the first showInfoWindow call and reused after that; its id is also how the
	 * click-tagging methods recognize info-window clicks.
	 */
	View								infoWindowView;			// 地图上点击Marker时显示的窗口布局

	// 广播接收器
	private BroadcastReceiver receiver = new LocationBroadcastReceiver(this);
	
	/**
	 * 在地图上显示网点的信息窗口
	 * <pre>
	 * 显示网点名称、地址和跳转到地图对应的按钮
	 * </pre>
	 * @param latlng
	 */
	void showInfoWindow(LatLng latlng,final BaiduMap map){
		
		// 初始化infoWindow对象
		if(infoWindowView==null){
			// Name and address are bound only when the view is first inflated, so later calls show
			// the same outlet's text.
			infoWindowView = LayoutInflater.from(this).inflate(R.layout.item_map_repairstation_info, null);
			TextView name = (TextView) infoWindowView.findViewById(R.id.item_map_repairstation_tv_name);
			name.setText(dealerInfo.getAscFullname());
			TextView addr = (TextView) infoWindowView.findViewById(R.id.item_map_repairstation_tv_address);
			addr.setText(dealerInfo.getCompanyAddress());
			ImageButton imgbtn = (ImageButton) infoWindowView.findViewById(R.id.item_map_repairstation_imgbtn_goto);
			imgbtn.setOnClickListener(this);
		}
		
		Projection proj = map.getProjection();
		// The marker's map point is converted to screen pixels, raised 57 pixels, and converted
		// back, so the window is anchored above the marker; a marker at screen y 500 gives an
		// anchor at y 443.
		Point position = proj.toScreenLocation(latlng);		// 获得marker的屏幕位置
		position.y -= 57;	// 向上平移marker的高度
		// 获取相对地图的经纬度
		LatLng convertPosition = proj.fromScreenLocation(position);
		
		// Each call creates a new InfoWindow with a fresh click listener at the recomputed anchor.
		InfoWindow infowindow = new InfoWindow(infoWindowView, convertPosition, new RepairStationInfoWindowClickListener(this));
		map.showInfoWindow(infowindow);	// 在地图上显示InfoWindow对象
	}
	
	/**
	 * 初始化根布局对象
	 */
	private void initViews()
	{
		TextView txtTitle = (TextView) findViewById(R.id.tv_title);
		txtTitle.setText(getString(R.string.repairStationDetail));
		ImageButton imgBtn = (ImageButton) findViewById(R.id.imgbtn_back);
		imgBtn.setImageResource(R.drawable.bt_back_click);
		imgBtn.setOnClickListener(this);
		Button btnOk = (Button) findViewById(R.id.imgbtn_ok);
		btnOk.setOnClickListener(this);
		btnOk.setText(getString(R.string.goHere));
		
		this.hotLineView = (TextView) findViewById(R.id.tvPhoneNum);
		
		// The MapView is built here with zoom controls off and fills linear_map. initContent must
		// initialize the SDK before this runs.
		BaiduMapOptions options = new BaiduMapOptions();
		options.zoomControlsEnabled(false);
		mapView = new MapView(this, options);
		LinearLayout linearMap = ((LinearLayout) findViewById(R.id.linear_map));
		linearMap.addView(mapView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}
	
	
	/**
	 * 打开地图导航
	 */
	final void openMapNavigation()
	{
		final String packageName = "com.baidu.BaiduMap";
		if (AppUtils.isPackageInstalled(this, packageName))
		{
			// 调用百度地图客户端
			String uri = "intent://map/marker?";
			// A missing bd09 position stops navigation with the location-error toast before any
			// intent is built.
			LngLatInfo posInfo = this.dealerInfo.getPositionBd09();
			if (posInfo == null)
			{
				LogUtil.showShortToast(this, getString(R.string.reservation_error_location));
				return;
			}
			// Same bdapp intent URI as the map screen uses: the bd09 "lat,lng" pair, plus the
			// escaped name and address as title and content.
			uri += "location=" + posInfo.lat + ",";
			uri += posInfo.lng;
			uri += "&title=" + AppUtils.escapeIntentUriValue(this.dealerInfo.getAscFullname());
			uri += "&content=" + AppUtils.escapeIntentUriValue(this.dealerInfo.getCompanyAddress());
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
	
	/**
	 * 读取Intent通过获取"bdl"的Bundle对象来获取MatintainDealerListInfo2对象，并保存。
	 */
	private void readIntentExtras()
	{
		Bundle bdl = getIntent().getBundleExtra("bdl");
		if (bdl != null)
		{
			this.dealerInfo = (MatintainDealerListInfo2) bdl.getSerializable("info");
			this.lat = bdl.getString("lat");
			this.lng = bdl.getString("lng");
			this.city = bdl.getString("city");
			// The string extras are stored even without an outlet; only showDealerInfo is skipped.
			if (this.dealerInfo == null) return;
			
			// 显示网点信息
			showDealerInfo();
		}
	}
	
	/**
	 * 在地图上显示经销商的位置
	 */
	private void showDealerInfo()
	{
		//显示经销商热线
		String hotLine = this.dealerInfo.getHotLine();
		// Stays empty when the hot line is empty, so the view is cleared rather than showing a
		// bare label.
		SpannableStringBuilder span = new SpannableStringBuilder();
		if(!TextUtils.isEmpty(hotLine)){
			// 多个号码以反斜杠分隔时只取第一个
			if(hotLine.contains("\\")){
				// The regex "\\\\" matches one literal backslash; for "A\B" only "A" is kept, and
				// an empty first piece leaves the whole string in place.
				String split[] = hotLine.split("\\\\");
				if(split.length>0&&!TextUtils.isEmpty(split[0])){
					hotLine = split[0];
				}
			}
			span.append("电话："+hotLine);
			// 分机号中的“转”替换为逗号
			if(hotLine.contains("转")){
				hotLine = hotLine.replaceAll("转", ",");
			}
			// The label "电话：" is three characters long, so the clickable span starts at index 3.
			// Replacing 转 with a comma keeps the length, so for a 12-character number the span
			// runs from 3 to 15 and covers exactly the shown number.
			span.setSpan(new AppUtils.PhoneDialSpan(this, hotLine),3,hotLine.length()+3,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		this.hotLineView.setText(span);
		// A link movement method is needed for taps to reach the PhoneDialSpan.
		this.hotLineView.setMovementMethod(new ClickableLinkMovementMethod(this));

		// 设置地图中心，把经销商的位置显示在地图的中心
		BaiduMap map = mapView.getMap();
		
		LatLng latlng ;
		LngLatInfo posInfo = this.dealerInfo.getPositionBd09();
		// Without a position, the marker and map center still go to 0,0, and a warning toast is
		// shown.
		if(posInfo==null){
			latlng = new LatLng(0, 0); // 设置地图坐标为：0,0
			LogUtil.showShortToast(this, getString(R.string.reservation_error_location));
		}else{
			double latitude = Double.parseDouble(posInfo.lat);
			double longitude = Double.parseDouble(posInfo.lng);
			// A latitude or longitude at or below zero only triggers the warning, and the point is
			// still used; parseDouble throws on strings that aren't numbers.
			if(latitude<=0||longitude<=0){
				LogUtil.showShortToast(this, getString(R.string.reservation_error_location));
			}
			latlng = new LatLng(latitude,longitude);
		}
		
		BitmapDescriptor b = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
		MarkerOptions option = new MarkerOptions().position(latlng).icon(b);
		map.addOverlay(option);
		
		// 开启图层定位  
		map.setMyLocationEnabled(true);  
		MyLocationConfigeration config = new MyLocationConfigeration(MyLocationConfigeration.LocationMode.NORMAL, true, BitmapDescriptorFactory.fromResource(R.drawable.icon_geo));
		map.setMyLocationConfigeration(config);
		
		// Centers the camera on the outlet at zoom level 18, the same as the marker position.
		MapStatus status = new MapStatus.Builder().target(latlng).zoom(18).build();
		MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(status);
		map.setMapStatus(update);
		map.setOnMarkerClickListener(new RepairStationMarkerClickListener2(this, map));
		map.setOnMapClickListener(new RepairStationMapClickListener2(this, map));
		// 为地图设置加载完成监听器
		map.setOnMapLoadedCallback(new RepairStationMapLoadedCallback(this, map));
	}
	
	@Override
	public String getPageName()
	{
		// This screen's page name, reported through the base class.
		return "asc_detail";
	}
	
	@Override
	protected void initContent(Bundle savedInstanceState)
	{
		// 初始化地图API
		SDKInitializer.initialize(getApplicationContext());
		// The SDK is initialized before any MapView exists. readIntentExtras runs after
		// initViews because showDealerInfo needs mapView and hotLineView.
		setContentView(R.layout.activity_repairstationdetail2);
		initViews();
		readIntentExtras();
	}
	
	@Override
	public Map<String, Object> addClickParams(View view, Map<String, Object> params, Object... pageParams)
	{
		// Keeps the base-class parameters and, for the back button, the info window and the phone
		// number, adds module "map", an element naming the control, and the outlet's asccode;
		// other views get only the base parameters.
		params = super.addClickParams(view, params, pageParams);
		int id = view.getId();
		if(id==R.id.imgbtn_back){			// 顶部返回按钮
			params.put("module", "map");
			params.put("element", "back");
			params.put("asccode", this.dealerInfo.getAscCode());
		}else if(infoWindowView!=null && id==infoWindowView.getId()){	// 信息窗口
			params.put("module", "map");
			params.put("element", "navi");
			params.put("asccode", this.dealerInfo.getAscCode());
		}else if(id==R.id.tvPhoneNum){			// 网点电话号码
			params.put("module", "map");
			params.put("element", "phone");
			params.put("asccode", this.dealerInfo.getAscCode());
		}
		return params;
	}
	
	@Override
	public boolean isClickHandled(View view, Object... params)
	{
		int id = view.getId();
		// These ids must match the ones tagged in addClickParams.
		if(id==R.id.imgbtn_back || (infoWindowView!=null && id==infoWindowView.getId()) || id==R.id.tvPhoneNum){
			return true;
		}else
			return super.isClickHandled(view, params);
	}
	@Override
	public boolean isPageEventHandled(AnalyticsEvents.PageEvent action)
	{
		// Without a logged-in session no page event is handled. With one, pageOpen is claimed here
		// and every other event goes to the base class.
		if (!UserSession.isLogin(this))		// 如果没有登录，则无权限发送事件
			return false;
		
		switch (action)
		{
		case pageOpen:
			return true;
		
		default:
			break;
		}
		return super.isPageEventHandled(action);
	}
	
	@Override
	public void onClick(View v)
	{
		// The base class sees the click first; then the local switch acts on it.
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.imgbtn_back:
			finish();
			break;
		
		case R.id.imgbtn_ok:
		case R.id.liearGPS:
			openMapNavigation();
			break;
		// The info window's go button opens navigation just as the OK button and the GPS row do.
		case R.id.item_map_repairstation_imgbtn_goto:
			openMapNavigation();
			break;
		
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		try
		{
			// unregisterReceiver throws IllegalArgumentException for a receiver that isn't
			// registered; the catch lets mapView.onDestroy still run.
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
		// Pause and resume are forwarded so the MapView stops and restarts its rendering along
		// with the activity.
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
		// Stops the location client only when one exists and is running, so position updates end
		// once the screen is no longer visible.
		if (locationClient != null && locationClient.isStarted())
		{
			locationClient.stop();
		}
	}
	
}
