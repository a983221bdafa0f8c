/*
 * Shows vehicle inspection stations on a Baidu map. A keyword search in one city produces numbered
 * markers, and the first marker is passed to the overlay manager's click handler as though it had
 * been tapped. Start-up builds the map and title bar, then does one of two things: it registers a
 * broadcast receiver and starts the location client, or it searches at once. Results arrive in
 * onGetPoiResult, which clears old overlays and then either shows an empty or network tip or hands
 * the stations to showPoiMarkers. While selectedCity is empty, results are measured against
 * latitude and longitude and sorted; a city chosen in CityChooseActivity keeps the search order.
 * Both "go here" buttons open selectedPoi, which updateMarkerFocus keeps current.
 */
package com.welreria.telematics.asapp;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfigeration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.welreria.telematics.asapp.app.LocationApplication;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.view.MessageDialog;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 年检站列表活动
 */
public class InspectionStationActivity extends BaseActivity implements View.OnClickListener,
		OnGetPoiSearchResultListener {
	
	private MapView mapView;
	/**
	 * Fallback city for searchCurrentCity while no city has been chosen; nothing in this class
	 * assigns it.
	 */
	String defaultCity;
	/**
	 * Null until CityChooseActivity returns a city. While it is empty, results are handled as
	 * nearby and sorted; once set, they are shown in search order.
	 */
	private String selectedCity;
	/**
	 * Stations from the last successful search; updateMarkerFocus looks up the station under a
	 * focused marker here.
	 */
	private List<PoiInfo> poiList;//当前城市的poi
	/**
	 * Last marker focused through updateMarkerFocus; showPoiMarkers declares a local of the same
	 * name that shadows this field.
	 */
	Marker selectedMarker;// 被选中的marker
	private PoiInfo selectedPoi;// 被选中marker对应的年检站，"去这里"导航到它
	private OverlayManager overlayManager;//覆盖物管理器
	TextView cityText;//当前或用户选中城市
	private LinearLayout networkTipLayout;//网络提示UI
	private Button reloadButton;//重新加载按钮
	private TextView emptyTipText;//暂无数据提示语
	
	LocationClient locationClient;
	private PoiSearch poiSearch;
	MessageDialog locationDialog;
	/**
	 * Position held as decimal strings and not assigned in this class. Nearby mode parses both
	 * with Double.parseDouble, so they must hold numbers before nearby results arrive.
	 */
	String latitude,longitude;//纬度 ，经度 
	/**
	 * Inflated once in showInfoWindow and reused for every station, so the goto button's listener
	 * is attached only once.
	 */
	private View infoWindowView;//infoWindow


	private TextView phoneText;
	private LinearLayout phoneContainer;
	
	/**
	 * 开启百度地图
	 * @param poiInfo
	 */
	void openBaiduMap(PoiInfo poiInfo) {
		// The bdapp intent URI built below targets the Baidu Map package; when that app is
		// missing, the user gets a toast instead.
		if(AppUtils.isPackageInstalled(this, "com.baidu.BaiduMap")) {
			String uri = "intent://map/marker?location=";
			// Latitude comes before longitude: a station at 31.2, 121.4 gives location=31.2,121.4.
			uri += poiInfo.location.latitude;
			uri += ",";
			uri += poiInfo.location.longitude;
			uri += "&title=" + AppUtils.escapeIntentUriValue(poiInfo.name);
			uri += "&content=" + AppUtils.escapeIntentUriValue(poiInfo.address);
			uri += "&referer=Autohome|GasStation";
			
			uri += "&src=DemoCarApp";
			uri += "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
			LogUtil.printToSystemOut("调用百度客户端uri：" + uri);
			
			try {
				
				Intent intent = Intent.parseUri(uri, 0);
				startActivity(intent);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		} else {
			LogUtil.showShortToast(this, "您尚未安装百度地图客户端");
		}
	}
	
	/**
	 * 显示自定义info window
	 * @param poiInfo
	 */
	void showInfoWindow(PoiInfo poiInfo, BaiduMap baiduMap) {
		
		// Later calls skip inflation and only refresh the name, the address and the anchor point.
		if(infoWindowView == null) {
			
			infoWindowView = LayoutInflater.from(this).inflate(R.layout.item_map_repairstation_info, null);
			
			ImageButton navigateBtn = (ImageButton) infoWindowView.findViewById(R.id.item_map_repairstation_imgbtn_goto);
			navigateBtn.setOnClickListener(this);
		}
		

		
		TextView infoNameText = (TextView) infoWindowView.findViewById(R.id.item_map_repairstation_tv_name);
		infoNameText.setText(poiInfo.name);
		
		TextView infoAddressText = (TextView) infoWindowView.findViewById(R.id.item_map_repairstation_tv_address);
		infoAddressText.setText(poiInfo.address);
		
		// The window is anchored 57 pixels above the station's screen point so it sits over the
		// marker rather than on it. For example, a station drawn at (300, 800) gets its window at
		// (300, 743), which is then converted back to a map coordinate.
		Point screenPoint = baiduMap.getProjection().toScreenLocation(poiInfo.location);
		
		screenPoint.y -= 57;
		LatLng windowPoint = baiduMap.getProjection().fromScreenLocation(screenPoint);
		
		InspectionStationInfoWindowListener listener = new InspectionStationInfoWindowListener(this, poiInfo);
		
		InfoWindow infoWindow = new InfoWindow(infoWindowView, windowPoint, listener);
		//显示InfoWindow
		baiduMap.showInfoWindow(infoWindow);
	}
	
	/**
	 * 显示poi地点的圆形数字标注
	 */
	private void showPoiMarkers(List<PoiInfo> poiInfoList, boolean isNearby) {
		// Holds the first station after ordering; it decides where the map centers and whose phone
		// is shown.
		PoiInfo selectedPoiInfo = null;
		BaiduMap baiduMap = mapView.getMap();
		// A null list, as on the call from searchNearby before any search, builds no markers, but
		// the location layer and listeners below are still set up.
		if(poiInfoList != null) {
			List<PoiWithDistance> poiList = new ArrayList<InspectionStationActivity.PoiWithDistance>();
			
			if(!isNearby) {
				for (int i = 0; i < poiInfoList.size(); i++) {
					PoiInfo poiInfo = poiInfoList.get(i);
					PoiWithDistance poiWithDistance = new PoiWithDistance(poiInfo);
					poiList.add(poiWithDistance);
				}
			} else {
				for (PoiInfo poiInfo : poiInfoList) {
					
					// Distance is measured from the current position, so latitude and longitude
					// must already be numeric strings here.
					double distance = DistanceUtil.getDistance(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)), poiInfo.location);
					
					PoiWithDistance poiWithDistance = new PoiWithDistance(poiInfo);
					poiWithDistance.distance = distance;
					poiList.add(poiWithDistance);
				}
				// Only nearby results are reordered, with InspectionStationPoiComparator;
				// chosen-city results keep the order the search returned.
				Collections.sort(poiList, new InspectionStationPoiComparator(InspectionStationActivity.this));
			}

			
			
			for (int i = 0; i < poiList.size(); i++) {
				PoiInfo poiInfo = poiList.get(i);
				
				if(i == 0) {//第一个为默认选中的
					selectedPoiInfo = poiInfo;
				}
				MarkerOptions markerOptions = new MarkerOptions();
				
				//记录当前marker的序号，用于显示对应的序号
				Bundle extraInfo = new Bundle();
				// The stored index is zero-based and the label is one higher, so the third station
				// has index 2 and shows 3. updateMarkerFocus rebuilds the label from this index.
				extraInfo.putInt("index", i);
				markerOptions.extraInfo(extraInfo);
				
				TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.view_map_poi, null);
				
				textView.setText((i + 1)+ "");
				BitmapDescriptor bdA = BitmapDescriptorFactory.fromView(textView);
				markerOptions.position(poiInfo.location).icon(bdA);

				// Options are only collected in the overlay manager here; they are added to the
				// map in the loop further down.
				overlayManager.getOverlayOptions().add(markerOptions);
			}
		}
		
		
		//设置当前的自己的位置
		baiduMap.setMyLocationEnabled(true);
		// Turned on for every result set; onActivityResult turns it off before a new city search.
		baiduMap.setMyLocationConfigeration(new MyLocationConfigeration(MyLocationConfigeration.LocationMode.NORMAL, true, BitmapDescriptorFactory.fromResource(R.drawable.icon_geo)));
		
		if(selectedPoiInfo != null) {//地图居中显示指定的位置
			// Centers on the first station, which in nearby mode is the first after sorting.
			MapStatus mapStatus = new MapStatus.Builder().target(selectedPoiInfo.location).zoom(10).build();
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
			baiduMap.setMapStatus(mapStatusUpdate);
			showPhone(selectedPoiInfo);
		}
		
        // The my-location point is set only when latitude is known, and longitude is parsed
        // alongside it.
        if(!TextUtils.isEmpty(latitude)) {
        	//位置
    		MyLocationData myLocationData = new MyLocationData.Builder().latitude(Double.parseDouble(latitude))
    				.longitude(Double.parseDouble(longitude)).build();
    		baiduMap.setMyLocationData(myLocationData);
        }

		
		//设置监听器
		baiduMap.setOnMarkerClickListener(overlayManager);
		// Listeners are attached on every call, so marker taps reach the overlay manager and map
		// taps reach InspectionStationMapClickListener.
		baiduMap.setOnMapClickListener(new InspectionStationMapClickListener(this, baiduMap));

		baiduMap.setOnMapLoadedCallback(new InspectionStationMapLoadedListener(this));
		List<OverlayOptions> options = overlayManager.getOverlayOptions();
		Marker selectedMarker = null;//默认选中的marker
		for(int i = 0; i < options.size(); i ++) {
    		OverlayOptions option = options.get(i);
    		if(option != null) {
    			// The overlay for the first option is kept for focusing. The cast to Marker holds
    			// because every option collected above is a MarkerOptions.
    			Overlay addOverlay = baiduMap.addOverlay(option);
    			if(i == 0) {
    				selectedMarker = (Marker) addOverlay;
    			}
    		}
    	}
		if(selectedMarker != null) {
			
			// Sends the first marker through the same handler that user taps reach.
			overlayManager.onMarkerClick(selectedMarker);
		}
		
	}

	/**
	 * 切换marker的选中/未选中图标，选中时显示对应的信息窗口和电话
	 */
	void updateMarkerFocus(boolean focused, Marker marker) {
		// A null marker is ignored. Both branches rebuild the icon label from the stored index: a
		// missing index (-1) gives an empty label, and index 4 gives 5.
		if(marker != null) {
			LatLng position = marker.getPosition();
			if(focused) {
				// Only focusing updates the field; unfocusing leaves selectedMarker and
				// selectedPoi unchanged.
				selectedMarker = marker;
				Bundle extraInfo = selectedMarker.getExtraInfo();
				TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.view_map_poi, null);
				textView.setBackgroundResource(R.drawable.icon_gcoding_focus);
				int index = extraInfo.getInt("index", -1);
				String indexText;
				if(index < 0) {
					indexText = "";
				} else {
					index++;
					indexText = "" + index;
				}
				textView.setText(indexText);
				BitmapDescriptor bdA = BitmapDescriptorFactory.fromView(textView);
				selectedMarker.setIcon(bdA);
				//找到与marker位置相同的poi并显示其信息
				for (PoiInfo poiInfo : poiList) {
					// Exact double equality works because each marker was placed at its station's
					// own coordinates. If several stations share a position, each match runs and
					// the last one stays selected.
					if(poiInfo.location.latitude == position.latitude && poiInfo.location.longitude == position.longitude) {
						selectedPoi = poiInfo;
						showInfoWindow(poiInfo, mapView.getMap());
						showPhone(poiInfo);
					}
				}
			} else {
				Bundle extraInfo = marker.getExtraInfo();
				TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.view_map_poi, null);
				textView.setBackgroundResource(R.drawable.icon_gcoding);
				int index = extraInfo.getInt("index", -1);
				String indexText;
				if(index < 0) {
					indexText = "";
				} else {
					index++;
					indexText = "" + index;
				}
				textView.setText(indexText);
				marker.setIcon(BitmapDescriptorFactory.fromView(textView));
			}
		}
	}

	
	/**
	 * Registered in loadMapData only while the position is unknown, which is why onDestroy
	 * unregisters it inside a try/catch.
	 */
	private BroadcastReceiver actionReceiver = new InspectionStationLocationReceiver(this);
	@Override
	protected void initContent(Bundle savedInstanceState) {
		//在使用SDK各组件之前初始化context信息，传入ApplicationContext  
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_inspection_stations);
		createRootLayout();
		// Runs before any search while poiList is still null, so it only sets up the location
		// layer and listeners; loadMapData starts the actual search.
		searchNearby();
		loadMapData();
	}

	private void loadMapData() {
		showDefaultLoading();
		// If either coordinate is missing, the location client starts and no search runs here;
		// with both, the current or default city is searched at once.
		if (AppUtils.isEmptyOrNullString(longitude) || AppUtils.isEmptyOrNullString(latitude)) {
			IntentFilter filter = new IntentFilter("com.welreria.telematics.asapp.action");
			registerReceiver(actionReceiver, filter);
			locationClient = ((LocationApplication) getApplication()).locationClient;
			locationClient.start();// 获取位置
		} else {
			searchCurrentCity();
		}
	}

	/**
	 * 搜索当前城市的年检站poi
	 */
	final void searchCurrentCity() {
		
		if(TextUtils.isEmpty(selectedCity)) {
			searchPoiInCity(defaultCity);
		} else {
			searchPoiInCity(selectedCity);
		}
	}
	
	private void createRootLayout() {
		phoneText = (TextView) findViewById(R.id.tv_inspection_phoneNum);
		phoneContainer = (LinearLayout) findViewById(R.id.linear_inspection_bottom);
		LinearLayout mapLayout = (LinearLayout) findViewById(R.id.linear_map);
		BaiduMapOptions options = new BaiduMapOptions();
		options.zoomControlsEnabled(false);
		// The map opens on a fixed center at zoom 10 until the first results recenter it.
		options.mapStatus(new MapStatus.Builder().target(new LatLng(31.235824, 121.480425)).zoom(10).build());
		mapView = new MapView(this, options);
		mapLayout.addView(mapView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		// Needs the MapView's map, so it must come after the MapView is created.
		overlayManager = new InspectionStationOverlayManager(this, mapView.getMap());
		
		initTitleBar();
		
		initNetworkViews();
	}

	private void initNetworkViews() {
		//网络不好提示UI
		networkTipLayout = (LinearLayout) findViewById(R.id.network_tip);
		
		//重新加载按钮
		reloadButton = (Button) findViewById(R.id.network_btn_reload);
		emptyTipText = (TextView) findViewById(R.id.inspection_stations_tv_nothing_tip);
		//设值监听器
		reloadButton.setOnClickListener(this);
	}

	private void initTitleBar() {
		//1）标题
		TextView titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText("年检站");
		
		//2）左侧返回按钮
		ImageButton backButton = (ImageButton) findViewById(R.id.imgbtn_back);
		backButton.setImageResource(R.drawable.bt_back_click);
		backButton.setOnClickListener(this);
		//（3）右侧的去这里按钮
		Button navigateButton = (Button) findViewById(R.id.imgbtn_ok);
		navigateButton.setOnClickListener(this);
		navigateButton.setText(getString(R.string.goHere));
		
		ViewGroup topRightView = (ViewGroup) findViewById(R.id.header_right_container);
		// Any existing children of the header container are removed so that the city label is its
		// only content.
		topRightView.removeAllViews();
		topRightView.setVisibility(View.VISIBLE);
		
		
		cityText = (TextView) LayoutInflater.from(this).inflate(R.layout.view_repairstation_top_right, topRightView, false);
		// Placeholder text; onGetPoiResult and onActivityResult overwrite it with the searched
		// city.
		cityText.setText("上海市");
		cityText.setOnClickListener(this);
		
		topRightView.addView(cityText);
       
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_back:
			finish();
			break;
		case R.id.network_btn_reload:
			//重新联网获取数据
			//1隐藏提示
			networkTipLayout.setVisibility(View.GONE);
			mapView.setVisibility(View.VISIBLE);
			
			//2重新加载
			searchCurrentCity();
			break;
		case R.id.imgbtn_ok:
		// The title-bar button and the info window's goto button act the same way, and do nothing
		// until a station has been focused.
		case R.id.item_map_repairstation_imgbtn_goto:
			if (selectedPoi != null) {
				openBaiduMap(selectedPoi);
			}
			break;
		case R.id.repairstation_tv_top_btn:
			Intent intent = new Intent(this, CityChooseActivity.class);
			// Request code 0 is the only one onActivityResult acts on.
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case 0://选择城市
			// A cancelled pick or missing data leaves the current map untouched.
			if(resultCode == RESULT_OK && data != null) {
				showDefaultLoading();
				//搜索完成后隐藏提示
				
				
				selectedCity = data.getStringExtra("intent_key_city");
				cityText.setText(selectedCity);
				
				// The location layer is turned off here; showPoiMarkers turns it back on when the
				// new results are drawn.
				mapView.getMap().setMyLocationEnabled(false);
				//清除地图
				mapView.getMap().clear();
				mapView.setVisibility(View.VISIBLE);
				emptyTipText.setVisibility(View.GONE);
				networkTipLayout.setVisibility(View.GONE);
				//搜索当前城市
				searchPoiInCity(selectedCity);
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		try {
			// unregisterReceiver throws for a receiver that was never registered, which is the
			// case when loadMapData found a position already set.
			unregisterReceiver(actionReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(poiSearch != null) {
			poiSearch.destroy();
		}
		// MapView must get the activity's destroy call to release its resources.
		mapView.onDestroy();
	}
	
	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		hideLoading();
		// A null result only hides the loading view.
		if(result != null) {
			mapView.getMap().hideInfoWindow();
			overlayManager.removeFromMap();
			overlayManager.getOverlayOptions().clear();
			// Any search error hides the map and the phone bar. The empty tip appears when the
			// network is up, and the reload tip when it is down.
			if (result.error != SearchResult.ERRORNO.NO_ERROR) {
				if(AppUtils.isNetworkAvailable(this)) {//网络可以但是无数据
					mapView.setVisibility(View.INVISIBLE);
					emptyTipText.setVisibility(View.VISIBLE);
				} else {
					mapView.setVisibility(View.INVISIBLE);
					networkTipLayout.setVisibility(View.VISIBLE);
				}
				phoneContainer.setVisibility(View.GONE);
			} else {
				poiList = result.getAllPoi();
				
				// An empty selectedCity means defaultCity was searched, so the stations are
				// measured from the current position and sorted.
				if(TextUtils.isEmpty(selectedCity)) {
					//附近当前城市
					showPoiMarkers(poiList, true);
					
					//显示当前城市
					
					cityText.setText(defaultCity);
				} else {
					showPoiMarkers(poiList, false);
					cityText.setText(selectedCity);
					//显示选中城市
				}
			}
		}
		
	}
	
	/**
	 * 显示年检站电话号码
	 */
	private void showPhone(PoiInfo poiInfo) {
		if(TextUtils.isEmpty(poiInfo.phoneNum)) {//无电话号码则隐藏容器
			phoneContainer.setVisibility(View.GONE);
		} else {//有则显示,取第一个并设置其可点击打电话
			phoneContainer.setVisibility(View.VISIBLE);
			
			String phoneNum = poiInfo.phoneNum;
			// Only the part before the first comma is kept: "021-1234转56,021-999" becomes
			// "021-1234转56". A leading comma leaves an empty string, so the bar is shown with no
			// text.
			if(poiInfo.phoneNum.contains(",")) {
				phoneNum = phoneNum.substring(0, phoneNum.indexOf(","));
			}
			
			SpannableStringBuilder builder = new SpannableStringBuilder();

			if(!TextUtils.isEmpty(phoneNum)) {
				// A backslash also separates numbers. The first piece is kept when it is
				// non-empty; otherwise the number stays as it was.
				if(phoneNum.contains("\\")) {
					String[] split = phoneNum.split("\\\\");
					if(split.length > 0 && !TextUtils.isEmpty(split[0])) {
						phoneNum = split[0];
					}
				} 
				String mobileNum = "电话：" +  phoneNum;
				builder.append(mobileNum);
				
				if(phoneNum.contains("转")) {
					phoneNum = phoneNum.replaceAll("转", ",");
				}
				// The span starts at 3, the length of the "电话：" prefix, so only the number is
				// clickable. The label still shows 转, but the span gets commas: "021-1234转56"
				// becomes "021-1234,56".
				builder.setSpan(new AppUtils.PhoneDialSpan(this, phoneNum), 3, mobileNum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			phoneText.setText(builder);
			// LinkMovementMethod is what passes taps in the text view on to its spans.
			phoneText.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	/**
	 * 附近的车检站
	 */
	private void searchNearby() {
	
		showPoiMarkers(poiList, true);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// MapView must receive the activity's pause and resume calls.
		mapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Restarts location only if loadMapData created the client, the client is stopped, and the
		// position is still unknown.
		if(locationClient != null && !locationClient.isStarted()
				&& (AppUtils.isEmptyOrNullString(longitude) || AppUtils.isEmptyOrNullString(latitude))) {
			locationClient.start();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		if(locationClient != null && locationClient.isStarted()) {
			// Location stops while the activity is not visible; onStart resumes it if it is still
			// needed.
			locationClient.stop();
		}
	}





	/**
	 * The dialog is built once and reused. show is wrapped so that a failure to display is only
	 * logged.
	 */
	final void showLocationDialog() {
		if(locationDialog == null) {
			locationDialog = new MessageDialog(this);
			locationDialog.setButtonTexts(new String[]{getString(R.string.error_get_location_ok)});
			locationDialog.setMessage(getString(R.string.error_get_location));
			locationDialog.setButtonListener(new InspectionStationDialogButtonListener(InspectionStationActivity.this));
		}
		
		try {
			locationDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copy of a PoiInfo plus its distance from the current position. Distance stays 0 for
	 * chosen-city results, and the location object is shared with the original.
	 */
	class PoiWithDistance extends PoiInfo {
		public double distance;

		public PoiWithDistance(PoiInfo poiInfo) {
			super();
			
			this.address = poiInfo.address;
			this.city = poiInfo.city;
			this.hasCaterDetails = poiInfo.hasCaterDetails;
			this.isPano = poiInfo.isPano;
			this.location = poiInfo.location;
			this.name = poiInfo.name;
			this.phoneNum = poiInfo.phoneNum;
			this.postCode = poiInfo.postCode;
			this.type = poiInfo.type;
			this.uid = poiInfo.uid;
		}
		
	}

	/**
	 * 查询年检站
	 * @param city
	 */
	private void searchPoiInCity(String city) {
		// The info window and old overlays are cleared before searching so stale stations never
		// mix with new results.
		mapView.getMap().hideInfoWindow();
		overlayManager.removeFromMap();
		overlayManager.getOverlayOptions().clear();
		
		// One search object is reused for every call, and results arrive in onGetPoiResult.
		if(poiSearch == null) {
			poiSearch = PoiSearch.newInstance();
		}
		PoiCitySearchOption searchOption = new PoiCitySearchOption();
		searchOption.city(city);
		searchOption.keyword("机动车检测");
		// Only the first page, of up to 50 stations, is requested; no further pages are fetched.
		searchOption.pageCapacity(50);
		searchOption.pageNum(0);
		poiSearch.setOnGetPoiSearchResultListener(this);
		if(AppUtils.isNetworkAvailable(this)) {
			// When the request is not sent, loading is hidden here, because onGetPoiResult is the
			// only other place that hides it; no tip is shown in this case.
			if(!poiSearch.searchInCity(searchOption)) {
				hideLoading();
			}
		} else {
			hideLoading();
		}
	
	}

}
