/*
 * Shows one vehicle's maintenance log, deletes entries and opens CarLogEditActivity to add an
 * entry or edit one. The vehicle arrives serialized in the intent's "bdl" bundle, and one request
 * fetches up to 500 entries. calculateFees and collectDeletableLogs derive the two fee totals and
 * deletableLogs from logs. editMode switches the same SwipeListView between all logs and only the
 * entries whose source is not "1", and switches the two buttons between manage/new and
 * delete/complete. Deletes go out as a comma-joined id list, either from one swiped row or from
 * the rows marked with delTag after a confirmation dialog. A RESULT_OK from the editor reloads the
 * list.
 */
package com.welreria.telematics.asapp;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.welreria.telematics.asapp.adapter.MaintenanceLogAdapter;
import com.welreria.telematics.asapp.entity.json.MaintenanceLogInfo;
import com.welreria.telematics.asapp.entity.json.MaintenanceLogList;
import com.welreria.telematics.asapp.entity.json.VehicleInfo;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.util.UserSession;
import com.welreria.telematics.asapp.volley.JsonArrayRequestParms;
import com.welreria.telematics.asapp.volley.JsonUTF8Request;
import com.welreria.telematics.asapp.volley.VolleyTool;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CarLogActivity extends BaseFragActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		MaintenanceLogAdapter.OnLogDeleteListener {
	SwipeListView swipeListView;

	MaintenanceLogAdapter logAdapter;

	private Button managerButton;

	private Button newLogButton;
	private VehicleInfo vehicle;
	TextView totalFeeText;

	/**
	 * Every loaded entry; the fee sums and the delete-mark check read it, and row taps index it by
	 * position.
	 */
	ArrayList<MaintenanceLogInfo> logs;
	/**
	 * Entries whose source is not "1"; in edit mode the list shows only these, and only these can
	 * be deleted.
	 */
	ArrayList<MaintenanceLogInfo> deletableLogs;
	/**
	 * Entries in the delete request being sent, rebuilt for each request.
	 */
	List<MaintenanceLogInfo> selectedLogs;

	boolean editMode = false;

	/**
	 * -1 means there is no figure yet and shows the dashed placeholder; a computed sum is 0 or
	 * more.
	 */
	double totalFee = -1;
	/**
	 * Also -1 when no entry has a source other than "1".
	 */
	private double selectedFee = -1;
	/**
	 * Each id is followed by a comma, as in "7,9,"; deleteLogs removes the last comma.
	 */
	String selectedIds;

	private Handler handler = new Handler();

	/**
	 * Deletes a single swiped row at once, without the confirmation dialog used in edit mode; the
	 * id string is built as "12," so that deleteLogs can strip the trailing comma.
	 */
	@Override
	public void onLogDelete(int position, MaintenanceLogInfo maintenanceLogInfo) {
		selectedIds = "";
		if (maintenanceLogInfo != null && logAdapter != null) {
			selectedLogs = new ArrayList<MaintenanceLogInfo>();
			selectedLogs.add(maintenanceLogInfo);

			selectedIds += maintenanceLogInfo.id;
			selectedIds += ",";
			deleteLogs(selectedIds, selectedLogs);
		}
	}

	/**
	 * selectedIds must be non-empty and end with a comma: "3,5," is sent as "3,5". Nothing is sent
	 * when offline. The chosen entries go to DeleteLogListener together with the request.
	 */
	void deleteLogs(String selectedIds, final List<MaintenanceLogInfo> selectedLogs) {
		if (AppUtils.isNetworkAvailable(this)) {
			try {
				showDefaultLoading();
			} catch (Exception e) {
				e.printStackTrace();
			}
			HashMap<String, String> map = new HashMap<String, String>();
			// ids are joined with a trailing comma; drop it
			map.put("id", selectedIds.substring(0, selectedIds.length() - 1));
			map.put("token", UserSession.getToken(this));
			map.put("uid", UserSession.getUserId(this));
			map.put("vin", AppUtils.isEmptyOrNullString(vehicle.vinNo) ? "" : vehicle.vinNo);

			JsonArrayRequestParms request = new JsonArrayRequestParms<>(
					"http://gateway.example/ASGW.Web/app/mycarsr/maintenance/batchDeleteMaintenance.do", map,
					new DeleteLogListener(this, selectedLogs), new DeleteLogErrorListener(this));
			// The same object is passed to VolleyTool's cancel in onDestroy.
			request.setTag(this);

			VolleyTool.getInstance(this).getmRequestQueue().add(request);
		}
	}

	private void createRootLayout() {
		((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.carLog));
		ImageButton back = (ImageButton) findViewById(R.id.imgbtn_back);
		back.setImageResource(R.drawable.bt_back_click);
		back.setOnClickListener(this);

		((ImageView) findViewById(R.id.img_photo)).setImageResource(R.drawable.yangcherizhi_img_rmb);
		totalFeeText = (TextView) findViewById(R.id.tv_baseTopTitle);
		TextView desTextview = (TextView) findViewById(R.id.tv_baseTopDes);

		// Placeholder until a fee total is shown.
		SpannableString spanString = new SpannableString("￥----");
		totalFeeText.setText(spanString);

		desTextview.setText(getString(R.string.carMoney));
		swipeListView = (SwipeListView) findViewById(R.id.swipelistview_carlog);
		View emptyView = View.inflate(this, R.layout.empty_view, null);
		ImageView iv = (ImageView) emptyView.findViewById(R.id.img_emptyView);
		TextView tv = (TextView) emptyView.findViewById(R.id.tv_emptyView);
		iv.setImageResource(R.drawable.yangcherizhi_img_wu);
		tv.setText(getString(R.string.carLogNull));
		// The empty view is inserted just before the parent's last child, because setEmptyView
		// only toggles visibility and the view must already be in the layout.
		ViewGroup viewGroup = (ViewGroup) swipeListView.getParent();
		viewGroup.addView(emptyView, viewGroup.getChildCount() - 1);
		swipeListView.setEmptyView(emptyView);

		swipeListView.setOnItemClickListener(this);
		// Starts with no items; items are supplied later through updateItems.
		logAdapter = new MaintenanceLogAdapter(this, null, swipeListView, handler);
		logAdapter.setDeleteListener(this);
		swipeListView.setAdapter(logAdapter);

		managerButton = (Button) findViewById(R.id.bt_managerLog);
		newLogButton = (Button) findViewById(R.id.bt_newLog);
		managerButton.setOnClickListener(this);
		newLogButton.setOnClickListener(this);

		managerButton.setBackgroundResource(R.drawable.bt_blue_click);

		setSwipeListener();
	}

	private void setSwipeListener() {
		swipeListView.setSwipeListViewListener(new CarLogSwipeListener(this));
	}

	private void loadVehicleFromIntent() {
		Intent it = getIntent();
		Bundle bundle = it.getBundleExtra("bdl");
		if (bundle != null) {
			vehicle = (VehicleInfo) bundle.getSerializable("info");
			loadMaintenanceLogs();
		}
	}

	/**
	 * Returns true when nothing is loaded or no entry has delTag set; one marked entry is enough
	 * to return false.
	 */
	final boolean isNoneMarkedForDelete() {
		if (logs == null || logs.size() < 1) {
			return true;
		}
		for (MaintenanceLogInfo maintenanceLogInfo : logs) {
			if (maintenanceLogInfo.delTag)
				return false;
		}
		return true;
	}

	/**
	 * Shows all logs again with the manage/new labels and the overall total. For example, a
	 * totalFee of 1234.5 prints as ￥1,234.50, and -1 prints the placeholder.
	 */
	final void exitEditMode() {
		editMode = false;
		logAdapter.updateItems(logs, false, -1);
		managerButton.setText(getString(R.string.managerLog));
		managerButton.setBackgroundResource(R.drawable.bt_blue_click);
		newLogButton.setText(getString(R.string.newLog));
		if (totalFee < 0) {
			totalFeeText.setText("￥----");
		} else {
			totalFeeText.setText("￥" + new DecimalFormat("###,###,###,##0.00").format(totalFee));
		}
	}

	private void enterEditMode() {
		// Row taps are detached so that tapping a row in edit mode does not open the editor; the
		// bt_newLog case attaches them again.
		swipeListView.setOnItemClickListener(null);
		editMode = true;
		logAdapter.updateItems(deletableLogs, true, -1);
		managerButton.setText(getString(R.string.del));
		managerButton.setBackgroundResource(R.drawable.bt_red_click);
		newLogButton.setText(getString(R.string.complete));
		if (selectedFee < 0) {
			totalFeeText.setText("￥----");
		} else {
			totalFeeText.setText("￥" + new DecimalFormat("###,###,###,##0.00").format(selectedFee));
		}
	}

	/**
	 * Asks for page 1 with a page size of 500, so one call returns at most 500 entries; skipped
	 * when vehicle is null or offline.
	 */
	private void loadMaintenanceLogs() {
		if (vehicle != null && AppUtils.isNetworkAvailable(this)) {
			try {
				showDefaultLoading();
			} catch (Exception e) {
				e.printStackTrace();
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("vehicleId", vehicle.id);
			map.put("pageNumber", "1");
			map.put("pageSize", "500");

			map.put("token", UserSession.getToken(this));
			map.put("uid", UserSession.getUserId(this));
			map.put("vin", AppUtils.isEmptyOrNullString(vehicle.vinNo) ? "" : vehicle.vinNo);

			JsonUTF8Request<MaintenanceLogList> jsonRequest = new JsonUTF8Request<MaintenanceLogList>(
					"http://gateway.example/ASGW.Web/app/mycarsr/maintenance/listMaintenance.do", map,
					MaintenanceLogList.class, new CarLogResponseListener(this), new CarLogErrorListener(this));
			jsonRequest.setTag(this);
			VolleyTool.getInstance(this).getmRequestQueue().add(jsonRequest);

		}
	}

	/**
	 * totalFee sums every fee; selectedFee sums only entries whose source is not "1". Thousands
	 * commas are removed, entries that are null or hold "null" are skipped, and an empty fee
	 * counts as 0. Example: "1,200.00" with source "1" and "300" with source "0" give totalFee
	 * 1500 and selectedFee 300; if every source were "1", selectedFee would become -1. Empty logs
	 * set both to -1, and null logs leave both unchanged.
	 */
	final void calculateFees() {
		if (logs == null)
			return;
		totalFee = 0;
		selectedFee = 0;
		if (logs == null || logs.size() < 1) {
			totalFee = -1;
			selectedFee = -1;
			return;
		}
		double maintenanceFee;
		boolean hasThirdFee = false;
		for (MaintenanceLogInfo maintenanceLogInfo : logs) {
			if (maintenanceLogInfo == null || maintenanceLogInfo.getMaintenFee() == null
					|| "null".equals(maintenanceLogInfo.getMaintenFee())) {
				continue;
			} else {
				String maintenanceFeeString = maintenanceLogInfo.getMaintenFee().replaceAll(",", "");
				maintenanceFee = TextUtils.isEmpty(maintenanceFeeString) ? 0 : Double.parseDouble(maintenanceFeeString);
			}
			totalFee += maintenanceFee;
			if (!"1".equals(maintenanceLogInfo.source)) {
				selectedFee += maintenanceFee;
				hasThirdFee = true;
			}
		}
		if (!hasThirdFee) {
			selectedFee = -1;
		}
	}

	@Override
	protected void initContent(Bundle arg0) {
		setContentView(R.layout.activity_carlog);
		createRootLayout();
		loadVehicleFromIntent();
	}

	/**
	 * Refills the same list object in place, keeping entries whose source is not "1"; logs must be
	 * non-null.
	 */
	protected void collectDeletableLogs() {
		if (deletableLogs == null) {
			deletableLogs = new ArrayList<MaintenanceLogInfo>();
		} else {
			deletableLogs.clear();
		}
		for (MaintenanceLogInfo log : logs) {
			if (!"1".equals(log.source)) {
				deletableLogs.add(log);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK, whether the request code was 100 or 101, closes open swipe rows and
		// reloads the whole list.
		if (RESULT_OK == resultCode) {
			swipeListView.closeOpenedItems();
			loadMaintenanceLogs();
		}
	}

	@Override
	public void onBackPressed() {
		// Tells the caller to refresh, the same result the title-bar back button sets.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_back:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.bt_newLog:
			// Restores the row taps that enterEditMode removed. Outside edit mode, this button
			// opens the editor for a new entry with request code 101; in edit mode it acts as
			// "complete".
			swipeListView.setOnItemClickListener(this);
			if (!editMode) {
				Intent intent = new Intent(CarLogActivity.this, CarLogEditActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", vehicle.vehicleNo);
				bundle.putString("carImagUrl", vehicle.resourceUrl);
				bundle.putString("id", vehicle.id);
				bundle.putString("vinNo", AppUtils.isEmptyOrNullString(vehicle.vinNo) ? "" : vehicle.vinNo);
				bundle.putString("common", vehicle.vehicleBrand + vehicle.vehicleModel);
				bundle.putInt("requestCode", 101);
				intent.putExtra("bdl", bundle);

				startActivityForResult(intent, 101);
			} else {
				exitEditMode();
			}
			break;
		case R.id.bt_managerLog:
			if (logAdapter == null) {
				break;
			}
			if (logs == null || logs.size() < 1) {
				LogUtil.showShortToast(this, "暂无养车日志");
				break;
			}
			// Collects the delTag-marked deletable entries into selectedLogs and selectedIds. It
			// stops with a toast when there are none; otherwise it asks for confirmation, which
			// CarLogDialogClickListener handles.
			if (editMode) {// 删除
				selectedIds = "";
				if (deletableLogs == null || deletableLogs.size() == 0) {
					LogUtil.showShortToast(this, "您没有要删除的日志");
					break;
				}
				selectedLogs = new ArrayList<MaintenanceLogInfo>();
				for (MaintenanceLogInfo maintenanceLogInfo : deletableLogs) {
					if (maintenanceLogInfo.delTag) {
						selectedLogs.add(maintenanceLogInfo);
						selectedIds += maintenanceLogInfo.id;
						selectedIds += ",";
					}
				}

				if (AppUtils.isEmptyOrNullString(selectedIds)) {
					LogUtil.showShortToast(this, "请选择要删除的日志");
					break;
				}
				AlertDialog dialog = new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("您确定要删除选中的日志吗？")
						.setPositiveButton("确定", new CarLogDialogClickListener(this))
						.setNegativeButton("取消", null).create();
				dialog.show();

			} else {
				// Enters edit mode only when at least one deletable entry exists.
				if (deletableLogs == null || deletableLogs.size() == 0) {
					LogUtil.showShortToast(this, "您没有可删除的日志");
					break;
				}
				enterEditMode();
			}
			break;

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels requests still pending under this activity's tag.
		VolleyTool.getInstance(this).cancel(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(CarLogActivity.this, CarLogEditActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("title", vehicle.vehicleNo);// 车证号
		bundle.putString("common", vehicle.vehicleBrand + vehicle.vehicleModel);
		bundle.putString("id", vehicle.id);
		bundle.putString("vinNo", AppUtils.isEmptyOrNullString(vehicle.vinNo) ? "" : vehicle.vinNo);
		bundle.putString("carImagUrl", vehicle.resourceUrl);
		bundle.putSerializable("info", logs.get(position));
		bundle.putInt("requestCode", 100);
		intent.putExtra("bdl", bundle);
		startActivityForResult(intent, 100);
	}
}
