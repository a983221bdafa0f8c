/*
 * Shows a list of repair stations and lets the user open one or book it. On first creation it
 * either redisplays the static dealerList or registers CityBroadcastReceiver and starts the
 * location client; the receiver then calls queryDealers, whose JSON task reports back to
 * onRequestResult, which fills the adapter and toggles the empty and network tips. The city and
 * the last dealer list are static, so they outlive the fragment and are reused by the next
 * instance. The title-bar city label starts CityChooseActivity, and its result clears the list and
 * queries by the new city.
 */
package com.welreria.telematics.asapp.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.obnonex.analytics.event.AnalyticsEvents.PageEvent;
import com.welreria.telematics.asapp.CityChooseActivity;
import com.welreria.telematics.asapp.MainActivityNew;
import com.welreria.telematics.asapp.OrderSubmitActivity;
import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.RepairStationDetailActivity2;
import com.welreria.telematics.asapp.adapter.RepairStationAdapter;
import com.welreria.telematics.asapp.app.LocationApplication;
import com.welreria.telematics.asapp.entity.json.LngLatInfo;
import com.welreria.telematics.asapp.entity.json.MatintainDealerList2;
import com.welreria.telematics.asapp.entity.json.MatintainDealerListInfo2;
import com.welreria.telematics.asapp.task.JsonRequestTask;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.util.UserSession;
import com.welreria.telematics.asapp.view.DialogListeners.ResultListener;
import com.welreria.telematics.asapp.view.MessageDialog;
import com.welreria.telematics.asapp.view.titlebar.RightViewProvider;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 特约维修站
 */
public class RepairStationFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		RepairStationAdapter.OnOrderClickListener, RightViewProvider, ResultListener {
	/**
	 * Shown after a failed or rejected query; tapping it hides it and retries.
	 */
	private LinearLayout networkTipLayout;
	/**
	 * Shown when a successful query returns no dealers; tapping it also retries.
	 */
	private View emptyTipView;
	private ListView listView;
	private Dialog brandDialog;
	/**
	 * The pending request, kept so that a new query can cancel it first.
	 */
	private JsonRequestTask<?> queryTask;
	/**
	 * Registered in startLocation and unregistered in onDestroyView; it writes city, latitude and
	 * longitude and calls queryDealers.
	 */
	private BroadcastReceiver locationReceiver = new CityBroadcastReceiver(this);
	private RepairStationAdapter adapter;
	/**
	 * Set only by CityBroadcastReceiver from a usable fix, as decimal text.
	 */
	String latitude;
	String longitude;
	/**
	 * Static, so it is shared by all instances and survives recreation; empty or null means no
	 * city has been fixed or chosen yet.
	 */
	public static String city;
	/**
	 * Created lazily by showLocationError and reused for later errors.
	 */
	MessageDialog errorDialog;
	/**
	 * The application's shared client, set in startLocation; stopped by the receiver,
	 * onProgressCancel and onDestroy.
	 */
	LocationClient locationClient;
	/**
	 * Created by showCityLabel when the title bar calls createRightView; the receiver,
	 * refreshDealerList and onActivityResult use it without a null check, so it has to exist
	 * before they run.
	 */
	TextView cityLabelView;
	/**
	 * Static cache of the last parsed response, set in onRequestResult before its error check;
	 * while it is non-null, refreshDealerList shows it without locating.
	 */
	public static MatintainDealerList2 dealerList;

	/**
	 * Picks the query from its arguments. Non-empty latitude and longitude win and the city is
	 * ignored. Otherwise a non-empty city is used, and with neither only the progress dialog is
	 * dismissed. E.g. ("", "", "X") sends a city query, while ("31.2", "121.4", null) sends a
	 * position query. Results arrive in onRequestResult.
	 */
	void queryDealers(String latitude, String longitude, String city) {
		emptyTipView.setVisibility(View.GONE);
		// Cancels any earlier request so that only the latest one is pending.
		if(queryTask!=null){
			queryTask.cancel(true);
		}
		// 按位置查询
		if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("lng", longitude);
			params.put("lat", latitude);
			// vin, uid and supporType are sent as empty strings in both query kinds.
			params.put("vin", "");
			params.put("uid", "");
			params.put("supporType", "");
			queryTask = new JsonRequestTask<MatintainDealerList2>(activity, this,
					"http://ts-as.example/ASGW.Web/app/appointment/searchDealerInfoListByLocation.do", params,
					MatintainDealerList2.class, false);
			queryTask.execute("");
		}
		// 按城市查询
		else if (!TextUtils.isEmpty(city)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("city", city);
			params.put("vin", "");
			params.put("uid", "");
			params.put("supporType", "");
			queryTask = new JsonRequestTask<MatintainDealerList2>(activity, this,
					"http://ts-as.example/ASGW.Web/app/appointment/searchDealerInfoListByParam.do", params,
					MatintainDealerList2.class, false);
			queryTask.execute("");
		}else{
			dismissProgress();
		}
	}
	/**
	 * Used by onOrderClick when the brand is supported and by the brand dialog's "否" button.
	 * Tracking fires only when isClickHandled accepts the view, but the booking page opens either
	 * way. Request code 1 selects case 1 in onActivityResult when the page returns OK.
	 */
	void openOrderPage(View view, MatintainDealerListInfo2 info){
		if (isClickHandled(view, info)) {
			trackClick(view, info);
		}
		Intent intent = new Intent(activity, OrderSubmitActivity.class);
		intent.putExtra("info", info);
		startActivityForResult(intent, 1);
	}
	@Override
	protected void initViews() {
		// bindListeners uses the fields that bindViews sets, so bindViews has to run first.
		bindViews();
		showEmptyTip();
		bindListeners();
	}

	private void bindViews() {
		View view = getView();
		listView = (ListView)view.findViewById(R.id.frag_repairstation_lv);
		networkTipLayout = (LinearLayout) view.findViewById(R.id.network_tip);
		emptyTipView = view.findViewById(R.id.layout_rl_nothing_tip_container);
	}

	private void showEmptyTip() {
		// Fills the shared empty-tip layout with this page's text and a top icon.
		TextView textView = (TextView) getView().findViewById(R.id.layout_tv_nothing_tip);
		textView.setText(R.string.reservation_no_station);
		textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.weixiuzhan_img_wuweixiu, 0, 0);
	}

	private void bindListeners() {
		networkTipLayout.setOnClickListener(this);
		
		listView.setOnItemClickListener(this);
		emptyTipView.setOnClickListener(this);
	}

	@Override
	public int getStatusVisibility() {
		return View.VISIBLE;
	}

	@Override
	public View createRightView(Context context) {
		// Falls back to the fixed default city when none has been stored yet.
		showCityLabel(AppUtils.isEmptyOrNullString(city) ? "上海市" : city, context);
		return cityLabelView;
	}


	private void showCityLabel(String string, Context context) {
		// 标题栏右侧的城市选择按钮
		if(cityLabelView==null){
			cityLabelView = (TextView) LayoutInflater.from(context).inflate(R.layout.view_repairstation_top_right, null);
		}
		cityLabelView.setText(string);
		cityLabelView.setOnClickListener(this);
    }

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.network_tip:
			networkTipLayout.setVisibility(View.GONE);
			// No city yet means no fix or choice has happened, so refreshDealerList either
			// redisplays the cache or locates again.
			if(TextUtils.isEmpty(city)){
				refreshDealerList();
			}else{
				// Unlike the empty-tip retry below, this retry shows a progress dialog first.
				showDefaultProgress();
				queryDealers("","",city);
			}
			break;
		case R.id.layout_rl_nothing_tip_container:
			emptyTipView.setVisibility(View.GONE);
			if(TextUtils.isEmpty(city)){
				refreshDealerList();
			}else{
				queryDealers("","",city);
			}
			break;

		// Request code 0 selects the city branch of onActivityResult.
		case R.id.repairstation_tv_top_btn:
				Intent intent = new Intent(activity, CityChooseActivity.class);
				startActivityForResult(intent, 0);
			break;
		}
	}

	@Override
	protected void onProgressCancel() {
		// Stops locating only if the client exists and is still running.
		if (null != locationClient && locationClient.isStarted()) {
			locationClient.stop();
		}
	}
	@Override
	public String getPageName() {
		return "asc_list";
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(activity).inflate(R.layout.fragment_repairstation2, null);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loads the list on creation, from the static cache or by locating.
		refreshDealerList();
	}

	private void refreshDealerList() {
		// A null cache means no response has been stored in this process, so the city has to be
		// located first.
		if (null == dealerList) {
			emptyTipView.setVisibility(View.GONE);
			showProgress("定位中，请稍候...");
			// The receiver then queries by position or by the fallback city.
			startLocation();
		} else {
			// Cached path: the static city and list are redisplayed without a network call.
			cityLabelView.setText(city);
			adapter = new RepairStationAdapter(activity, dealerList);
			adapter.setOnOrderClickListener(this);
			listView.setAdapter(adapter);
			if(dealerList==null || dealerList.getResultList()==null || dealerList.getResultList().size()<1){
				emptyTipView.setVisibility(View.VISIBLE);
			}else{
				emptyTipView.setVisibility(View.GONE);
			}
		}
	}
	private void startLocation() {
		// Only the location action is filtered, so this registration never delivers the receiver's
		// task action.
		IntentFilter filter = new IntentFilter("com.welreria.telematics.asapp.action");
		// The flag overload exists from API 33; RECEIVER_NOT_EXPORTED accepts only broadcasts from
		// this app or the system.
		if (Build.VERSION.SDK_INT >= 33) {
			activity.registerReceiver(locationReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(locationReceiver, filter);
		}
		// The client belongs to the application object, so it is shared rather than created per
		// fragment.
		locationClient = ((LocationApplication)activity.getApplication()).locationClient;
		locationClient.start();
	}
	final void showLocationError() {
		// Built once; later errors reuse the same dialog and listener.
		if (errorDialog == null) {
			errorDialog = new MessageDialog(activity);
			errorDialog.setButtonTexts(new String[]{
					activity.getString(R.string.error_get_location_ok)
				});
			errorDialog.setMessage(activity.getString(R.string.error_get_location));
			errorDialog.setMessageTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			errorDialog.setButtonListener(new ErrorDialogDismissListener(this));
		}
		
		// show can throw when the activity window is no longer valid; the exception is printed and
		// the dialog skipped.
		try {
			errorDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than OK, including a cancel, leaves the list unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 0:
					if(null==data){
						return;
					}
					String tempCity = data.getStringExtra("intent_key_city");
					// An empty city from the chooser is ignored.
					if(!TextUtils.isEmpty(tempCity)){
						city = tempCity;
						cityLabelView.setText(tempCity);
						// Clearing the static cache and the adapter's list empties the screen
						// before the city query returns.
						dealerList = null;
						if(adapter!=null){
							adapter.setDealerList(dealerList);
							adapter.notifyDataSetChanged();
						}
						showProgress("加载中，请稍后...");
						queryDealers("","", tempCity);
					}
					break;
				// Back from a successful booking: a throwaway ListView tagged with the order
				// string goes to MainActivityNew's item click handler at position 1, so the host
				// reacts as if that entry had been picked; other hosts ignore it.
				case 1:
				{
					ListView lvTemp = new ListView(activity);
					
					lvTemp.setTag(activity.getString(R.string.myOrder));
					if(activity instanceof MainActivityNew){
						((MainActivityNew)activity).onItemClick(lvTemp, null, 1, 0);
					}
				}
				}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		
		Intent intent = new Intent(activity, RepairStationDetailActivity2.class);
		Bundle bdl = new Bundle();
		// The adapter's item at the tapped position is the dealer row; its positionBd09
		// coordinates are added only when present.
		MatintainDealerListInfo2 info = (MatintainDealerListInfo2)parent.getItemAtPosition(position);
		bdl.putSerializable("info", info);
		
		LngLatInfo positionBd09 = info.getPositionBd09();
		if (positionBd09 != null) {
			bdl.putString("lat", positionBd09.lat);
			bdl.putString("lng", positionBd09.lng);
		}
		// city can still be null here if no city has been fixed or chosen.
		bdl.putString("city", city);
		intent.putExtra("bdl", bdl);
		// Started without a request code, so the detail page never reaches onActivityResult.
		activity.startActivity(intent);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops location when the fragment is destroyed, in case no fix has arrived yet.
		if (null != locationClient && locationClient.isStarted()) {
			locationClient.stop();
		}
	}
	@Override
	public void onDestroyView() {
		// unregisterReceiver throws when the receiver was never registered, as on the cached path,
		// and that exception is caught here.
		if (null != locationReceiver) {
			try {
				activity.unregisterReceiver(locationReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onDestroyView();
	}

	@Override
	public boolean isPageEventHandled(PageEvent event) {
		// Logged-out users get no page events; for logged-in users pageOpen is always handled and
		// other events go to the base class.
		if(!UserSession.isLogin(activity)){
			return false;
		}
		
		switch (event) {
		case pageOpen:
			return true;

		default:
			return super.isPageEventHandled(event);
		}
	}
	@Override
	public Map<String, Object> addClickParams(View view, Map<String, Object> trackingParams, Object... objs) {
		// Adds module and element to the base params; asccode is added only when exactly one extra
		// argument is given and it is a dealer row.
		Map<String, Object> params = super.addClickParams(view, trackingParams, objs);
		switch (view.getId()) {
		case R.id.repairstation_tv_top_btn:
			params.put("module", "list_rep");
			params.put("element", "city");
			break;
		case R.id.item_lv_repairstation_btn_order:
			if(objs!=null && objs.length==1 && objs[0] instanceof MatintainDealerListInfo2){
				MatintainDealerListInfo2 info = (MatintainDealerListInfo2)objs[0];
				if(info!=null){
					params.put("asccode", info.getAscCode());
				}
			}
			params.put("module", "list_rep");
			params.put("element", "ord");
			break;
		}
		return params;
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returns true, marking every long press as consumed with no action taken.
		return true;
	}
	@Override
	public Map<String, Object> addItemClickParams(AdapterView<?> parent, View view, int position, long id, Map<String, Object> trackingParams) {
		Map<String, Object> params = super.addItemClickParams(parent, view, position, id, trackingParams);
		params.put("module", "list_rep");
		params.put("element", "item");
		// Item clicks carry asccode only for a non-null row.
		MatintainDealerListInfo2 info = (MatintainDealerListInfo2)parent.getItemAtPosition(position);
		if(info!=null){
			params.put("asccode", info.getAscCode());
		}
		return params;
	}
	@Override
	public boolean isClickHandled(View view, Object... params) {
		// Only the order button and the city label count as handled here, which gates trackClick
		// in openOrderPage; other views defer to the base class.
		switch (view.getId()) {
		case R.id.item_lv_repairstation_btn_order:
		case R.id.repairstation_tv_top_btn:
			return true;
		default:
			return super.isClickHandled(view, params);
		}
	}

	@Override
	public void onRequestResult(Bundle bdl, Object obj) {
		if (null != bdl) {
			Serializable info = bdl.getSerializable("info");
			if (null != info) {
				if (info instanceof MatintainDealerList2) {
					// Cached before the error check, so an error response replaces the cache too.
					dealerList = (MatintainDealerList2) info;
					String errCode = dealerList.getErrorMessage();

					// An empty error message means success.
					if(AppUtils.isEmptyOrNullString(errCode) ){
						// 第一次定位及显示
						if (null == adapter) {
							adapter = new RepairStationAdapter(activity, dealerList);
							adapter.setOnOrderClickListener(this);
							listView.setAdapter(adapter);
						} else {
							adapter.setDealerList(dealerList);
							adapter.notifyDataSetChanged();
						}
						if(dealerList==null || dealerList.getResultList()==null || dealerList.getResultList().size()<1){
							emptyTipView.setVisibility(View.VISIBLE);
						}else{
							emptyTipView.setVisibility(View.GONE);
						}
						networkTipLayout.setVisibility(View.GONE);
					}else{
						// Session errors go to AppUtils and return early, skipping dismissProgress
						// below.
						if(errCode.equals("token error") || errCode.equals("login_other_place") ){
							AppUtils.handleSessionError(activity,errCode);
							networkTipLayout.setVisibility(View.VISIBLE);
							return ;
						}else{
							LogUtil.showShortToast(activity, dealerList.getErrorMessage());
							networkTipLayout.setVisibility(View.VISIBLE);
						}
					}
				}
			} else {
				// Toasts only while the network looks available; offline, only the retry tip
				// shows.
				if (AppUtils.isNetworkAvailable(activity)) {
					String errString = bdl.getString("error");
					// The error text is matched against string resources; any other value gets the
					// generic server message.
					if (activity.getString(R.string.server_connetException).equals(errString)) {
						LogUtil.showShortToast(activity, activity.getString(R.string.server_connetException));
					} else if (activity.getString(R.string.time_out).equals(errString)) {
						LogUtil.showShortToast(activity, activity.getString(R.string.time_out));
					} else {
						LogUtil.showShortToast(activity, activity.getString(R.string.server_exception));
					}
				}
				networkTipLayout.setVisibility(View.VISIBLE);
			}
		}
		// Reached on every path except the session-error return.
		dismissProgress();
	}

	/**
	 * Booking needs login, a bound and verified car and a non-empty brand, otherwise a permission
	 * toast shows. When the dealer's supported brands contain the user's brand, the order page
	 * opens directly; if not, the brand dialog is shown.
	 */
	@Override
	public void onOrderClick(View view, MatintainDealerListInfo2 info) {
		//判断是否 登陆 asapp，是否绑定 vin
		if(UserSession.isLogin(activity) && UserSession.isHasBindCar(activity) && UserSession.isVerified(activity) &&
				!TextUtils.isEmpty(UserSession.getVehicleBrand(activity))){
			//判断是否支持车品牌
			if(info.getSupportBrand().contains(UserSession.getVehicleBrand(activity))){
				openOrderPage(view, info);
			}else{
				// built for each tap, so that "否" books the dealer of this row
				brandDialog = new AlertDialog.Builder(activity).setMessage(R.string.reservation_not_support_brand_tip)
						 .setPositiveButton("是", null)
						 .setNeutralButton("否", new BrandDialogListener(this, view, info)).create();
				try {
					brandDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}else{
			LogUtil.showShortToast(activity, activity.getString(R.string.reservation_order_permission_tip));
		}
	}
}
