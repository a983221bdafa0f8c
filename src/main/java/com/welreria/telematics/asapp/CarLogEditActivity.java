/*
 * Runs the screen for creating or editing one vehicle maintenance log: reads intent extras, fills
 * the form, checks the input and posts it to the server. The intent's requestCode picks the mode:
 * 100 edits an existing log and loads its comments, 101 creates a new log and sends no id, and 100
 * and 104 both save to the update endpoint. Province, city, dealer and maintenance-type pickers
 * each fetch their lists through Volley, and the results come back through the listener callbacks
 * below. On load, every tracked widget's tag is set to its first value, so back navigation can
 * find unsaved changes by comparing tags with current values.
 */
package com.welreria.telematics.asapp;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.JsonArrayRequest;
import com.welreria.telematics.asapp.entity.json.BaseInfo;
import com.welreria.telematics.asapp.entity.json.CarInsureInfo;
import com.welreria.telematics.asapp.entity.json.MaintainCommentList;
import com.welreria.telematics.asapp.entity.json.MaintainProvinceList;
import com.welreria.telematics.asapp.entity.json.MaintenanceLogInfo;
import com.welreria.telematics.asapp.entity.json.MatintainDealerList;
import com.welreria.telematics.asapp.entity.json.MatintainDealerListInfo;
import com.welreria.telematics.asapp.entity.json.VehicleInfo;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.AssetUtil.DrawableUtil;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.util.UserSession;
import com.welreria.telematics.asapp.view.CarInsureListDialog;
import com.welreria.telematics.asapp.view.DateSelectDialog;
import com.welreria.telematics.asapp.view.DealerPickerDialog;
import com.welreria.telematics.asapp.view.DialogListeners.DateSelectListener;
import com.welreria.telematics.asapp.view.DialogListeners.SelectionListener;
import com.welreria.telematics.asapp.view.StringListDialog;
import com.welreria.telematics.asapp.view.TipDialog;
import com.welreria.telematics.asapp.volley.JsonUTF8Request;
import com.welreria.telematics.asapp.volley.VolleyTool;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CarLogEditActivity extends BaseFragActivity implements View.OnClickListener, SelectionListener,
		DateSelectListener, CarInsureListDialog.InsureCallback, DealerPickerDialog.ProvinceCityListener {

	/**
	 * Vehicle id sent with the save. In edit mode it comes from the loaded log; in create mode it
	 * comes from the "id" extra.
	 */
	private String vehicleId;
	/**
	 * VIN sent with the save. It stays "" unless readIntentExtras replaces it with the "vinNo"
	 * extra.
	 */
	private String vinNo = "";
	/**
	 * Working copy of the log. Pickers and saveLog write into it. fillFields creates an empty one
	 * when none was passed, so the callbacks can assume it is not null after start-up.
	 */
	private MaintenanceLogInfo maintenLog;
	private VehicleInfo vehicle;

	/**
	 * Maintenance types shown by the type picker. The btMaitainType click treats null or empty as
	 * "not loaded yet".
	 */
	ArrayList<CarInsureInfo> insureList;

	private ImageView carPhoto;
	private TextView carCardView;
	private TextView carConfigView;
	private TextView lastMaintainTimeView;
	private TextView lastMaintainDistanceView;
	private EditText maintainDistanceEdit;
	private EditText maintainExplainEdit;
	private EditText maintainMoneyEdit;
	private Button maintainTypeButton;
	private Button lastMaintainTimeButton;
	private Button provinceButton;
	private Button cityButton;
	private Button sellerButton;
	private RatingBar ratingBar;
	EditText suggestionEdit;
	private LinearLayout nextLayout;
	private EditText nextMaintainTimeEdit;
	EditText nextMaintainDistanceEdit;

	/**
	 * Province names are static, so they are shared by every instance of this activity.
	 * initContent fetches them only while this is null or empty.
	 */
	static String[] provinces;

	private TipDialog tipDialog;
	/**
	 * Mode read from the bundle: 100 edit, 101 new. It decides the title, whether an id is sent,
	 * and which endpoint the OK button posts to.
	 */
	private int requestCode;

	private TextView titleView;

	Handler handler = new Handler();

	/**
	 * Locks or unlocks the type, date, dealer-location and dealer pickers and the distance and
	 * description fields. Buttons use setClickable and text fields use setFocusable.
	 */
	private void setEditable(boolean flag) {
		LogUtil.printToSystemOut("是否可以修改日志：" + flag);
		maintainTypeButton.setClickable(flag);
		lastMaintainTimeButton.setClickable(flag);
		maintainDistanceEdit.setFocusable(flag);
		maintainExplainEdit.setFocusable(flag);
		provinceButton.setClickable(flag);
		cityButton.setClickable(flag);
		sellerButton.setClickable(flag);
	}

	/** 保存保养日志的数据 */
	private void saveLog(String url) {
		// Checks run in this order and stop at the first failure with a toast, so nothing is sent
		// until all of them pass.
		if (AppUtils.isEmptyOrNullString(maintainTypeButton.getText())) {
			LogUtil.showShortToast(this, getString(R.string.warningInputMaitainType));
			return;
		}
		// A type whose name contains 保养 also needs a date earlier than today (as yyyy-MM-dd) and a
		// distance.
		if (maintainTypeButton.getText().toString().contains("保养")) {
			if (AppUtils.isEmptyOrNullString(lastMaintainTimeButton.getText())) {
				LogUtil.showShortToast(this, getString(R.string.warningInputLastMaitainTime));
				return;
			}
			if (!AppUtils.isDateBefore(lastMaintainTimeButton.getText().toString(), new SimpleDateFormat("yyyy-MM-dd", Locale
					.getDefault()).format(new Date()))) {
				LogUtil.showShortToast(this, getString(R.string.warningLastMaintainTimeLimit));
				return;
			}
			if (AppUtils.isEmptyOrNullString(maintainDistanceEdit.getText())) {
				LogUtil.showShortToast(this, getString(R.string.warningInputLastMaitainDistance));
				return;
			}
		}
		// Any filled-in date must be earlier than today, whatever the type.
		if (!AppUtils.isEmptyOrNullString(lastMaintainTimeButton.getText())) {
			if (!AppUtils.isDateBefore(lastMaintainTimeButton.getText().toString(), new SimpleDateFormat("yyyy-MM-dd", Locale
					.getDefault()).format(new Date()))) {
				LogUtil.showShortToast(this, getString(R.string.warningLastMaintainTimeLimit));
				return;
			}
		}
		// Distance must be 1 to 6 digits. For example, "123456" passes and "12.5" is rejected.
		if (!AppUtils.checkEditTextEmpty(this, maintainDistanceEdit)) {
			if (!AppUtils.matchesPattern("^\\d{1,6}?$", maintainDistanceEdit.getText().toString().trim())) {
				LogUtil.showShortToast(this, getString(R.string.warningInputMaitainDistanceLimit));
				return;
			}

		}
		if (!AppUtils.checkEditTextEmpty(this, maintainMoneyEdit)) {
			// Fee allows up to 8 integer digits and an optional 1 or 2 decimal places.
			// "12345678.90" is 11 characters, which matches the length filter of 11 set in
			// createRootLayout.
			if (!AppUtils.matchesPattern("^\\d{1,8}(\\.\\d{1,2})?$", maintainMoneyEdit.getText().toString().trim())) {

				LogUtil.showShortToast(this, getString(R.string.warningInputMaitainMoneyLimit));
				return;
			}

		}
		maintenLog.maintenDesc = AppUtils.getTextTrimmed(maintainExplainEdit);
		maintenLog.maintenFee = AppUtils.getTextTrimmed(maintainMoneyEdit);
		maintenLog.maintenMileage = AppUtils.getTextTrimmed(maintainDistanceEdit);
		maintenLog.comment = AppUtils.getTextTrimmed(suggestionEdit);
		// The rating is cut to an int before it is stored as text, so 3.5 stars is saved as "3".
		maintenLog.score = (int) ratingBar.getRating() + "";
		maintenLog.dealerProvince = AppUtils.isEmptyOrNullString(provinceButton.getText()) ? "" : provinceButton.getText()
				.toString();
		maintenLog.dealerCity = AppUtils.isEmptyOrNullString(cityButton.getText()) ? "" : cityButton.getText().toString();

		Map<String, String> params = new HashMap<String, String>();

		// 新增日志的时候不传id
		if (requestCode != 101) {
			// Only the create mode (101) leaves out the id, so the server treats the other modes
			// as updates to maintenLog.id.
			params.put("id", maintenLog.id);
		}
		params.put("vehicleId", vehicleId);
		// The date and the dealer and type fields are not read from the widgets here. They come
		// from maintenLog as set by fillFields or the picker callbacks.
		params.put("maintenDate", maintenLog.maintenDate);
		params.put("maintenMileage", maintenLog.maintenMileage);
		params.put("dealerId", maintenLog.dealerId);
		params.put("dealerName", maintenLog.dealerName);
		params.put("maintenTypeCode", maintenLog.maintenTypeCode);
		params.put("maintenType", maintenLog.maintenType);
		params.put("maintenFee", maintenLog.maintenFee);
		params.put("maintenDesc", maintenLog.maintenDesc);
		params.put("score", maintenLog.score);
		params.put("source", maintenLog.source);
		params.put("comment", maintenLog.comment);
		params.put("uid", UserSession.getUserId(this));
		params.put("token", UserSession.getToken(this));
		params.put("vin", vinNo);

		// The loading indicator is shown before queuing. Ending it is left to the response and
		// error listeners.
		showDefaultLoading();
		JsonUTF8Request<BaseInfo> request = new JsonUTF8Request<BaseInfo>(url, params, BaseInfo.class,
				new SaveResponseListener(this), new SubmitErrorListener(this));
		// Every request this activity queues is tagged with the class's simple name, so onDestroy
		// can cancel them as a group.
		request.setTag(getClass().getSimpleName());
		VolleyTool.getInstance(this).getmRequestQueue().add(request);
	}

	/** 加载省份和城市 */
	private void loadCities(String provinceName) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("provinceName", provinceName);
		params.put("uid", UserSession.getUserId(this));
		// An empty provinceName is the initial request for the province list. A non-empty one asks
		// for that province's cities.
		params.put("vin", "");
		// The loading indicator appears only for a city lookup, not for the background province
		// fetch started in initContent.
		if (!AppUtils.isEmptyOrNullString(provinceName)) {
			showDefaultLoading();
		}
		// The provinceName is passed to ProvinceResponseListener so the reply can be matched to
		// the kind of lookup that was made.
		JsonUTF8Request<MaintainProvinceList> request = new JsonUTF8Request<MaintainProvinceList>(
				"http://telematics.example/ASGW.Web/app/maintain/dealerInfo/findDealerCityList.do",
				params, MaintainProvinceList.class, new ProvinceResponseListener(this, provinceName),
				new ProvinceErrorListener(this));
		request.setTag(getClass().getSimpleName());
		VolleyTool.getInstance(this).getmRequestQueue().add(request);
	}

	private void loadDealers(String cityName) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("city", cityName);
		params.put("uid", "");
		params.put("vin", "");
		// Asks for page 1 with a page size of 100 dealers for the chosen city.
		params.put("pageNumber", "1");
		params.put("pageSize", "100");
		showDefaultLoading();
		JsonUTF8Request<MatintainDealerList> request = new JsonUTF8Request<MatintainDealerList>(
				"http://telematics.example/ASGW.Web/app/maintain/dealerInfo/listDealerInfo.do", params,
				MatintainDealerList.class, new DealerResponseListener(this), new DealerErrorListener(this));
		request.setTag(getClass().getSimpleName());
		VolleyTool.getInstance(this).getmRequestQueue().add(request);
	}

	/** 如果保养的类型不是保养,就隐藏下次保养建议信息 */
	private void updateNextMaintainVisibility(String maintainType) {
		// Types without 保养 in the name remove the icons from both "last maintenance" labels and
		// hide the next-maintenance block. Other types only make the block visible again.
		if (!maintainType.contains("保养")) {
			lastMaintainTimeView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			lastMaintainDistanceView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			nextLayout.setVisibility(View.GONE);
		} else
			nextLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Turns a JSON-like list string into parts by removing brackets and quotes, then splitting on
	 * commas. For example, "[\"a\",\"b\"]" becomes "a,b" and then {"a","b"}. An empty input gives
	 * one empty string.
	 */
	final String[] parseStringArray(String value) {
		// 去掉[],"
		String cStr = value;
		if (cStr.contains("["))
			cStr = cStr.replace("[", "");
		if (cStr.contains("]"))
			cStr = cStr.replace("]", "");
		if (cStr.contains("\""))
			cStr = cStr.replace("\"", "");
		String[] values = cStr.split(",");
		return values;
	}

	private void createRootLayout() {

		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(getString(R.string.editCarLog));

		ImageButton backImgbt = (ImageButton) findViewById(R.id.imgbtn_back);
		backImgbt.setImageResource(R.drawable.bt_back_click);
		backImgbt.setOnClickListener(this);

		Button ok = (Button) findViewById(R.id.imgbtn_ok);
		ok.setText(R.string.complete);
		ok.setOnClickListener(this);
		findViewById(R.id.header_right_container).setVisibility(View.VISIBLE);

		carPhoto = (ImageView) findViewById(R.id.img_carPhoto);
		carCardView = (TextView) findViewById(R.id.tv_carCard);
		carConfigView = (TextView) findViewById(R.id.tv_carConfig);

		maintainTypeButton = (Button) findViewById(R.id.btMaitainType);
		lastMaintainTimeButton = (Button) findViewById(R.id.btLastMaitainTimes);
		provinceButton = (Button) findViewById(R.id.btProvince);
		cityButton = (Button) findViewById(R.id.btCity);
		sellerButton = (Button) findViewById(R.id.btMaintainSeller);
		// 根据tag的变化判断值是否被更改
		maintainTypeButton.setTag("");
		// Tags start as "". fillFields replaces them with the loaded values, so canExit compares
		// against what the form first showed.
		lastMaintainTimeButton.setTag("");
		provinceButton.setTag("");
		cityButton.setTag("");
		sellerButton.setTag("");
		maintainTypeButton.setTag("");

		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		// The rating tag holds the loaded score as text and is compared with the int rating in
		// canExit.
		ratingBar.setTag("0");

		lastMaintainTimeView = (TextView) findViewById(R.id.tvLastMaintainTime);
		lastMaintainDistanceView = (TextView) findViewById(R.id.tvLastMaitainDistance);
		maintainDistanceEdit = (EditText) findViewById(R.id.edtMaitainDistance);
		maintainExplainEdit = (EditText) findViewById(R.id.edtMaitainExplain);
		maintainMoneyEdit = (EditText) findViewById(R.id.edtMaitainMoney);
		suggestionEdit = (EditText) findViewById(R.id.edtSuggestion);

		maintainDistanceEdit.setTag("");
		maintainExplainEdit.setTag("");
		maintainMoneyEdit.setTag("");
		suggestionEdit.setTag("");

		nextLayout = (LinearLayout) findViewById(R.id.linearNext);
		nextMaintainTimeEdit = (EditText) findViewById(R.id.edtNextMaitainTime);
		nextMaintainDistanceEdit = (EditText) findViewById(R.id.edtNextMaitainDistance);

		provinceButton.setOnClickListener(this);
		cityButton.setOnClickListener(this);
		sellerButton.setOnClickListener(this);
		lastMaintainTimeButton.setOnClickListener(this);
		maintainTypeButton.setOnClickListener(this);

		maintainDistanceEdit.addTextChangedListener(new AmountTextWatcher(this));
		maintainMoneyEdit.addTextChangedListener(new DecimalLimitTextWatcher(this));

		// The length limits match the saveLog patterns: 6 characters for distance, 11 for a fee
		// such as 8 digits, a point and 2 decimals, and 50 for the suggestion.
		maintainDistanceEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		maintainMoneyEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		suggestionEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
	}

	private void readIntentExtras() {

		// Extras come inside the "bdl" bundle. With no bundle, requestCode stays 0, no fields are
		// filled, and the OK button posts nothing.
		Bundle bundle = getIntent().getBundleExtra("bdl");

		if (bundle != null) {
			requestCode = bundle.getInt("requestCode");
			// Edit mode takes the whole log from the serializable "info" extra and gets the
			// vehicle id from it.
			if (requestCode == 100) {

				titleView.setText(getString(R.string.editCarLog));

				maintenLog = (MaintenanceLogInfo) (bundle.getSerializable("info"));
				vehicleId = maintenLog.vehicleId;
				vinNo = bundle.getString("vinNo");
				carCardView.setText(bundle.getString("title"));
				carConfigView.setText(bundle.getString("common"));

				Drawable d = DrawableUtil.loadDrawable(this, bundle.getString("carImagUrl"), true);
				// Falls back to the default image when the car photo drawable cannot be loaded.
				d = (d == null) ? DrawableUtil.getDefaultDrawable(this) : d;
				carPhoto.setImageDrawable(d);

				// Comments load before fillFields runs. Both rely on maintenLog, which must
				// already be set from "info".
				loadComments();
				fillFields();

			} else if (requestCode == 101) {

				titleView.setText(getString(R.string.newCarLog));

				// Create mode has no log object. fillFields will create an empty one and leave the
				// form blank.
				vehicleId = bundle.getString("id");
				vinNo = bundle.getString("vinNo");
				carCardView.setText(bundle.getString("title"));
				carConfigView.setText(bundle.getString("common"));

				Drawable d = DrawableUtil.loadDrawable(this, bundle.getString("carImagUrl"), true);
				d = (d == null) ? DrawableUtil.getDefaultDrawable(this) : d;
				carPhoto.setImageDrawable(d);

				fillFields();

			}
		}
	}

	/* 填充字段 */
	private void fillFields() {
		// Mode 104 fills the header from the vehicle field instead of from intent extras.
		if (requestCode == 104) {
			carCardView.setText(vehicle.vehicleNo);
			carConfigView.setText(vehicle.vehicleBrand + vehicle.vehicleModel);

			Drawable d = DrawableUtil.loadDrawable(this, vehicle.resourceUrl, false);

			d = (d == null) ? DrawableUtil.getDefaultDrawable(this) : d;
			carPhoto.setImageDrawable(d);

		}

		// A new log gets an empty object. All the widget filling below applies only when a log was
		// passed in.
		if (maintenLog == null) {
			maintenLog = new MaintenanceLogInfo();
		} else {
			if (!AppUtils.isEmptyOrNullString(maintenLog.maintenMileage)) {
				if (maintenLog.maintenMileage.contains(","))
					maintenLog.maintenMileage = maintenLog.maintenMileage.replace(",", "");
				// Mileage is normalised to a whole number. For example, "12,345.6" has its comma
				// removed and then becomes "12345".
				maintenLog.maintenMileage = Float.valueOf(maintenLog.maintenMileage).intValue() + "";
			}

			if (!AppUtils.isEmptyOrNullString(maintenLog.maintenFee)) {
				if (maintenLog.maintenFee.contains(","))
					maintenLog.maintenFee = maintenLog.maintenFee.replace(",", "");
			}

			// Each widget's tag is set to the same value as its text, so an untouched form passes
			// the change check in canExit.
			maintainTypeButton.setText(maintenLog.maintenType);
			lastMaintainTimeButton.setText(maintenLog.maintenDate);
			maintainTypeButton.setTag(maintenLog.maintenType);
			lastMaintainTimeButton.setTag(maintenLog.maintenDate);

			maintainDistanceEdit.setText(maintenLog.maintenMileage);
			maintainDistanceEdit.setTag(maintenLog.maintenMileage);
			maintainMoneyEdit.setText(maintenLog.maintenFee);
			maintainMoneyEdit.setTag(maintenLog.maintenFee);

			String explain = "";
			if (!AppUtils.isEmptyOrNullString(maintenLog.maintenDesc))
				explain = maintenLog.maintenDesc;
			maintainExplainEdit.setText(explain);
			maintainExplainEdit.setTag(explain);

			String province = "";
			if (!AppUtils.isEmptyOrNullString(maintenLog.dealerProvince))
				province = maintenLog.dealerProvince;
			provinceButton.setText(province);
			provinceButton.setTag(province);

			String city = "";
			if (!AppUtils.isEmptyOrNullString(maintenLog.dealerCity))
				city = maintenLog.dealerCity;
			cityButton.setText(city);
			cityButton.setTag(city);

			String seller = "";
			if (!AppUtils.isEmptyOrNullString(maintenLog.dealerName))
				seller = maintenLog.dealerName;
			sellerButton.setText(seller);
			sellerButton.setTag(seller);

			// A score that does not parse as an int leaves the rating at 0 stars.
			int rate = 0;
			try {
				rate = Integer.parseInt(maintenLog.score);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			ratingBar.setRating(rate);
			ratingBar.setTag(rate + "");

			String sgt = "";
			if (!AppUtils.isEmptyOrNullString(maintenLog.comment))
				sgt = maintenLog.comment;
			suggestionEdit.setText(sgt);
			suggestionEdit.setTag(sgt);

			// The next-maintenance block is updated only when the log has a type.
			if (!AppUtils.isEmptyOrNullString(maintenLog.maintenType)) {
				updateNextMaintainVisibility(maintenLog.maintenType);
				// 更新下次保养的里程和时间
				updateNextMaintain();
			}

			// Logs whose source is "1" open read-only. All others can be edited.
			if (maintenLog.source.equals("1")) {
				setEditable(false);
			} else {
				setEditable(true);
			}
		}
	}

	private void loadMaintainTypes() {
		// Fetches the maintenance types only when the network is up. InsureListResponseListener
		// gets the JSON array, and no error listener is passed.
		if (AppUtils.isNetworkAvailable(this)) {
			JsonArrayRequest request = new JsonArrayRequest(
					"http://telematics.example/ASGW.Web/app/mycarsr/maintenance/listMaintenanceTypes.do",
					new InsureListResponseListener(this), null);
			request.setTag(getClass().getSimpleName());
			VolleyTool.getInstance(this).getmRequestQueue().add(request);
		}
	}

	/** 获取评论内容 */
	private void loadComments() {
		Map<String, String> param = new HashMap<String, String>();
		// Asks for page 1 with a page size of 1, so at most one comment is requested for this log.
		param.put("maintenanceId", maintenLog.getId());
		param.put("uid", UserSession.getUserId(this));
		param.put("token", UserSession.getToken(this));
		param.put("pageNumber", "1");
		param.put("pageSize", "1");

		JsonUTF8Request<MaintainCommentList> request = new JsonUTF8Request<MaintainCommentList>(
				"http://telematics.example/ASGW.Web/app/mycarsr/maintenance/listMaintenanceComment.do", param,
				MaintainCommentList.class, new CommentResponseListener(this), new CarLogEditErrorListener(this));
		request.setTag(getClass().getSimpleName());
		VolleyTool.getInstance(this).getmRequestQueue().add(request);
	}

	/** 更新下次保养的时间和里程 */
	private void updateNextMaintain() {
		// 下次保养的条件是上次保养的信息
		if (AppUtils.isEmptyOrNullString(maintenLog.maintenMileage))
			nextMaintainDistanceEdit.setText("");
		else {
			// Suggests the next service at 10000 km past the last one. For example, 12345 gives
			// "22345". Mileage that cannot be parsed counts as 0, giving "10000".
			float mileage = 0;
			try {
				mileage = Float.parseFloat(maintenLog.maintenMileage);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			nextMaintainDistanceEdit.setText(new DecimalFormat("0").format(mileage + 10000));
		}
		if (AppUtils.isEmptyOrNullString(maintenLog.maintenDate))
			nextMaintainTimeEdit.setText("");

		else {
			// The next date is the last date passed to AppUtils.addMonths with 6.
			nextMaintainTimeEdit.setText(AppUtils.addMonths(maintenLog.maintenDate, 6));
		}

	}

	/* 选择特定的保养类型 */
	final void selectInsureType() {
		// Shows the name of the first maintenance type whose code equals the vehicle's insureType.
		// Nothing happens when there is no vehicle.
		if (vehicle != null) {
			for (int i = 0; i < insureList.size(); i++) {

				if (vehicle.insureType.equals(insureList.get(i).code)) {
					maintainTypeButton.setText(insureList.get(i).nameCn);
					break;
				}
			}
		}
	}

	private boolean canExit() {
		// Checks every Button and EditText under the content root, then the rating. A tag of "3"
		// with a current rating of 4.0 counts as a change, and the confirmation dialog opens
		// instead of leaving.
		if (AppUtils.hasTagMismatch((ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0), Button.class)
				|| AppUtils.hasTagMismatch((ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0),
						EditText.class) || !ratingBar.getTag().equals((int) ratingBar.getRating() + "")) {
			// The dialog is created once and reused on later back presses.
			if (tipDialog == null)
				tipDialog = new TipDialog(this);

			tipDialog.setMessage(getString(R.string.edittip_carlog))
					.setConfirmButton("确认", new ConfirmClickListener(this)).show();

			return false;
		} else
			return true;
	}

	final void finishWithResult() {
		// Leaving always reports RESULT_CANCELED and hides the soft keyboard first.
		setResult(RESULT_CANCELED);
		AppUtils.hideSoftInput(this);
		finish();
	}

	@Override
	public void onInsureSelected(CarInsureInfo ins, int position) {
		maintainTypeButton.setText(ins.nameCn);
		// The type is written into the log, and the next-maintenance block is updated, only when a
		// log object exists.
		if (maintenLog != null) {
			maintenLog.maintenType = ins.nameCn;
			maintenLog.maintenTypeCode = ins.code;
			// 更新下次是否可以保养的显示
			updateNextMaintainVisibility(ins.nameCn);
		}
	}

	@Override
	public void onDealerSelected(MatintainDealerListInfo ds, int position) {
		sellerButton.setText(ds.dealerName);
		// The dealer id and name go straight into the log, and saveLog sends them from there.
		maintenLog.dealerName = ds.dealerName;
		maintenLog.dealerId = ds.id;
	}

	@Override
	public <T> void onSelected(T string, int buttonId) {
		switch (buttonId) {
		case R.id.btProvince:
			// Choosing a new province clears the city and dealer labels and the dealer id and
			// name, because the dealer depends on the location.
			provinceButton.setText(string.toString());
			cityButton.setText("");
			sellerButton.setText("");
			maintenLog.dealerId = "";
			maintenLog.dealerName = "";
			break;
		case R.id.btCity:
			cityButton.setText(string.toString());
			break;
		default:
			break;
		}
	}

	@Override
	public void onDateSelected(String date, int viewId) {
		// An empty date is written only if the button is already empty. Otherwise the last chosen
		// date is kept.
		if (AppUtils.isEmptyOrNullString(date)) {
			if (AppUtils.isTextViewEmpty(this, lastMaintainTimeButton)) {
				lastMaintainTimeButton.setText(date);
				maintenLog.maintenDate = date;
			}
		} else {
			// A real date also refreshes the suggested next date, six months later via
			// AppUtils.addMonths.
			maintenLog.maintenDate = date;
			lastMaintainTimeButton.setText(date);
			nextMaintainTimeEdit.setText(AppUtils.addMonths(date, 6));
		}
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		// Layout inflation and createRootLayout must run before readIntentExtras, because reading
		// the extras writes into the views found there.
		setContentView(R.layout.fragment_editcarlog);
		// 初始化控件
		createRootLayout();
		loadMaintainTypes();
		// The province list is fetched only once per process while the static array is empty.
		if (provinces == null || provinces.length == 0) {
			loadCities("");
		}
		readIntentExtras();
	}

	@Override
	public void onBackPressed() {
		if (canExit()) {
			finishWithResult();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_back:
			if (canExit()) {
				finishWithResult();
			}
			break;
		case R.id.imgbtn_ok:
			// Modes 100 and 104 post to the update endpoint and 101 to the save endpoint. Any
			// other requestCode does nothing.
			if (requestCode == 100)
				saveLog("https://telematics.example/ASGW.Web/app/mycarsr/maintenance/updateMaintenance.do");
			else if (requestCode == 101)
				saveLog("https://telematics.example/ASGW.Web/app/mycarsr/maintenance/saveMaintenance.do");
			else if (requestCode == 104)
				saveLog("https://telematics.example/ASGW.Web/app/mycarsr/maintenance/updateMaintenance.do");
			break;

		case R.id.btMaitainType:
			// With no types loaded, the tap starts a load instead of opening the picker.
			if (insureList == null || insureList.size() <= 0)
				loadMaintainTypes();
			else
				new CarInsureListDialog(this, insureList, 0, this).show();

			break;

		case R.id.btLastMaitainTimes:
			// The date picker starts on today. Calendar.MONTH is zero-based, so January is passed
			// as 0.
			Calendar cal = Calendar.getInstance();
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DATE);
			new DateSelectDialog(this, this, year, month, day, 0).show();
			break;
		case R.id.btProvince:
			// Without cached provinces, the tap retries the load when online. Otherwise it shows
			// the picker, which reports back through onSelected.
			if (provinces == null || provinces.length == 0) {
				if (AppUtils.isNetworkAvailable(CarLogEditActivity.this)) {
					loadCities("");
				}
			} else {
				new StringListDialog(this, provinces, R.id.btProvince, this).show();
			}
			break;
		case R.id.btCity:
			// A city can be picked only after a province. The tap fetches that province's cities.
			if (AppUtils.isEmptyOrNullString(provinceButton.getText())) {
				LogUtil.showShortToast(this, getString(R.string.warningInputSellerProvince));
			} else {
				loadCities(provinceButton.getText().toString());
			}

			break;
		case R.id.btMaintainSeller:
			// Dealers are fetched only once a city is set.
			if (AppUtils.isEmptyOrNullString(cityButton.getText())) {
				LogUtil.showShortToast(this, getString(R.string.warningInputSellerCity));
			} else
				loadDealers(cityButton.getText().toString());
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels every request still queued under this activity's tag, so no reply arrives after
		// the activity is destroyed.
		VolleyTool.getInstance(this).cancel(getClass().getSimpleName());
	}

}
