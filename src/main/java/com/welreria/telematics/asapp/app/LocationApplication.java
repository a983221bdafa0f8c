/*
 * Application subclass that on start sets up Baidu location and geofence clients, the map SDK, a
 * vibrator, version info, the crash handler and the local database, then binds the analytics
 * upload service. Location fixes arrive in the inner listener, which logs a text summary, writes
 * it to addressView when one is set, broadcasts latitude, longitude and city, and keeps the fix in
 * a static field for getLastLocation. Static getters give other classes the instance and one
 * shared database helper.
 */
package com.welreria.telematics.asapp.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Vibrator;
import android.widget.TextView;

import com.baidu.frontia.FrontiaApplication;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.obnonex.analytics.service.UploadAnalyticsFileService;
import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.database.AfterSaleDbHelper;
import com.welreria.telematics.asapp.util.LogUtil;

import java.util.ArrayList;

public class LocationApplication extends FrontiaApplication {

	private static LocationApplication instance;
	public LocationClient locationClient;
	public GeofenceClient geofenceClient;
	public LocationListener locationListener;
	public Vibrator vibrator;
	private ArrayList<Activity> activities;

	public TextView addressView;

	private LocationClientOption.LocationMode locationMode = LocationClientOption.LocationMode.Hight_Accuracy;// 设置定位模式为高精度定位模式
	private String coordType = "gcj02";

	private static BDLocation lastLocation;

	private static AfterSaleDbHelper databaseHelper;

	/**
	 * Returns the instance set in onCreate; if called before that, a plain instance is made with
	 * new and kept.
	 */
	public static LocationApplication getInstance() {
		if (instance == null) {
			instance = new LocationApplication();
		}
		return instance;
	}

	/**
	 * Keeps one helper for all callers and rebuilds it when the open database's version is below
	 * the version resource, e.g. stored 3 with resource 4 closes the old database and creates a
	 * new helper.
	 */
	public static AfterSaleDbHelper getDatabaseHelper(Context context) {
		int currentVersion = context.getResources().getInteger(R.integer.sql_current_version);
		if (databaseHelper == null) {
			databaseHelper = new AfterSaleDbHelper(context, "SaicafterSale.db", null, currentVersion);
		} else if (databaseHelper.getReadableDatabase() != null && databaseHelper.getReadableDatabase().getVersion() < currentVersion) {
			databaseHelper.getReadableDatabase().close();
			databaseHelper = new AfterSaleDbHelper(context, "SaicafterSale.db", null, currentVersion);
		}
		return databaseHelper;
	}

	public static BDLocation getLastLocation() {
		return lastLocation;
	}

	/**
	 * Requests a high-accuracy fix every 1000 ms in gcj02 coordinates with address info; it sets
	 * options on locationClient, so it runs after that client is built.
	 */
	private void setupLocationClient() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(locationMode);// 设置定位模式
		option.setCoorType(coordType);// 返回的定位结果的坐标类型
		option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		locationClient.setLocOption(option);
	}

	public String versionName;
	public int versionCode;

	/**
	 * Reads this package's versionCode and versionName into public fields; if the lookup fails
	 * they keep their defaults of 0 and null.
	 */
	private void loadVersionInfo() {
		PackageManager packageManager = getPackageManager();
		try {
			String packageName = getPackageName();
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
			versionCode = packageInfo.versionCode;
			versionName = packageInfo.versionName;
			System.out.println("已安装的版本：" + versionName + ":" + versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing while no address view is attached; exceptions from setText are printed, not
	 * thrown.
	 */
	public void setAddressText(String str) {
		try {
			if (addressView != null) {
				addressView.setText(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shared monitor given to the analytics upload controller directly and to the crash controller
	 * via getLock.
	 */
	Object lock = new Object();

	public Object getLock() {
		return lock;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		locationClient = new LocationClient(getApplicationContext());
		locationListener = new LocationListener();
		locationClient.registerLocationListener(locationListener);
		geofenceClient = new GeofenceClient(getApplicationContext());
		setupLocationClient();
		SDKInitializer.initialize(this);

		vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);

		activities = new ArrayList<Activity>();
		instance = this;
		loadVersionInfo();
		CrashHandler.getInstance().init(getApplicationContext());
		getDatabaseHelper(this);

		Intent intent = new Intent(this, UploadAnalyticsFileService.class);
		UploadAnalyticsFileService.setUploadController(new AnalyticsConfig(this));
		bindService(intent, new UploadServiceConnection(this), BIND_AUTO_CREATE);
	}

	/**
	 * Set by UploadServiceConnection once the bind completes; null until then.
	 */
	UploadAnalyticsFileService uploadService;

	public class LocationListener implements BDLocationListener {

		@Override
		public void onReceivePoi(BDLocation bdLocation) {
		}

		@Override
		public void onReceiveLocation(BDLocation location) {

			// GPS fixes add speed, satellites, direction and address, network fixes add address
			// and operator, and other fix types add neither.
			StringBuffer sb = new StringBuffer(256);
			sb.append("time : ");
			sb.append(location.getTime());
			sb.append("\nerror code : ");
			sb.append(location.getLocType());
			sb.append("\nlatitude : ");
			sb.append(location.getLatitude());
			sb.append("\nlontitude : ");
			sb.append(location.getLongitude());
			sb.append("\nradius : ");
			sb.append(location.getRadius());
			if (location.getLocType() == BDLocation.TypeGpsLocation) {
				sb.append("\nspeed : ");
				sb.append(location.getSpeed());
				sb.append("\nsatellite : ");
				sb.append(location.getSatelliteNumber());
				sb.append("\ndirection : ");
				sb.append(location.getDirection());
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
				// 运营商信息
				sb.append("\noperationers : ");
				sb.append(location.getOperators());
			}
			
			sb.append("\nprovince : ");
			sb.append(location.getCity());
			LogUtil.printToSystemOut(sb.toString());
			setAddressText(sb.toString());

			// Receivers of this action get lat, lng and city extras; the fix is stored for
			// getLastLocation only after the broadcast is sent.
			Intent intent = new Intent("com.welreria.telematics.asapp.action");
			intent.putExtra("lat", location.getLatitude());
			intent.putExtra("lng", location.getLongitude());
			intent.putExtra("city", location.getCity());
			sendBroadcast(intent);
			lastLocation = location;
		}
	}

}
