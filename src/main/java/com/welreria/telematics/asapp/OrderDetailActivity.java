/*
 * Shows one maintenance order handed in through the launching intent, lets the user cancel it or
 * open the evaluation screen, and re-fetches the order list after an evaluation. initContent reads
 * the order, inflates the layout, wires the views and binds an OrderDetailAdapter. The held
 * maintenanceOrder drives button visibility, request parameters and analytics parameters. Cancel
 * and refresh requests both go through JsonRequestTask with this activity as the listener, and
 * onRequestResult tells them apart by payload type and tag. A successful cancel or refresh sets
 * RESULT_OK so the caller can update its own list.
 */
package com.welreria.telematics.asapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonex.analytics.event.AnalyticsEvents;
import com.welreria.telematics.asapp.adapter.OrderDetailAdapter;
import com.welreria.telematics.asapp.app.LocationApplication;
import com.welreria.telematics.asapp.database.EvaluationDao;
import com.welreria.telematics.asapp.entity.json.BaseInfo;
import com.welreria.telematics.asapp.entity.json.MaintenanceOrder;
import com.welreria.telematics.asapp.entity.json.MaintenanceOrders;
import com.welreria.telematics.asapp.task.JsonRequestTask;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.util.UserSession;
import com.welreria.telematics.asapp.view.DialogListeners;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener, DialogListeners.ResultListener {
	private ListView orderListView;
	private Button evaluateButton;
	private Button cancelButton;
	private OrderDetailAdapter orderAdapter;
	/**
	 * The order on screen; a refresh response replaces it with the entry that has the same booking
	 * id, so later status checks and requests use the fresh copy.
	 */
	private MaintenanceOrder maintenanceOrder;
	/**
	 * Built on the first cancel click and reused after that; the analytics methods compare its
	 * buttons to the clicked view, so while it is null no dialog button can match.
	 */
	AlertDialog cancelDialog;

	/**
	 * 开始评价
	 * 
	 * @param act
	 * @param order
	 */
	private void startEvaluation(Activity act, MaintenanceOrder order) {
		// Only the booking order id string is passed, and request code 0 is the value
		// onActivityResult checks before refreshing.
		Intent intent = new Intent(act, OrderEvaluationActivity.class);
		intent.putExtra("intent_key_order", order.getBookingOrderId());

		startActivityForResult(intent, 0);
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		// On false, readIntentExtras has already called finish, so the layout is never inflated
		// and no view field is touched.
		if (readIntentExtras() == false)
			return;

		setContentView(R.layout.activity_order_detail);
		initViews();
		setupAdapter();
	}

	/***
	 * 读取传入的订单，缺失时提示并关闭页面
	 * 
	 * @return
	 */
	private boolean readIntentExtras() {
		Intent intent = getIntent();
		// A null intent and a missing order extra both end the same way, with a toast, finish and
		// false; an extra of another Serializable type would fail the cast with
		// ClassCastException.
		if (intent != null) {
			maintenanceOrder = (MaintenanceOrder) intent.getSerializableExtra("intent_key_order");
			if (maintenanceOrder == null) {
				LogUtil.showShortToast(this, "数据异常");
				finish();

				return false;
			}
		} else {
			LogUtil.showShortToast(this, "数据异常");
			finish();

			return false;
		}

		return true;
	}

	/** 初始化页面 **/
	private void initViews() {
		// Order matters: setupHeader assigns cancelButton, so it has to run before
		// updateButtonVisibility dereferences it.
		findViews();
		bindListeners();
		setupHeader();
		updateButtonVisibility();
	}

	/**
	 * Runs at start and again after each refresh. The cancel button shows only for local status
	 * "1" and the evaluate button only for "3", so at most one is visible, and any other status
	 * hides both.
	 */
	private void updateButtonVisibility() {
		if (("1".equals(maintenanceOrder.getLocalOrderStatus()))) {
			cancelButton.setVisibility(View.VISIBLE);
		} else {
			cancelButton.setVisibility(View.GONE);
		}

		if (!"3".equals(maintenanceOrder.getLocalOrderStatus())) {
			evaluateButton.setVisibility(View.GONE);
		} else {
			evaluateButton.setVisibility(View.VISIBLE);
		}
	}

	private void findViews() {
		orderListView = (ListView) findViewById(R.id.orderdetail_lv_content);
		evaluateButton = (Button) findViewById(R.id.orderdetail_btn_evaluate);
	}

	private void setupHeader() {
		ImageButton btnLeft = (ImageButton) findViewById(R.id.imgbtn_back);
		btnLeft.setImageResource(R.drawable.bt_back_click);
		btnLeft.setOnClickListener(this);

		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(R.string.myorderdetail_title);

		// The header's generic right button is reused as the cancel button, so its id imgbtn_ok is
		// what onClick, addClickParams and isClickHandled match.
		cancelButton = (Button) findViewById(R.id.imgbtn_ok);
		cancelButton.setText(R.string.myorderdetail_cancel);
		cancelButton.setOnClickListener(this);
		findViewById(R.id.header_right_container).setVisibility(View.VISIBLE);
	}

	/***
	 * 绑定监听器
	 */
	private void bindListeners() {
		evaluateButton.setOnClickListener(this);
	}

	/** setupAdapter */
	private void setupAdapter() {
		orderAdapter = new OrderDetailAdapter(this, maintenanceOrder);
		orderListView.setAdapter(orderAdapter);
	}

	// 取消订单
	final void cancelOrder() {
		// The loading dialog is closed at the top of onRequestResult, whatever the outcome.
		showLoading("取消订单中，请稍候...");

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", UserSession.getUserId(this));
		params.put("token", UserSession.getToken(this));
		params.put("bookingOrderNo", maintenanceOrder.getBookingOrderId());
		params.put("vin", UserSession.getVinNo(this));

		String url = "https://as-gateway.example/ASGW.Web/app/appointment/cancelMaintenanceOrder.do";
		JsonRequestTask<BaseInfo> task = new JsonRequestTask<BaseInfo>(this, this, url, params, BaseInfo.class, false);
		// The tag "tag_cancel" is what onRequestResult uses to treat an error-free plain BaseInfo
		// as a successful cancel.
		task.setTag("tag_cancel");
		task.execute("");
	}

	/**
	 * Fetches the user's whole order list rather than this one order; onRequestResult then picks
	 * the entry whose booking id matches.
	 */
	private void refreshOrders() {
		showLoading("刷新数据中，请稍候...");

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", UserSession.getToken(this));
		params.put("uid", UserSession.getUserId(this));

		String url = "http://as-gateway.example/ASGW.Web/app/appointment/searchMaintenanceOrderList.do";
		JsonRequestTask<MaintenanceOrders> task = new JsonRequestTask<MaintenanceOrders>(this, this, url, params, MaintenanceOrders.class, false);
		task.setTag("tag_refresh");
		task.execute("");
	}

	@Override
	public String getPageName() {
		return "ord_detail";
	}

	@Override
	public Map<String, Object> addClickParams(View v, Map<String, Object> map, Object... args) {
		int id = v.getId();
		map = super.addClickParams(v, map, args);

		switch (id) {
		case R.id.orderdetail_btn_evaluate:// 点击评价
			map.put("module", "ord_detail");
			map.put("element", "evalu");
			map.put("asccode", maintenanceOrder.getAscCode());
			map.put("ordid", maintenanceOrder.getBookingOrderId());
			break;

		case R.id.imgbtn_back:
			map.put("module", "ord_detail");
			map.put("element", "back");
			map.put("asccode", maintenanceOrder.getAscCode());
			map.put("ordid", maintenanceOrder.getBookingOrderId());
			break;

		case R.id.imgbtn_ok:
			map.put("module", "ord_detail");
			map.put("element", "cancel");
			map.put("asccode", maintenanceOrder.getAscCode());
			map.put("ordid", maintenanceOrder.getBookingOrderId());
			break;

		}

		if (cancelDialog != null && cancelDialog.getButton(AlertDialog.BUTTON_POSITIVE) == v) {
			map.put("module", "ord_detail_cancel");

			if (args != null && args.length == 1 && args[0] instanceof Boolean) {
				map.put("type", ((Boolean) args[0]).booleanValue());
			}
		} else if (cancelDialog != null && cancelDialog.getButton(AlertDialog.BUTTON_NEUTRAL) == v) {
			map.put("module", "ord_detail_cancel");

			if (args != null && args.length == 1 && args[0] instanceof Boolean) {
				map.put("type", ((Boolean) args[0]).booleanValue());
			}
		}

		return map;
	}

	@Override
	public void onRequestResult(Bundle data, Object tag) {
		hideLoading();

		if (data != null) {
			Serializable serializable = data.getSerializable("info");
			BaseInfo info = null;

			if ((info = (BaseInfo) serializable) != null) {
				if (info instanceof MaintenanceOrders) {
					MaintenanceOrders orders = (MaintenanceOrders) info;

					if (orders != null && orders.getResultList() != null) {
						for (MaintenanceOrder o : orders.getResultList()) {
							// The first match wins; the adapter gets the new object and is
							// redrawn, and entries with other ids are ignored.
							if (o != null && o.getBookingOrderId().equals(maintenanceOrder.getBookingOrderId())) {
								maintenanceOrder = o;
								orderAdapter.setOrder(o);
								orderAdapter.notifyDataSetChanged();

								break;
							}
						}
					}

					// Runs even when no entry matched, which re-checks the buttons against the
					// unchanged order.
					updateButtonVisibility();

					Intent intent = new Intent();
					// The whole refreshed list goes back to the caller with RESULT_OK.
					intent.putExtra("intent_key_orders", orders);

					setResult(RESULT_OK, intent);
				} else {
					String msg = info.getErrorMessage();

					if (!AppUtils.isEmptyOrNullString(msg)) {
						if (msg.equals("token error") || msg.equals("login_other_place")) {
							AppUtils.handleSessionError(this, msg);
						} else {
							LogUtil.showShortToast(this, msg);
						}
					} else {
						if (tag != null) {
							if ("tag_cancel".equals(tag)) {
								LogUtil.showShortToast(this, "取消订单成功");
								// Cancel success returns RESULT_OK without data and closes the
								// page.
								setResult(RESULT_OK);
								this.finish();
							} else if ("tag_refresh".equals(tag)) {
								LogUtil.showShortToast(this, "刷新订单失败");
							}
						}
					}
				}
			} else if (AppUtils.isNetworkAvailable(this)) {
				String msg = data.getString("error");
				if (getString(R.string.server_connetException).equals(msg)) {
					LogUtil.showShortToast(this, getString(R.string.server_connetException));
				} else if (getString(R.string.time_out).equals(msg)) {
					LogUtil.showShortToast(this, getString(R.string.time_out));
				} else {
					LogUtil.showShortToast(this, getString(R.string.server_exception));
				}
			}

		}
	}

	@Override
	public boolean isPageEventHandled(AnalyticsEvents.PageEvent event) {
		// When the user is not logged in, no page event is handled; when logged in, pageOpen is
		// handled here and every other event is left to the base class.
		if (UserSession.isLogin(this) == false)
			return false;

		switch (event) {
		case pageOpen:
			return true;

		default:
			return super.isPageEventHandled(event);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the evaluation screen, request code 0, triggers a refresh;
		// cancelling out of that screen leaves the order as it is.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			refreshOrders();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		/** 评价 **/
		case R.id.orderdetail_btn_evaluate:
			SQLiteDatabase database = LocationApplication.getDatabaseHelper(this).getReadableDatabase();
			// The local evaluation record is checked first; if this user already evaluated this
			// order, the click does nothing visible.
			if (!EvaluationDao.isEvaluated(this, database, UserSession.getUserId(this), maintenanceOrder.getBookingOrderId())) {
				startEvaluation(this, maintenanceOrder);
			}

			break;

		case R.id.imgbtn_back: // 返回
			onBackPressed();

			break;

		case R.id.imgbtn_ok: { // 取消订单
			if (cancelDialog == null) {
				// Confirm runs cancelOrder, and the neutral button only dismisses the dialog.
				cancelDialog = new AlertDialog.Builder(this).setMessage("是否取消订单？").setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelOrder();
					}
				}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				}).create();
			}

			cancelDialog.show();

			break;
		}

		}
	}

	@Override
	public boolean isClickHandled(View v, Object... args) {
		// Reports true for the three page buttons and both dialog buttons so click analytics cover
		// them; any other view is left to the base class.
		boolean handled = true;

		switch (v.getId()) {
		case R.id.orderdetail_btn_evaluate: // 评价
		case R.id.imgbtn_back: // 返回
		case R.id.imgbtn_ok: // 取消订单
			break;

		default:
			if ((cancelDialog != null && cancelDialog.getButton(AlertDialog.BUTTON_POSITIVE) == v) || (cancelDialog != null && cancelDialog.getButton(AlertDialog.BUTTON_NEUTRAL) == v)) {
				break;
			}

			handled = super.isClickHandled(v, args);
		}

		return handled;
	}
}
