/*
 * Shows the user's bound car: plate, model, photo, verification badge, days left until yearly
 * inspection, insurance and next maintenance, maintenance spending, battery charge and a summary
 * of traffic violations. loadBoundCar fetches the car over Volley, and the response listener
 * stores it in vehicleInfo and the user session. showCarInfo and updateCardStatus then draw it.
 * Taps open detail activities for a result, and onActivityResult either reloads the car or takes
 * back the violation list, address and query cache. Violation queries go through queryViolations
 * and onRequestResult, which resend with the server's SYSTIME, and updateViolationSummary totals
 * fines and points. Battery readings come from a separate request, are scaled to a percentage and
 * kept in the "battery" shared preferences.
 */
package com.welreria.telematics.asapp.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obnonex.analytics.event.AnalyticsEvents;
import com.welreria.telematics.asapp.CarBindInfoActivity;
import com.welreria.telematics.asapp.CarLogActivity;
import com.welreria.telematics.asapp.CarYearlyRemindActivity;
import com.welreria.telematics.asapp.DrivingBehaviorActivity;
import com.welreria.telematics.asapp.InsuranceRemindActivity;
import com.welreria.telematics.asapp.MainActivityNew;
import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.ViolationQueryActivity;
import com.welreria.telematics.asapp.ViolationQueryListActivity;
import com.welreria.telematics.asapp.entity.json.VehicleInfo;
import com.welreria.telematics.asapp.entity.wzcx.Model;
import com.welreria.telematics.asapp.entity.wzcx.WZCXInfo;
import com.welreria.telematics.asapp.entity.wzcx.WZCXRequest;
import com.welreria.telematics.asapp.entity.wzcx.WZCXResult;
import com.welreria.telematics.asapp.entity.wzcx.WZCXUserCache;
import com.welreria.telematics.asapp.task.JsonRequestTask;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.AssetUtil;
import com.welreria.telematics.asapp.util.DebugConfig;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.util.UserSession;
import com.welreria.telematics.asapp.view.BaseContentView;
import com.welreria.telematics.asapp.view.BatteryView;
import com.welreria.telematics.asapp.view.DialogListeners.ResultListener;
import com.welreria.telematics.asapp.volley.JsonUTF8Request;
import com.welreria.telematics.asapp.volley.VolleyTool;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的车 Fragment
 */
public class MyCarFragment extends BaseFragment implements ResultListener {

	/**
	 * Opened only in restoreBatteryState. updateBatteryPower later writes hasLocal and the scaled
	 * bmsPackSoc through batteryPrefsEditor, so restoreBatteryState has to run before a battery
	 * response is handled.
	 */
	private SharedPreferences batteryPrefs;// 电池电量 SP存储
	SharedPreferences.Editor batteryPrefsEditor;
	TextView batteryStatusText;
	private BatteryView batteryView;//电池电量
	ImageView refreshIcon;//刷新图标
	/* 违章查询地点 */
	private String address = "";

	/**
	 * 违章直接清单.
	 */
	private ArrayList<WZCXInfo> violationList;
	/**
	 * 违章查询缓存
	 */
	private WZCXUserCache violationCache;
	/**
	 * Counts back-to-back resubmissions in onRequestResult. It stops at 10 and goes back to 0 only
	 * when a query returns status "0" or "2".
	 */
	private int retryCount = 0;
	/**
	 * Rebuilt from the cache in queryViolations. When queryViolations is called with a null cache,
	 * the previous request object is reused and only its app key is replaced.
	 */
	private WZCXRequest violationRequest;
	/**
	 * The bound car. It stays null until a bind query answers, and most tap branches in onClick do
	 * nothing while it is null.
	 */
	VehicleInfo vehicleInfo;
	/**
	 * 车牌号
	 */
	private TextView carCardText;
	/**
	 * 车辆品牌及型号
	 */
	private TextView carConfigText;
	/**
	 * 车卡缩略图
	 */
	private ImageView carPhoto;
	/**
	 * 车卡实名认证
	 */
	private TextView verifyArrowText;
	/**
	 * 车险剩余天数
	 */
	private TextView insuranceDaysText;
	/**
	 * 年检剩余天数
	 */
	private TextView yearlyCheckDaysText;
	/**
	 * 保养的金额
	 */
	private TextView keepMoneyText;
	/**
	 * 距下次保养天数
	 */
	private TextView nextKeepText;
	/**
	 * 违章数量
	 */
	private TextView violationCountText;
	/**
	 * 条
	 */
	private TextView itemUnitText;
	private TextView undealViolationText;
	/**
	 * 待处理扣分
	 */
	private TextView waitPointsSumText;
	private TextView minuteText;
	private TextView waitPointsText;
	/**
	 * 待处理罚款数目
	 */
	private TextView waitFineMoneyText;
	private TextView yuanText;
	private TextView waitFineText;
	/**
	 * 查询地点
	 */
	TextView locationText;

	/**
	 * 信息下拉刷新
	 */
	private BaseContentView<View> pullRefreshView;

	/**
	 * 缓存的当期界面的主视图
	 */
	View rootView;
	private TableRow yearlyRemindRow;
	private ImageView yearlyCheckIcon;
	private TableRow insuranceRemindRow;
	private ImageView insuranceRemainIcon;
	private TableRow insuranceEndRow;
	private ImageView nextKeepDateIcon;
	private LinearLayout groupLayout;
	private LinearLayout groupBp34Layout;
	private TextView yuanUnitText;
	/**
	 * Set in onAttach by casting the host activity, and null if that cast fails. Used as the
	 * Context for intents, toasts and the Volley queue.
	 */
	MainActivityNew mainActivity;
	private String pendingText = "";
	/** 标识是否需要重读电池状态 */
	boolean pendingBatteryRefresh = false;
	private RelativeLayout insuranceEndLayout;

	/**
	 * 设置剩余天数，0到3天以黄色显示
	 */
	private void setCountText(int count, TextView textView) {
		// Counts of 0 to 3 are shown in yellow and counts above 3 in white. A negative count, for
		// example -2, matches neither branch, so the view keeps its previous text and colour.
		if (count <= 3 && count >= 0) {
			textView.setText(count + "");
			textView.setTextColor(getResources().getColor(R.color.text_yellow_f39700));
		} else if (count > 3) {
			textView.setText(count + "");
			textView.setTextColor(getResources().getColor(R.color.wihte));
		}
	}

	/**
	 * Adds analytics tags on top of the base parameters: module names the card area and element
	 * names the item. The maintenance row sets only module, and any view not listed gets only what
	 * the base class adds.
	 */
	@Override
	public Map<String, Object> addClickParams(View view, Map<String, Object> params, Object... extra) {
		params = super.addClickParams(view, params, extra);
		switch (view.getId()) {
		case R.id.rela_mycar: // 车卡信息
			params.put("module", "car");
			params.put("element", "bind");
			break;
		case R.id.linear_yearlyremind: // 年检剩余天数
			params.put("module", "car");
			params.put("element", "inspection");
			break;
		case R.id.linear_insuranceremind: // 保险剩余天数
			params.put("module", "car");
			params.put("element", "Insurance");
			break;
		case R.id.row_mycar_money: // 车辆维护
			params.put("module", "maintain");
			break;
		case R.id.linear_violation_undealViolationNum: // 未处理违章数量
			params.put("module", "illegal");
			params.put("element", "illegal");
			break;
		case R.id.linear_violation_waitPointsSum: // 待处理扣分
			params.put("module", "illegal");
			params.put("element", "points");
			break;
		case R.id.linear_violation_waitFineMoney: // 待处理罚款
			params.put("module", "illegal");
			params.put("element", "penalty");
			break;
		case R.id.group_violation_location: // 默认车牌城市号码
			params.put("module", "illegal");
			params.put("element", "place");
			break;
		}
		return params;
	}

	@Override
	public boolean isClickHandled(View view, Object... extra) {
		// A logged-out user has no click reported as handled, whatever the view. When logged in,
		// every listed card area counts as handled and other views are left to the base class.
		if (!UserSession.isLogin(activity))
			return false;
		switch (view.getId()) {
		case R.id.rela_mycar: // 车卡信息
		case R.id.linear_yearlyremind: // 年检剩余天数
		case R.id.linear_insuranceremind: // 保险剩余天数
		case R.id.row_mycar_money: // 维护保养
		case R.id.linear_violation_undealViolationNum: // 未处理违章数量
		case R.id.linear_violation_waitFineMoney: // 待处理罚款
		case R.id.linear_violation_waitPointsSum: // 待处理扣分
		case R.id.group_violation_location: // 默认车牌城市
			return true;
		}
		return super.isClickHandled(view, extra);
	}

	@Override
	public boolean isPageEventHandled(AnalyticsEvents.PageEvent event) {
		// Same login gate as isClickHandled. Only the page-open event is claimed here, and other
		// events are left to the base class.
		if (!UserSession.isLogin(activity))
			return false;
		switch (event) {
		case pageOpen: 
			return true;
		}
		return super.isPageEventHandled(event);
	}

	@Override
	public String getPageName() {
		return "home";
	}


	/**
	 * Caches the card's views. showCarInfo, updateCardStatus and updateViolationSummary write to
	 * these fields without null checks, so this lookup has to run before any of them.
	 */
	private void bindViews(View rootView) {
		carPhoto = (ImageView) rootView.findViewById(R.id.img_carPhoto);
		carCardText = (TextView) rootView.findViewById(R.id.tv_carCard);
		carConfigText = (TextView) rootView.findViewById(R.id.tv_carConfig);
		verifyArrowText = (TextView) rootView.findViewById(R.id.tvArrow);
		verifyArrowText.setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.tvArrow2).setVisibility(View.VISIBLE);
		yearlyCheckDaysText = (TextView) rootView.findViewById(R.id.tv_yearlyCheckDaysSum);
		yearlyRemindRow = (TableRow) rootView.findViewById(R.id.tr_yearlyremind_value);
		yearlyCheckIcon = (ImageView) rootView.findViewById(R.id.img_yearlyCheck);
		insuranceDaysText = (TextView) rootView.findViewById(R.id.tv_insuranceDaysSum);
		insuranceRemindRow = (TableRow) rootView.findViewById(R.id.tr_insuranceremind_value);
		insuranceRemainIcon = (ImageView) rootView.findViewById(R.id.img_insuranceRemain);
		nextKeepText = (TextView) rootView.findViewById(R.id.tv_nextKeep);
		insuranceEndRow = (TableRow) rootView.findViewById(R.id.tr_insuranceend_value);
		nextKeepDateIcon = (ImageView) rootView.findViewById(R.id.img_nextKeepDateInfo);
		keepMoneyText = (TextView) rootView.findViewById(R.id.tv_keepMoney);
		yuanUnitText = (TextView) rootView.findViewById(R.id.tvYuan);

		violationCountText = (TextView) rootView.findViewById(R.id.tv_undealViolationNum);
		itemUnitText = (TextView) rootView.findViewById(R.id.tv_tiao);
		undealViolationText = (TextView) rootView.findViewById(R.id.tv_undealViolation);
		waitPointsSumText = (TextView) rootView.findViewById(R.id.tv_waitPointsSum);
		minuteText = (TextView) rootView.findViewById(R.id.tv_minute);
		waitPointsText = (TextView) rootView.findViewById(R.id.tv_waitPoints);
		waitFineMoneyText = (TextView) rootView.findViewById(R.id.tv_waitFineMoney);
		yuanText = (TextView) rootView.findViewById(R.id.tv_yuan);
		waitFineText = (TextView) rootView.findViewById(R.id.tv_waitFine);
		locationText = (TextView) rootView.findViewById(R.id.tv_location);
	}

	/**
	 * 初始化视图并注册点击事件
	 */
	@Override
	protected void initViews() {
		// Works on the layout that onCreateView stored in rootView, so onCreateView must already
		// have run.
		View view = this.rootView;
		bindViews(view);
		view.findViewById(R.id.bt_unbind).setOnClickListener(this);
		view.findViewById(R.id.tvArrow).setVisibility(View.VISIBLE);
		view.findViewById(R.id.rela_mycar).setOnClickListener(this);
		view.findViewById(R.id.linear_yearlyremind).setOnClickListener(this);
		view.findViewById(R.id.linear_insuranceremind).setOnClickListener(this);
		insuranceEndLayout = (RelativeLayout) view.findViewById(R.id.linear_insuranceend);
		insuranceEndLayout.setOnClickListener(this);
		groupLayout = (LinearLayout) view.findViewById(R.id.linear_group);
		groupBp34Layout = (LinearLayout) view.findViewById(R.id.linear_group_bp34);
		view.findViewById(R.id.row_mycar_money).setOnClickListener(this);
		groupLayout.findViewById(R.id.row_mycar_money).setOnClickListener(this);
		groupLayout.findViewById(R.id.linear_violation_undealViolationNum).setOnClickListener(this);
		groupLayout.findViewById(R.id.linear_violation_waitFineMoney).setOnClickListener(this);
		groupLayout.findViewById(R.id.linear_violation_waitPointsSum).setOnClickListener(this);
		groupLayout.findViewById(R.id.group_violation_location).setOnClickListener(this);
		view.findViewById(R.id.driving_behavior_rl).setOnClickListener(this);
		refreshIcon = (ImageView) view.findViewById(R.id.refresh_iv);
		refreshIcon.setOnClickListener(this);
		// The battery bar and its label are looked up here rather than in bindViews;
		// restoreBatteryState and the battery listeners rely on both.
		batteryView = (BatteryView) this.rootView.findViewById(R.id.battery_b);
		batteryStatusText = (TextView) this.rootView.findViewById(R.id.battery_tv);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// If the car is already loaded it is redrawn; otherwise it is fetched only when the
		// session says a car is bound.
		loadCarInfo();
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		// Only RESULT_OK results are acted on. Codes 100 and 101 come from the maintenance log and
		// the car card, and both always reload the car with a progress indicator.
		if (resultCode == Activity.RESULT_OK) {
			Bundle bdl;
			switch (reqCode) {
			case 100: // 车辆维护返回
			case 101: // 车卡信息返回
				// 重新加载车卡基本信息
				loadBoundCar(true);
				break;

			case 102: // 年检、保险提醒返回
			case 104:
				// The inspection and insurance screens cause a reload only when
				// DebugConfig.carDataChanged is set.
				if (DebugConfig.carDataChanged) {
					loadBoundCar(true);
				}
				break;
			case 103: // 违章列表返回
			case 105: // 违章查询返回
				// For 103 and 105 the child returns the list, the address and the query cache in a
				// bundle named "bdl". If that bundle is null, the previous results stay as they
				// were.
				bdl = data.getBundleExtra("bdl");
				if (bdl != null) {
					violationList = (ArrayList<WZCXInfo>) bdl.getSerializable("info");
					address = bdl.getString("address");
					violationCache = (WZCXUserCache) bdl.getSerializable("key_request");
					locationText.setText(address);
					updateViolationSummary();
				}
				break;
			}
		}

		// The base class receives every result, handled or not.
		super.onActivityResult(reqCode, resultCode, data);
	}

	@Override
	public void onAttach(Activity context) {
		super.onAttach(context);
		try {
			// If the host is not a MainActivityNew, the exception is printed and mainActivity
			// stays null.
			mainActivity=(MainActivityNew) context;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);
		// Each branch fills this one bundle and attaches it under "bdl", which every target
		// activity reads.
		Intent intent = new Intent();
		Bundle bdl = new Bundle();
		switch (view.getId()) {
		case R.id.rela_mycar: // 车卡信息
			if (vehicleInfo != null) {
				intent.setClass(mainActivity, CarBindInfoActivity.class);
				bdl.putSerializable("info", vehicleInfo);
				// The card screen also gets its request code inside the bundle. Its RESULT_OK
				// answer reloads the car under code 101.
				bdl.putInt("requestCode", 101);
				intent.putExtra("bdl", bdl);
				startActivityForResult(intent, 101);
			}
			break;
		case R.id.linear_yearlyremind: // 年检剩余天数
			if (vehicleInfo != null) {
				intent.setClass(mainActivity, CarYearlyRemindActivity.class);
				bdl.putSerializable("info", vehicleInfo);
				intent.putExtra("bdl", bdl);
				startActivityForResult(intent, 102); // 跳转到年检提醒的主页
			}
			break;
		case R.id.linear_insuranceremind: // 保险剩余天数
			if (vehicleInfo != null) {
				intent.setClass(mainActivity, InsuranceRemindActivity.class);
				bdl.putSerializable("info", vehicleInfo);
				intent.putExtra("bdl", bdl);
				startActivityForResult(intent, 102);
			}
			break;
		case R.id.linear_insuranceend: // 进入保养计时
			if (vehicleInfo == null) {
				break;
			}
			try {
				// A tap here only shows a toast when the car has no maintenance date. If a date
				// exists, nothing happens.
				if (AppUtils.isEmpty(vehicleInfo.preMaintenDateStr)) {
					LogUtil.showShortToast(mainActivity, "本车未添加过保养日志");
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			break;
		case R.id.bt_unbind: // 取消绑定车卡
			if (vehicleInfo != null) {
				// The confirm button is handled by ClearPrefsClickListener, built with this
				// fragment. The cancel button only closes the dialog.
				new AlertDialog.Builder(mainActivity).setMessage("您确定要取消已登记的车辆吗？").setPositiveButton("确定", new ClearPrefsClickListener(this))
						.setNegativeButton("取消", null).create().show();
			}
			break;
		case R.id.row_mycar_money: // 车辆维护
			if (vehicleInfo != null) {
				intent.setClass(mainActivity, CarLogActivity.class);
				bdl.putSerializable("info", vehicleInfo);
				intent.putExtra("bdl", bdl);
				startActivityForResult(intent, 100);
			}
			break;
		case R.id.linear_violation_undealViolationNum: // 未处理违章数量
		case R.id.linear_violation_waitFineMoney: // 待处理罚款
		case R.id.linear_violation_waitPointsSum: // 待处理扣分
			openViolationQuery();
			break;
		case R.id.group_violation_location: // 默认车牌城市
			if (vehicleInfo != null) {
				String no = vehicleInfo.vehicleNo;
				// The plate must be one CJK ideograph, one uppercase letter, then five uppercase
				// letters, digits or underscores, so seven characters in all. Any other value
				// stops here with a toast.
				if (!AppUtils.matchesPattern("^[\u4e00-\u9fa5]{1}[A-Z]{1}[A-Z_0-9]{5}$", no)) {
					LogUtil.showShortToast(mainActivity, "请先完善车牌信息");
					return;
				}
				bdl.putString("title", vehicleInfo.vehicleNo);
				intent.putExtra("bdl", bdl);
				intent.setClass(mainActivity, ViolationQueryActivity.class);
				startActivityForResult(intent, 105); // 跳转到违章查询
			}
			break;
		case R.id.refresh_iv: // 刷新电池数据
			// The car counts as verified only when hasVerfied is exactly "true" or "1". Otherwise
			// the label is reset and a toast asks the user to bind and verify first.
			if (TextUtils.isEmpty(vehicleInfo.hasVerfied) || !("true".equals(vehicleInfo.hasVerfied) || "1".equals(vehicleInfo.hasVerfied))) {
				batteryStatusText.setText("电池电量");
				Toast.makeText(mainActivity, "亲，绑车认证后才可以查看哦！", Toast.LENGTH_LONG).show();
				return;
			}

			batteryStatusText.setText("正在获取电池状态...");
			// The icon turns grey and stops taking clicks until the response listener, the error
			// listener or the offline branch below restores it. This keeps a second battery
			// request from starting while one is running.
			refreshIcon.setImageResource(R.drawable.icon_refresh_gray);
			refreshIcon.setClickable(false);
			if (AppUtils.isNetworkAvailable(mainActivity)) {
				requestBatteryInfo();
			} else {
				batteryStatusText.setText(getString(R.string.refresh_failed));
				refreshIcon.setImageResource(R.drawable.icon_refresh);
				refreshIcon.setClickable(true);
			}

			break;
		case R.id.driving_behavior_rl:

			intent.setClass(mainActivity, DrivingBehaviorActivity.class);
			bdl.putSerializable("info", vehicleInfo);
			 // Uses the same verification test as the refresh branch. The activity opens with
			 // isBind set to true only for a verified car.
			 if (vehicleInfo != null && !TextUtils.isEmpty(vehicleInfo.hasVerfied) && ("true".equals(vehicleInfo.hasVerfied) || "1".equals(vehicleInfo.hasVerfied))) {
				intent.putExtra("isBind", true);
				intent.putExtra("bdl", bdl);
				startActivity(intent);

			} else {
				Toast.makeText(mainActivity, "亲，绑车认证后才可以查看哦！", Toast.LENGTH_LONG).show();
			}
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// The inflated layout is kept in rootView for initViews, while the pull-refresh container
		// is what the fragment returns to the system.
		rootView = inflater.inflate(R.layout.fragment_mycar, container, false);
		pullRefreshView = new InlineContentView(this, activity, 1);
		setupRefresh();
		return pullRefreshView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels queued Volley requests tagged with this class's simple name, the tag that
		// loadBoundCar and unbindCar put on theirs.
		VolleyTool.getInstance(mainActivity).cancel(getClass().getSimpleName());
	}

	@Override
	public void onResume() {
		super.onResume();
		AppUtils.onPageResume(mainActivity);
	}

	/**
	 * 查询违章信息
	 */
	void queryViolations(final WZCXUserCache cache, String systime) {
		// With a cache, a fresh request is built and its app key is derived from systime by
		// ViolationQueryFragment.buildAppKey. Without one, the raw systime string becomes the key
		// of the earlier request.
		if (cache != null) {
			violationRequest = new WZCXRequest(cache);
			violationRequest.setAppKey(ViolationQueryFragment.buildAppKey(activity, systime));
		} else {
			violationRequest.setAppKey(systime);
		}
		showDefaultProgress();
		HashMap<String, String> requestParams = violationRequest.getRequestMap();
		// Form fields come from the stored template file. The fallback below uses the fields saved
		// with the query.
		ArrayList<Model> modelList = AssetUtil.DrawableUtil.loadModels(mainActivity, null, null);
		// Without the template file (logout deletes it), the saved query's own fields are sent.
		if (modelList == null && cache != null) {
			modelList = cache.getModel();
		}
		if (modelList != null) {
			// Cases fall through, so a list of size n adds the values of entries n-1 down to 0.
			// For size 3, entries 2, 1 and 0 are added in that order, and where two entries share
			// a name the lower index wins because it is put last. Fields with empty values are
			// skipped. Sizes above 5 add none, but the request is still sent.
			switch (modelList.size()) {
			case 5:
				Model model5 = modelList.get(4);
				if (!AppUtils.isEmpty(model5.inputValue)) {
					requestParams.put(model5.name, model5.inputValue);
				}
			case 4:
				Model model4 = modelList.get(3);
				if (!AppUtils.isEmpty(model4.inputValue)) {
					requestParams.put(model4.name, model4.inputValue);
				}
			case 3:
				Model model3 = modelList.get(2);
				if (!AppUtils.isEmpty(model3.inputValue)) {
					requestParams.put(model3.name, model3.inputValue);
				}
			case 2:

				Model model2 = modelList.get(1);
				if (!AppUtils.isEmpty(model2.inputValue)) {
					requestParams.put(model2.name, model2.inputValue);
				}

			case 1:
				Model model1 = modelList.get(0);
				if (!AppUtils.isEmpty(model1.inputValue)) {
					requestParams.put(model1.name, model1.inputValue);
				}
			}
			// This fragment is the ResultListener, so the answer comes back in onRequestResult.
			// The cache travels as the task tag so that retries reuse the same query.
			JsonRequestTask getTack = new JsonRequestTask<WZCXResult>(mainActivity, this, "https://gateway.example/ASGW.Web/app/forwardServlet?UrlType=WZCX_TYPE_3", requestParams,
					WZCXResult.class, false);
			getTack.setTag(cache);
			getTack.execute(new String[] { "" });

		}
	}

	/**
	 * 设置剩余天数
	 */
	private void setCountText(String count, TextView textView) {
		// Integer.parseInt throws NumberFormatException for a null or non-numeric string, for
		// example "12d", and nothing here catches it.
		int c = Integer.parseInt(count);
		setCountText(c, textView);
	}

	/**
	 * 成功获取到违章预查询
	 */
	@Override
	public void onRequestResult(Bundle payload, Object tag) {
		// Closes the progress indicator that queryViolations opened.
		dismissProgress();

		Serializable info = payload.getSerializable("info");
		if (info instanceof WZCXResult) {

			WZCXResult violationResult = (WZCXResult) info;
			// The tag is the cache handed to queryViolations. Keeping it lets queryViolationsByKey
			// resend the same query and lets openViolationQuery pass it to the list screen.
			violationCache = (WZCXUserCache) tag;

			// Any status other than "0" or "2" counts as not ready. For example, status "1" with
			// SYSTIME set raises retryCount to 1 and resends. Once ten resends have run, or
			// SYSTIME is empty, a message is toasted instead.
			if (!"0".equals(violationResult.STATUS) && !"2".equals(violationResult.STATUS)) {
				if (!TextUtils.isEmpty(violationResult.SYSTIME) && retryCount < 10) {
					retryCount++;
					queryViolationsByKey(violationResult.SYSTIME);
				} else if (!AppUtils.isEmpty(violationResult.ERRMSG) && violationResult.ERRMSG.length() > 50) {
					LogUtil.showShortToast(mainActivity, mainActivity.getString(R.string.souhu_error));
				} else if (!AppUtils.isEmpty(violationResult.ERRMSG)) {
					LogUtil.showShortToast(mainActivity, violationResult.ERRMSG);
				} else if (!AppUtils.isEmpty(violationResult.message)) {
					LogUtil.showShortToast(mainActivity, violationResult.message);
				} else {
					LogUtil.showShortToast(mainActivity, mainActivity.getString(R.string.souhu_error));
				}
			} else {
				retryCount = 0;
				// A null list still updates the summary. If the location text is empty, the tiles
				// go back to the not-queried state; otherwise they show zeros.
				violationList = violationResult.WZCX;
				if (violationList == null) {
					LogUtil.showShortToast(activity, activity.getString(R.string.violation_nothing_tip));
				} 
				updateViolationSummary();	
			}

		}
	}

	/**
	 * 开始查询违章信息
	 */
	private void queryViolationsByKey(String systime) {
		// Resends the last saved query with the new time string, which queryViolations turns into
		// the app key.
		queryViolations(violationCache, systime);
	}

	/**
	 * 同步车卡信息
	 */
	private void loadCarInfo() {
		// 检查用户是否绑车，如是，立即尝试同步车卡信息
		if (vehicleInfo == null) {
			// The session's bind flag decides whether a network fetch is worth making. A user with
			// no car gets no request and an empty card.
			if (UserSession.getUserStatic(activity).isHasBindCar()) {
				loadBoundCar(true);
			}
		} else {
			showCarInfo();
		}
	}

	/**
	 * 设置下拉刷新任务.
	 */
	private void setupRefresh() {

		// The listener is set, but pull-to-refresh is switched off, so a refresh can only come
		// from calls made in code.
		pullRefreshView.setOnRefreshListener(new PullRefreshListener(this));

		pullRefreshView.setBackgroundResource(R.drawable.bg_top_bar);
		pullRefreshView.setPullToRefreshEnabled(false);
	}

	/**
	 * 恢复电池显示状态
	 */
	private void restoreBatteryState() {
		// Shows the battery group in place of the violation group.
		groupBp34Layout.setVisibility(View.VISIBLE);
		groupLayout.setVisibility(View.GONE);
		batteryPrefs = mainActivity.getSharedPreferences("battery",
				Context.MODE_PRIVATE);
		batteryPrefsEditor = batteryPrefs.edit();
		// hasLocal is written only by updateBatteryPower, and bmsPackSoc is stored already scaled,
		// so it goes straight to the view. Power -1 marks that no reading exists.
		boolean hasLocal = batteryPrefs.getBoolean("hasLocal", false);
		if (hasLocal) {
			String value = batteryPrefs.getString("bmsPackSoc", "");
			float fValue = Float.parseFloat(value);
			batteryView.setPower(fValue);
			batteryStatusText.setText(getString(R.string.last_update));
		} else {
			// 本地尚无电量记录
			batteryView.setPower(-1);
			batteryStatusText.setText(getString(R.string.nerver_update_prefresh));
		}
	}

	/**
	 * 重新载入车卡信息
	 */
	final void reloadCarInfo() {
		// Same fetch as the first load, but with no progress indicator.
		loadBoundCar(false);

	}

	/**
	 * 根据已绑车卡信息显示车卡内容.
	 */
	final void showCarInfo() {
		// The car is saved to the session before drawing, so later session reads see the same data
		// that is on screen.
		UserSession.setVehicleInfo(activity, vehicleInfo);
		UserSession.saveUserStatic(activity);
		carCardText.setText(vehicleInfo.vehicleNo);
		carConfigText.setText(vehicleInfo.vehicleBrand + " " + vehicleInfo.vehicleModel);
		
		Drawable	d=	AssetUtil.DrawableUtil.loadDrawable(mainActivity, vehicleInfo.resourceUrl, false);
		if(null!=d){
			RelativeLayout.LayoutParams lp =
					(RelativeLayout.LayoutParams)carPhoto.getLayoutParams();
			// When the photo loads, its frame takes the drawable's bounds. With the default
			// drawable, the layout keeps its current size.
			lp.width = d.getBounds().right;
			lp.height= d.getBounds().bottom;
		}else{
			d=AssetUtil.DrawableUtil.getDefaultDrawable(mainActivity); 
		}
		carPhoto.setScaleType(ImageView.ScaleType.FIT_XY);
		carPhoto.setImageDrawable(d);
		// Uses the same "true"/"1" verification rule as onClick: a red unbound badge, or a white
		// verified one.
		if (TextUtils.isEmpty(vehicleInfo.hasVerfied) || !("true".equals(vehicleInfo.hasVerfied) || "1".equals(vehicleInfo.hasVerfied))) {
			verifyArrowText.setText(R.string.hasVerfiedNot);
			verifyArrowText.setTextColor(getResources().getColor(R.color.bt_bg_red_ov));
			verifyArrowText.setBackgroundResource(R.drawable.mycar_bg_not_bind);
		} else {
			verifyArrowText.setText(R.string.hasVerfied);
			verifyArrowText.setTextColor(getResources().getColor(R.color.wihte));
			verifyArrowText.setBackgroundResource(R.drawable.mycar_bg_bind);

		}
		verifyArrowText.setGravity(Gravity.CENTER);
		// 加载卡片数据 
		updateCardStatus(false);
		// 是否需要重读电池状态
		if (pendingBatteryRefresh) {
			restoreBatteryState();
		}

	}

	/**
	 * 获取电池状态
	 */
	private void requestBatteryInfo() {
		// A plain GET with the car's VIN as a query parameter. The two listeners restore the
		// refresh icon when they finish.
		String url = "http://gateway.example/ASGW.Web/app/mycarsr/getBatteryInfo.do?vinNo=" + vehicleInfo.vinNo;
		StringRequest stringRequest = new StringRequest(url, new RefreshResponseListener(this), new RefreshErrorListener(this));
		VolleyTool.getInstance(mainActivity).getmRequestQueue().add(stringRequest);
	}

	/**
	 * 解绑车卡.
	 */
	final void unbindCar() {
		// Sends the session's uid and token with an empty vinNo. A progress indicator stays up
		// until one of the listeners below closes it.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", UserSession.getUserInfo(activity).getUserId());
		params.put("token", UserSession.getUserInfo(activity).getToken());
		params.put("vinNo", "");
		showDefaultProgress();
		JsonUTF8Request	stringRequest = new JsonUTF8Request<String>("https://gateway.example/ASGW.Web/app/binding/cancleVehicleBinding.do",
				params, String.class, new com.welreria.telematics.asapp.fragment.UnbindResponseListener(this), new UnbindErrorListener(this));
		// Tagged with the class name so onDestroy can cancel it.
		stringRequest.setTag(MyCarFragment.this.getClass().getSimpleName());
		VolleyTool.getInstance(mainActivity).getmRequestQueue().add(stringRequest);
	}

	/**
	 * 从网络加载绑定车卡信息.
	 */
	private void loadBoundCar(boolean withProgress) {
		// reloadCarInfo passes false to refresh quietly. Load and result paths pass true.
		if (withProgress) {
			showDefaultProgress();
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", UserSession.getUserInfo(activity).getUserId());
		params.put("token", UserSession.getUserInfo(activity).getToken());
		JsonUTF8Request<VehicleInfo> stringRequest = new JsonUTF8Request<VehicleInfo>("https://gateway.example/ASGW.Web/app/mycarsr/getMyBoundCarInfo.do", params,
				VehicleInfo.class, new com.welreria.telematics.asapp.fragment.VehicleInfoListener(this),
				new com.welreria.telematics.asapp.fragment.BindQueryErrorListener(this));
		// Tagged with the class name so onDestroy can cancel it.
		stringRequest.setTag(this.getClass().getSimpleName());
		VolleyTool.getInstance(mainActivity).getmRequestQueue().add(stringRequest);

	}

	/**
	 * 获取电池状态成功回调
	 */
	private class RefreshResponseListener implements Listener<String> {
		/**
		 * The argument is ignored. As an inner class, the listener reaches the fragment's fields
		 * directly.
		 */
		RefreshResponseListener(MyCarFragment activity) {

		}

		@Override
		public void onResponse(String response) {
			try {
				JSONObject o = new JSONObject(response);
				// A JSONException, a missing key or a NumberFormatException from parsing all land
				// in the catch block. The label then shows the update error, and the icon is made
				// clickable again.
				updateBatteryFromJson(o);

				refreshIcon.setImageResource(R.drawable.icon_refresh);
				refreshIcon.setClickable(true);
			} catch (Exception e) {
				e.printStackTrace();
				batteryStatusText.setText(R.string.car_updateerror);
				refreshIcon.setImageResource(R.drawable.icon_refresh);
				refreshIcon.setClickable(true);
			}

		}

	}

	/**
	 * 获取电池状态发生错误回调
	 */
	private class RefreshErrorListener implements ErrorListener {
		RefreshErrorListener(MyCarFragment activity) {

		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// Any network failure, including a timeout, shows the update error and gives the
			// refresh icon back.
			batteryStatusText.setText(R.string.car_updateerror);
			refreshIcon.setImageResource(R.drawable.icon_refresh);
			refreshIcon.setClickable(true);
		}

	}

	void updateBatteryFromJson(JSONObject o) throws JSONException {
		// workModel arrives as text and is parsed as a double. 0 shows an error text, 1 shows
		// travelling, and 2 and 3 show charging. Any other value leaves the "正在获取电池状态..." label
		// set in onClick.
		double workMod = Double.parseDouble(o.getString("workModel"));
		String power = o.getString("bmsPackSoc");
		// An empty charge value is shown as offline, with power -1, and nothing is stored.
		if (AppUtils.isEmpty(power)) {
			batteryStatusText.setText(getString(R.string.car_downedline));
			batteryView.setPower(-1);
		} else {
			if (workMod == 0) { 
				batteryStatusText.setText(getString(R.string.batteray_geterror));
			} else if (workMod == 1) { 
				batteryStatusText.setText(getString(R.string.car_traveling));
			} else if (workMod == 2) {
				batteryStatusText.setText(getString(R.string.car_charging));
			} else if (workMod == 3) {
				batteryStatusText.setText(getString(R.string.car_charging));
			}
			updateBatteryPower(power);
		}
	}

	/**
	 * 刷新电池电量
	 */
	private void updateBatteryPower(String power) {
		// The raw range 14 to 94 is stretched linearly to 0 to 100, and values outside it are
		// clamped. For example, 54 gives (54 - 14) * 10 / 8 = 50, 94 and above give 100, and 14
		// and below give 0. A non-numeric value throws, and the caller's catch block handles it.
		float old = Float.parseFloat(power);
		float ratio;
		// 强制100%
		if (old >= 94) {
			ratio = 100;
		} else if (old <= 14) {
			ratio = 0;
		} else {
			ratio = ((old - 14) * 10) / 8;
		}

		batteryView.setPower(ratio);
		LogUtil.showShortToast(mainActivity, getString(R.string.refreshed));
		// The scaled percentage is what gets stored, so restoreBatteryState can show it without
		// scaling again.
		batteryPrefsEditor.putBoolean("hasLocal", true);
		batteryPrefsEditor.putString("bmsPackSoc", String.valueOf(ratio));
		batteryPrefsEditor.commit();
		refreshIcon.setImageResource(R.drawable.icon_refresh);
		refreshIcon.setClickable(true);
	}

	/**
	 * 异步查询绑定车卡信息，成功后回调
	 */
	final static class VehicleInfoListener implements Listener<VehicleInfo> {

		VehicleInfoListener(MyCarFragment host) {
			// A weak reference, so a pending request does not keep a closed fragment alive. A
			// collected fragment makes the callback do nothing.
			this.host = new WeakReference<MyCarFragment>(host);
		}

		WeakReference<MyCarFragment> host;

		@Override
		public void onResponse(VehicleInfo response) {

			MyCarFragment myCarFragment = this.host.get();
			if (myCarFragment == null) {
				return;
			}
			myCarFragment.dismissProgress();
			// A null body only closes the progress indicator, and the earlier car data stays.
			if (response != null) {
				myCarFragment.vehicleInfo = response;
				UserSession.setVehicleInfo(myCarFragment.getActivity(), response);
				myCarFragment.showCarInfo();
			}
		}
	}

	/**
	 * 显示年检、保险、保养及违章卡片数据
	 */
	private void updateCardStatus(boolean hasClientNum) {
		Resources res = getResources();
		// Each reminder shows its day count only when its date string is non-empty; otherwise a
		// placeholder icon takes its place. INVISIBLE keeps the row's space in the layout.
		if (AppUtils.isEmpty(vehicleInfo.checkFallDateStr)) {
			// 无年检日期
			yearlyRemindRow.setVisibility(View.INVISIBLE);
			yearlyCheckIcon.setVisibility(View.VISIBLE);
		} else {
			yearlyRemindRow.setVisibility(View.VISIBLE);
			yearlyCheckIcon.setVisibility(View.INVISIBLE);
			setCountText(vehicleInfo.checkday, yearlyCheckDaysText);
		}

		// 保险剩余天数
		if (AppUtils.isEmpty(vehicleInfo.insureFallDateStr)) {
			insuranceRemindRow.setVisibility(View.INVISIBLE);
			insuranceRemainIcon.setVisibility(View.VISIBLE);
		} else {
			insuranceRemindRow.setVisibility(View.VISIBLE);
			insuranceRemainIcon.setVisibility(View.INVISIBLE);
			setCountText(vehicleInfo.insureDay, insuranceDaysText);
		}

		// 下次保养时间
		if (AppUtils.isEmpty(vehicleInfo.preMaintenDateStr)) {
			insuranceEndRow.setVisibility(View.INVISIBLE);
			nextKeepDateIcon.setVisibility(View.VISIBLE);
		} else {
			insuranceEndRow.setVisibility(View.VISIBLE);
			nextKeepDateIcon.setVisibility(View.INVISIBLE);
			setCountText(vehicleInfo.matenDay, nextKeepText);
		}

		// 未处理违章数量
		violationCountText.setVisibility(View.GONE);
		itemUnitText.setVisibility(View.GONE);
		undealViolationText.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.aiche_img_weizhang), null, null);
		// 待处理扣分
		waitPointsSumText.setVisibility(View.GONE);
		minuteText.setVisibility(View.GONE);
		waitPointsText.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.aiche_img_kou), null, null);

		// 待处理罚款数目
		waitFineMoneyText.setVisibility(View.GONE);
		yuanText.setVisibility(View.GONE);
		waitFineText.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.aiche_img_fa), null, null);

		double money;
		try {
			// A missing or unparsable fee becomes -1, which is shown as "----".
			money = vehicleInfo.maintenFee == null ? -1 : Double.parseDouble(vehicleInfo.maintenFee);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			money = -1;
		}
		// Amounts of 10000 and above are shown in 万元 with two decimals, so 25000 becomes "2.50"
		// 万元. Smaller amounts are shown in 元, so 850 becomes "850.00" 元.
		double m = money / 10000;
		DecimalFormat df = new DecimalFormat("0.00");
		if (m >= 1) {
			keepMoneyText.setText(df.format(m));
			yuanUnitText.setText("万元");
		} else {
			if (money >= 0) {
				keepMoneyText.setText(AppUtils.isEmpty(vehicleInfo.maintenFee) ? "----" : df.format(money));
				yuanUnitText.setText("元");
			} else {
				keepMoneyText.setText("----");
				yuanUnitText.setText("元");
			}
		}

	}

	/**
	 * 绑定查询异步，错误回调
	 */
	final static class BindQueryErrorListener implements ErrorListener {

		BindQueryErrorListener(MyCarFragment host) {
			this.host = new WeakReference<MyCarFragment>(host);
		}

		WeakReference<MyCarFragment> host;

		@Override
		public void onErrorResponse(VolleyError error) {
			// Same weak-reference guard as VehicleInfoListener. On any error the progress
			// indicator closes and a generic server-error toast appears.
			MyCarFragment myCarFragment = this.host.get();
			if (myCarFragment == null) {
				return;
			}
			myCarFragment.dismissProgress();
			LogUtil.showShortToast(myCarFragment.activity, myCarFragment.getString(R.string.server_error));
		}
	}

	/**
	 * 解绑结果回调
	 */
	private final static class UnbindResponseListener implements Listener<String> {
		UnbindResponseListener(MyCarFragment fragment) {
			this.fragment = fragment;
		}

		MyCarFragment fragment;

		@Override
		public void onResponse(String response) {
			fragment.dismissProgress();
			// "0" and "4" count as unbound: the session's vehicle is cleared and saved. "1" and
			// "2" show a server error. Any other code only closes the progress indicator.
			switch (response) {
			case "0":
			case "4":
				// 解绑成功，清除本地车辆信息
				UserSession.setVehicleInfo(fragment.activity, null);
				UserSession.saveUserStatic(fragment.activity);
				LogUtil.showShortToast(fragment.activity, fragment.getString(R.string.unbind_success));

				break;

			case "1":
			case "2":
				LogUtil.showShortToast(fragment.activity, fragment.getString(R.string.server_error));
				break;

			}
		}

	}

	/**
	 * 解绑错误回调.
	 */
	private final static class UnbindErrorListener implements ErrorListener {
		public UnbindErrorListener(MyCarFragment fragment) {
			this.fragment = fragment;
		}

		MyCarFragment fragment;

		@Override
		public void onErrorResponse(VolleyError error) {
			fragment.dismissProgress();
			// A timeout closes the progress indicator without a toast. Other Volley errors show
			// the server-error message.
			if (!(error instanceof TimeoutError)) {
				LogUtil.showShortToast(fragment.activity, fragment.getString(R.string.server_error));
			}
		}
	}

	/**
	 * 确认解绑对话框的点击回调
	 */
	private final static class UnbindAlertClickListener implements DialogInterface.OnClickListener {
		UnbindAlertClickListener(MyCarFragment f) {
			this.f = f;
		}

		MyCarFragment f;

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Whichever button this listener is attached to calls unbindCar on the held fragment.
			f.unbindCar();
		}

	}

	/**
	 * 更新车辆违章查询结果信息.
	 */
	final void updateViolationSummary() {

		// A query counts as not run only when there is no list and the location label is empty.
		// Either one alone is enough to show figures.
		if (violationList == null && TextUtils.isEmpty(locationText.getText().toString())) {// 未查询
			violationCountText.setVisibility(View.GONE);
			itemUnitText.setVisibility(View.GONE);
			undealViolationText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.aiche_img_weizhang), null, null);
			waitFineMoneyText.setVisibility(View.GONE);
			yuanText.setVisibility(View.GONE);
			waitFineText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.aiche_img_fa), null, null);
			waitPointsSumText.setVisibility(View.GONE);
			minuteText.setVisibility(View.GONE);
			waitPointsText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.aiche_img_kou), null, null);
		} else {// 查询过 显示数据
			violationCountText.setVisibility(View.VISIBLE);
			itemUnitText.setVisibility(View.VISIBLE);
			undealViolationText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

			// A null list with a location set shows a count of 0.
			violationCountText.setText(violationList == null ? "0" : String.valueOf(violationList.size()));
			int totalPoint = 0;
			int totalFine = 0;
			if (violationList != null) {
				for (WZCXInfo info : violationList) {
					// A penalty or score that is null or not numeric adds nothing. For example,
					// penalties "200" and "abc" with scores "3" and "6" give a 200 fine and 9
					// points.
					try {
						totalFine += Integer.parseInt(info.penalty);
					} catch (NumberFormatException e) {
						totalFine += 0;
						e.printStackTrace();
					}
					try {
						totalPoint += Integer.parseInt(info.deductScore);
					} catch (NumberFormatException e) {
						totalPoint += 0;
						e.printStackTrace();
					}
				}
			}
			waitFineMoneyText.setVisibility(View.VISIBLE);
			yuanText.setVisibility(View.VISIBLE);
			waitFineText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			waitFineMoneyText.setText(String.valueOf(totalFine));
			waitPointsSumText.setVisibility(View.VISIBLE);
			minuteText.setVisibility(View.VISIBLE);
			waitPointsText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			waitPointsSumText.setText(String.valueOf(totalPoint));
		}
	}

	private void openViolationQuery() {
		if (vehicleInfo == null)
			return;
		String no = vehicleInfo.vehicleNo;
		// Uses the same seven-character plate rule as the location tap in onClick.
		if (!AppUtils.matchesPattern("^[\u4e00-\u9fa5]{1}[A-Z]{1}[A-Z_0-9]{5}$", no)) {
			LogUtil.showShortToast(mainActivity, "请先完善车牌信息");
			return;
		}
		// 尚无查询地点时进入违章查询，否则直接列出上次结果
		Intent intent = new Intent();
		Bundle bdl = new Bundle();
		// The location label is used as the sign that a query has already run.
		if (TextUtils.isEmpty(locationText.getText().toString())) {
			bdl.putString("title", vehicleInfo.vehicleNo);
			intent.putExtra("bdl", bdl);
			intent.setClass(mainActivity, ViolationQueryActivity.class);
			startActivityForResult(intent, 105); // 跳转到违章查询
		} else {
			// The list screen gets the last results, the address and the query cache. Code 103
			// brings them back through onActivityResult.
			bdl.putInt("code", 103);
			bdl.putString("title", vehicleInfo.vehicleNo);
			bdl.putString("address", address);
			bdl.putSerializable("info", violationList);
			bdl.putSerializable("key_request", violationCache);
			intent.putExtra("bdl", bdl);
			intent.setClass(mainActivity, ViolationQueryListActivity.class);
			startActivityForResult(intent, 103); // 跳转到违章列表
		}

	}

}
