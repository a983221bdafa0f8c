/*
 * Collects a query city, a licence plate and a city-specific set of extra vehicle fields, then
 * submits a traffic-violation lookup and opens the result list. Tapping the address loads the
 * province list if needed and opens the chooser (request 105). Its result sets the city and loads
 * that city's field template, either from the static caches or through requestCityModels, then
 * loadCityModels and bindModelField fill up to five rows. The query button runs queryViolation,
 * which validates, builds the request and sends it tagged with a WZCXUserCache. Every response
 * comes back through onRequestResult, which dispatches on the response type and retries with the
 * server time, using the shared retryCount and requestType fields.
 */
package com.welreria.telematics.asapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.lib.dha.authentication.WZAuthentication;
import com.lib.dha.authentication.utils.Base64Util;
import com.welreria.telematics.asapp.CarBelongActivity;
import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.ViolationChooseProvinceActivity;
import com.welreria.telematics.asapp.ViolationQueryListActivity;
import com.welreria.telematics.asapp.app.LocationApplication;
import com.welreria.telematics.asapp.database.WzcxUserCacheStore;
import com.welreria.telematics.asapp.entity.json.ViolationListInfo;
import com.welreria.telematics.asapp.entity.json.ViolationProvince;
import com.welreria.telematics.asapp.entity.wzcx.CityMap;
import com.welreria.telematics.asapp.entity.wzcx.Model;
import com.welreria.telematics.asapp.entity.wzcx.ParentInfo;
import com.welreria.telematics.asapp.entity.wzcx.RegularInfo;
import com.welreria.telematics.asapp.entity.wzcx.WZCXRequest;
import com.welreria.telematics.asapp.entity.wzcx.WZCXResult;
import com.welreria.telematics.asapp.entity.wzcx.WZCXUserCache;
import com.welreria.telematics.asapp.task.JsonRequestTask;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.CommonUtil;
import com.welreria.telematics.asapp.util.MaskTransformation;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.util.PreferenceHelper;
import com.welreria.telematics.asapp.util.UserSession;
import com.welreria.telematics.asapp.util.cache.ModelCache;
import com.welreria.telematics.asapp.view.TipDialog;
import com.welreria.telematics.asapp.view.DialogListeners.ConfirmListener;
import com.welreria.telematics.asapp.view.DialogListeners.ResultListener;
import com.welreria.telematics.asapp.volley.JsonUTF8Request;
import com.welreria.telematics.asapp.volley.VolleyTool;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class ViolationQueryFragment extends BaseFragment
		implements ResultListener {
	/**
	 * Static, so the province list survives across fragment instances; null means it has not been
	 * fetched yet, which onActivityCreated and onClick both test.
	 */
	static ArrayList<ViolationProvince> provinces;
	/**
	 * Filled together with basicParams from one template response; onActivityResult reuses them
	 * only when both are non-null.
	 */
	private static ArrayList<CityMap> cityMappings;
	private static ArrayList<Model> basicParams;
	/**
	 * Template fields bound to the rows, where index i fills row i+1; validateModelField writes
	 * entered values back, and the list is stored in the user cache.
	 */
	private ArrayList<Model> models;
	/**
	 * Non-null only when the host implements ConfirmListener; null selects user id "-1" and result
	 * code 101 instead of 102.
	 */
	private ConfirmListener hostActivity;
	/**
	 * Written by loadProvinces and requestCityModels and read in onRequestResult, so whichever
	 * request was started last decides what its response does.
	 */
	private int requestType;// 为1时数据返回后继续后续流程
	/**
	 * Each violation row carries its divider line as a tag keyed by the row's own id, set in
	 * initViews.
	 */
	private TableRow carCardRow, violationRow1, violationRow2, violationRow3,
			violationRow4, violationRow5;
	private TextView addressText, provinceText, violationLabel1, violationLabel2,
			violationLabel3, violationLabel4, violationLabel5;
	private EditText carNumInput, violationInput1, violationInput2,
			violationInput3, violationInput4, violationInput5;
	private View violationLine1, violationLine2, violationLine3,
			violationLine4, violationLine5;
	private TipDialog editTipDialog;
	private Bundle arguments;

	/**
	 * Snapshot taken before leaving for a chooser; only entries keyed by model name are read back,
	 * by bindModelField.
	 */
	private HashMap<String, String> savedParams = new HashMap<String, String>();
	private String cityName = "";// 查询地城市
	private String cityCode = "";// 查询地城市编码
	private String ecarBelong = "31";// 车牌省份编码
	private String defaultModelValue = "02";// 默认车辆种类代码
	/**
	 * Shared by template retries and query retries; reset on each new user action and whenever a
	 * retry chain ends.
	 */
	private int retryCount = 0;
	/**
	 * These three arrays are parallel: the same index gives one province's short name, full name
	 * and id.
	 */
	String[] provinceShortNames;
	String[] provinceNames;//省份名称
	String[] provinceIds;//省份id

	/**
	 * 此参数用以生成appKey
	 * @param sysTime 格式：yyyy-MM-dd HH:mm:ss
	 */
	public static String buildAppKey(Context applicationContext, String sysTime) {
		// Returns "" when there is no context. Otherwise an empty sysTime is replaced by the local
		// time, and the value from WZAuthentication is Base64-encoded.
		String appKey = "";
		if (applicationContext == null){
			return appKey;
		} else {
			// The first attempt passes null and uses the local clock; retries pass the server's
			// SYSTIME so the key is built from server time.
			if (TextUtils.isEmpty(sysTime)) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				sysTime = sdf.format(new Date());
			}
		}
		WZAuthentication wzAuthentication = new WZAuthentication();
		appKey = wzAuthentication.Authentication(
				applicationContext.getApplicationContext(),
				sysTime);
		appKey = Base64Util.encode(appKey);
		return appKey;
	}

	private void loadProvinces(int requestType){
		// Returns silently when offline: no toast, and requestType is left unchanged.
		if (!AppUtils.isNetworkAvailable(activity)) {
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		new JsonUTF8Request<ViolationListInfo>("http://gateway.example/ASGW.Web/app/forwardServlet?UrlType=WZCX_TYPE_1", null, ViolationListInfo.class, new ViolationResponseListener(this,requestType), new ViolationErrorListener(this));
		// 0 only caches the list in onRequestResult; 1, from an address tap, also opens the
		// province chooser.
		this.requestType=requestType;
		// The response comes back as ViolationListInfo through onRequestResult.
		new JsonRequestTask<ViolationListInfo>(activity, this, "http://gateway.example/ASGW.Web/app/forwardServlet?UrlType=WZCX_TYPE_1", params, ViolationListInfo.class)
				.execute("");
	}

	private void bindModelField(View modelView, TextView labelView,
			EditText inputView, Model model, HashMap<String, String> saved) {
		
		// Models with id "5" or "1" are never shown; their rows stay hidden from resetFields, so
		// validateModelField skips them.
		if ("5".equals(model.id)||"1".equals(model.id)) {
			return;
		}
		// Shows the row and the divider line stored in its id-keyed tag.
		modelView.setVisibility(View.VISIBLE);
		((View) modelView.getTag(modelView.getId())).setVisibility(View.VISIBLE);
		labelView.setText(model.title);
		// The label's id-keyed tag carries the model name, which becomes the request parameter key
		// in validateModelField and the map key in saveParams.
		labelView.setTag(labelView.getId(), model.name);
		inputView.setText(model.getInputValue());
		// The plain tag records the value the code filled in, separate from any later typing.
		inputView.setTag(model.getInputValue());
		// Password fields are masked and lose all input filters.
		if (!AppUtils.isEmpty(model.type)
				&& model.type.equalsIgnoreCase("password")) {
			inputView.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
			inputView.setFilters(new InputFilter[]{});
		} else if (!"engineNum".equals(model.name)&&!"evin".equals(model.name)) {
			inputView.setInputType(InputType.TYPE_CLASS_TEXT);
			inputView.setFilters(new InputFilter[]{});
		} else {
			//发动机号和车架号大写，并自动填入本车信息
			inputView.setInputType(InputType.TYPE_CLASS_TEXT);
			inputView.setFilters(new InputFilter[] { new UpperAlnumInputFilter(this) });
			// Autofill from the session only when vehicle info exists and CommonUtil.canAutoFill
			// allows it for this input.
			if (UserSession.getVehicleInfo(activity) != null&&CommonUtil.canAutoFill(activity,inputView)) {
				if ("engineNum".equals(model.name)) {
					String autoNum = UserSession.getEngineNo(activity);
					inputView.setText(autoNum);
					inputView.setTag(autoNum);
				}else {
					String autoNum = UserSession.getVinNo(activity);
					inputView.setText(autoNum);
					inputView.setTag(autoNum);
				}
			}
		}
		// A non-empty saved value under the model name overrides both the default and the
		// autofill; restoreCache passes null, so nothing is overridden there.
		if (saved != null&&!AppUtils.isEmpty(saved.get(model.name))) {
			inputView.setText(saved.get(model.name));
		}
	}

	private void restoreCache(WZCXUserCache cache) {
		// A null cache leaves the form as initViews set it.
		if (cache == null) {
			return;
		}
		addressText.setText(cache.getCityName());
		addressText.setTag(cache.getCityName());
		// The first character of the stored plate is the province short name and the rest fills
		// the input; a 7-character plate splits into 1 + 6.
		String province = cache.getCarNum().substring(0, 1);
		provinceText.setText(province);
		provinceText.setTag(province);
		String carnum = cache.getCarNum().substring(1);
		carNumInput.setText(carnum);
		carNumInput.setTag(carnum);
		carCardRow.setVisibility(View.VISIBLE);

		// Restores city and province code so queryViolation and saveCarInfo reuse them.
		cityCode = cache.getCityCode();
		cityName = cache.getCityName();
		ecarBelong = cache.getEcarBelong();

		// Hides and clears all rows first, so rows from an earlier template do not stay visible.
		resetFields();
		models = cache.getModel();
		System.out.println("need model size:" + models.size());
		int need = models.size();
		// With three or more models, the first one with id "5" gets default "02", and
		// defaultModelValue is set to "02" as well.
		if (need >= 3) {
			for (int i = 0; i < models.size(); i++) {
				if ("5".equals(models.get(i).id)) {
					defaultModelValue = "02";
					models.get(i).defaults ="02";
					break;
				}
			}
		}
		// 只有2到5个参数时才显示输入项
		switch (need) {
		// Cases fall through: need 5 binds rows 5 down to 1, and need 3 binds models 2, 1, 0 into
		// rows 3, 2, 1. A need of 0, 1 or more than 5 binds nothing.
		case 5:
			bindModelField(violationRow5, violationLabel5, violationInput5,
					models.get(4), null);
		case 4:
			bindModelField(violationRow4, violationLabel4, violationInput4,
					models.get(3), null);
		case 3:
			bindModelField(violationRow3, violationLabel3, violationInput3,
					models.get(2), null);
		case 2:
			bindModelField(violationRow2, violationLabel2, violationInput2,
					models.get(1), null);
			bindModelField(violationRow1, violationLabel1, violationInput1,
					models.get(0), null);
		default:
			break;
		}
	}

	private void requestCityModels(String cityCode, String sysTime) {
		HashMap<String, String> params = new HashMap<String, String>();
		// A null sysTime makes buildAppKey use the local clock.
		params.put("appKey", buildAppKey(activity, sysTime));// appKey
		params.put("cityCode", cityCode);

		// Marks that the template response should go on into loadCityModels; the reply arrives as
		// ParentInfo in onRequestResult.
		requestType =1;
		new JsonRequestTask<ParentInfo>(activity, this, "http://gateway.example/ASGW.Web/app/forwardServlet?UrlType=WZCX_TYPE_2", params, ParentInfo.class)
				.execute("");
	}

	private void loadCityModels(String cityCode,
			HashMap<String, String> saved){
		String modelIds = "";
		// The first mapping whose cityeCode matches wins; with no match, modelIds stays empty.
		for (CityMap map : cityMappings) {
			if (map.cityeCode.equals(cityCode)) {
				modelIds = map.paramIds;
				break;
			}
		}
		// Reset runs before the empty check, so a city without a template ends with every row
		// hidden.
		resetFields();
		if (AppUtils.isEmpty(modelIds)) {
			LogUtil.showShortToast(activity, "未获取到对应模版");
			return;
		}
		// A comma-separated id list such as "2,3,4" selects those models from basicParams.
		String[] ids = modelIds.split(",");
		models = AppUtils.filterModelsById(basicParams, ids);
		System.out.println("need model size:" + models.size());
		int need = models.size();
		// Same default rule as in restoreCache.
		if (need >= 3) {
			for (int i = 0; i < models.size(); i++) {
				if ("5".equals(models.get(i).id)) {
					defaultModelValue = "02";
					models.get(i).defaults ="02";
					break;
				}
			}
		}
		// 只有2到5个参数时才显示输入项
		switch (need) {
		// Same fall-through binding as in restoreCache, but saved values may override defaults.
		case 5:
			bindModelField(violationRow5, violationLabel5, violationInput5,
					models.get(4), saved);
		case 4:
			bindModelField(violationRow4, violationLabel4, violationInput4,
					models.get(3), saved);
		case 3:
			bindModelField(violationRow3, violationLabel3, violationInput3,
					models.get(2), saved);
		case 2:
			bindModelField(violationRow2, violationLabel2, violationInput2,
					models.get(1), saved);
			bindModelField(violationRow1, violationLabel1, violationInput1,
					models.get(0), saved);
		default:
			break;
		}
	}

	private boolean validateModelField(View modelView, TextView labelView,
			EditText inputView, int modelIndex, HashMap<String, String> params) {
		// True means an error was shown and the query must stop. A hidden row returns false, so it
		// is skipped.
		if (modelView.getVisibility() != View.VISIBLE) {
			return false;
		}
		// A missing label tag means no model is bound; an empty input prompts for the label text
		// and moves focus there.
		if (AppUtils.isEmpty(labelView.getTag(labelView.getId()))
				|| AppUtils.isEmpty(inputView.getText())) {
			LogUtil.showShortToast(activity, "请输入"
					+ labelView.getText());
			inputView.requestFocus();
			return true;
		}
		// Checks each pattern of this row's model in order; the first failure shows its desc and
		// stops without moving focus.
		ArrayList<RegularInfo> regulars = models.get(modelIndex).regulars;
		int count = regulars == null ? 0 : regulars.size();
		for (int i = 0; i < count; i++) {
			RegularInfo regular = regulars.get(i);
			if (!AppUtils.matchesPattern(regular.matcher,
					inputView.getText().toString())) {
				LogUtil.showShortToast(activity, regular.desc);
				return true;
			}
		}
		// On success the value goes into the request under the model name and into the model, so
		// the cached copy holds what was entered.
		params.put(labelView.getTag(labelView.getId()).toString(),
				inputView.getText().toString());
		models.get(modelIndex).inputValue = inputView.getText()
				.toString();
		return false;
	}

	//查询
	private void queryViolation(String sysTime) {
		Activity context  = activity;

		// Checks run in a fixed order: city chosen, plate entered, then plate format.
		if (AppUtils.isEmpty(addressText.getText())) {
			LogUtil.showShortToast(context, "请选择查询地");
			return;
		} else if (AppUtils.isEmpty(carNumInput.getText())) {
			LogUtil.showShortToast(context, "请填写车牌号");
			return;
		} else if (!AppUtils.matchesPattern(
				"^[一-龥]{1}[A-Z]{1}[A-Z_0-9]{5}$",
				AppUtils.getTextTrimmed(provinceText)
						+ AppUtils.getTextTrimmed(carNumInput).toUpperCase())) {
			// The province character plus the uppercased input must be one CJK character, one
			// letter and five letters, digits or underscores. "a12345" becomes "A12345" and
			// passes; a 5-character input fails.
			LogUtil.showShortToast(context, "车牌格式有误");
			return;
		}
		// The full plate, the plate without its province character, the province code, the vehicle
		// kind default and the city code all go into the request.
		WZCXRequest wzcxRequest = new WZCXRequest(
				buildAppKey(activity, sysTime),
				provinceText.getText().toString()
						+ carNumInput.getText().toString().trim()
								.toUpperCase(), ecarBelong,
				carNumInput.getText().toString().toUpperCase(),
				defaultModelValue, cityCode);
		HashMap<String, String> params = wzcxRequest.getRequestMap();

		// Rows are checked from 1 to 5, and the first failing row ends the query.
		if (validateModelField(violationRow1, violationLabel1, violationInput1,
				0, params)) {
			return;
		} else if (validateModelField(violationRow2, violationLabel2,
				violationInput2, 1, params)) {
			return;
		} else if (validateModelField(violationRow3, violationLabel3,
				violationInput3, 2, params)) {
			return;
		} else if (validateModelField(violationRow4, violationLabel4,
				violationInput4, 3, params)) {
			return;
		} else if (validateModelField(violationRow5, violationLabel5,
				violationInput5, 4, params)) {
			return;
		}
		// Offline, nothing is sent, even though validation passed.
		if (!AppUtils.isNetworkAvailable(context)) {
			return;
		}
		// This cache rides as the task tag and comes back as the request argument of
		// onRequestResult, which stores it on success.
		WZCXUserCache cache = new WZCXUserCache();
		cache.setCarNum(wzcxRequest.getCarNum());
		cache.setCityCode(wzcxRequest.getCityCode());
		cache.setEcarBelong(wzcxRequest.getEcarBelong());
		cache.setCityName(addressText.getText().toString());
		cache.setModel(models);
		// "-1" matches the key initViews uses to look up a guest's cache.
		if (hostActivity == null) {
			cache.setUserId("-1");
		}else {
			cache.setUserId(UserSession.getUserId(activity));
		}
		
		JsonRequestTask<WZCXResult> task = new JsonRequestTask<WZCXResult>(context,this, "https://gateway.example/ASGW.Web/app/forwardServlet?UrlType=WZCX_TYPE_3", params, WZCXResult.class);
		task.setTag(cache);
		task.execute("");
	}

	private void retryLoadCityModels(String cityCode) {
		// A new retry chain starts from 0 with the local clock.
		retryCount = 0;
		requestCityModels(cityCode, null);
	}

	private void saveParams() {
		// A label with no bound model has a null tag, so those rows all share the null key and the
		// last one written wins.
		savedParams.clear();
		savedParams.put(addressText.getId() + "", addressText.getText().toString());
		savedParams.put(provinceText.getId() + "", provinceText.getText().toString());
		savedParams.put(carNumInput.getId() + "", carNumInput.getText().toString());
		savedParams.put((String) violationLabel1.getTag(violationLabel1.getId()), violationInput1
						.getText().toString());
		savedParams.put((String) violationLabel2.getTag(violationLabel2.getId()), violationInput2
						.getText().toString());
		savedParams.put((String) violationLabel3.getTag(violationLabel3.getId()), violationInput3
						.getText().toString());
		savedParams.put((String) violationLabel4.getTag(violationLabel4.getId()), violationInput4
						.getText().toString());
		savedParams.put((String) violationLabel5.getTag(violationLabel5.getId()), violationInput5
						.getText().toString());
	}

	private void submitQuery() {
		// A button press starts a fresh retry chain using the local time.
		retryCount = 0;
		queryViolation(null);
	}

	private void resetFields() {
		// Hides all rows and lines, clears the label tags so validateModelField treats the rows as
		// unbound, and empties the inputs.
		violationRow1.setVisibility(View.GONE);
		violationRow2.setVisibility(View.GONE);
		violationRow3.setVisibility(View.GONE);
		violationRow4.setVisibility(View.GONE);
		violationRow5.setVisibility(View.GONE);
		violationLine1.setVisibility(View.GONE);
		violationLine2.setVisibility(View.GONE);
		violationLine3.setVisibility(View.GONE);
		violationLine4.setVisibility(View.GONE);
		violationLine5.setVisibility(View.GONE);

		violationLabel1.setTag(violationLabel1.getId(), null);
		violationLabel2.setTag(violationLabel2.getId(), null);
		violationLabel3.setTag(violationLabel3.getId(), null);
		violationLabel4.setTag(violationLabel4.getId(), null);
		violationLabel5.setTag(violationLabel5.getId(), null);

		violationInput1.setText("");
		violationInput2.setText("");
		violationInput3.setText("");
		violationInput4.setText("");
		violationInput5.setText("");
	}

	/**
	 * 保存查询地、车牌省份及违章模版
	 */
	private void saveCarInfo() {
		// City and province code go to preferences and the template list goes to ModelCache; the
		// save result is only printed.
		PreferenceHelper mSharedPref = new PreferenceHelper(activity);
		mSharedPref.putString("cityName", cityName);
		mSharedPref.putString("cityCode", cityCode);
		mSharedPref.putString("ecarBelong", ecarBelong);
		LogUtil.printToSystemOut("保存违章模版成功？" + ModelCache.save(activity, models, null, null));

	}

	private void restoreLocalCarInfo() {
		// Runs only for a logged-in user whose session has a vehicle number.
		if (UserSession.isLogin(activity)
				&& !TextUtils.isEmpty(UserSession.getVehicleNo(activity))) {
			// 存储车牌号到本地,并且是否登录了
			String carNum = UserSession.getVehicleNo(activity);
			if (carNum.length() > 0) {
				String province = carNum.substring(0, 1);
				carCardRow.setVisibility(View.VISIBLE);
				provinceText.setText(province);
				provinceText.setTag(province);

				String carNumInput = carNum.substring(1);
				this.carNumInput.setText(carNumInput);
				this.carNumInput.setTag(carNumInput);
				// Maps the short name to its id through the parallel arrays; with no match,
				// ecarBelong keeps its previous value.
				for (int i = 0; i < provinceShortNames.length; i++) {
					if (provinceShortNames[i].equals(province)) {
						ecarBelong = provinceIds[i];
						break;
					}
				}
			}
		}
	}

	@Override
	public void onRequestResult(Bundle result, Object request) {
		// The response type decides the branch: province list, city templates, query result, or
		// null on a transport error.
		Serializable info = result.getSerializable("info");
		if (info instanceof ViolationListInfo) {
			ViolationListInfo actual = (ViolationListInfo)info;
			// STATUS "0" is success; the list is always cached, but the chooser opens only for
			// requestType 1.
			if (actual.STATUS.equals("0")) {
				provinces = actual.provinces;
				// 跳转到省份选择界面
				if (requestType == 1) {
					Intent i = new Intent(activity, ViolationChooseProvinceActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("info", provinces);
					i.putExtra("bdl", b);
					startActivityForResult(i, 105);
				}
			} else {
				LogUtil.showShortToast(activity,AppUtils.isEmpty(actual.ERRMSG)?"省份信息获取异常":actual.ERRMSG);
			}
		}else if (info instanceof ParentInfo) {// 获取当前城市具体模板
			ParentInfo actual = (ParentInfo)info;
			// Success stores both template caches and ends any retry chain.
			if (actual.STATUS.equals("0")) {
				retryCount = 0;
				cityMappings = actual.cityMapping;
				basicParams = actual.basicParam;
				if (requestType == 1) {
					loadCityModels(cityCode, savedParams);
				}
				
			} else {
				// A failure carrying SYSTIME is retried with the server time. retryCount goes from
				// 0 up to 10, so there are at most 10 retries after the first request, and the
				// next failure shows the limit toast.
				if (!TextUtils.isEmpty(actual.SYSTIME)) {
					if (retryCount < 10) {
						retryCount++;
						this.requestCityModels(cityCode, actual.SYSTIME);
						return;
					}
					LogUtil.showShortToast(
							activity,
							activity.getString(R.string.violation_exceed_max_request_times));
				} else {
					LogUtil.showShortToast(activity,AppUtils.isEmpty(actual.ERRMSG)?"模版信息获取异常":actual.ERRMSG);
				}
				// Reached only when the chain ends, so the next user action starts counting again.
				retryCount = 0;
			}
		}else if (info instanceof WZCXResult) {//获取违章参数提交结果
			WZCXResult actual = (WZCXResult)info;
			// This is the WZCXUserCache set as the task tag in queryViolation.
			WZCXUserCache wzcxRequest = (WZCXUserCache)request;
			Bundle b = new Bundle();
			b.putString("title", provinceText.getText().toString()
					+ carNumInput.getText().toString().trim()
							.toUpperCase());
			b.putString("address", addressText.getText().toString());
			// STATUS "0" and "2" are both handled as success.
			if (!"0".equals(actual.STATUS) && !"2".equals(actual.STATUS)) {
				if (!TextUtils.isEmpty(actual.SYSTIME)) {
					if (retryCount < 10) {
						retryCount++;
						this.queryViolation(actual.SYSTIME);
						return;
					}
					LogUtil.showShortToast(
							activity,
							activity.getString(R.string.violation_exceed_max_request_times));
				} else if (!AppUtils.isEmpty(actual.ERRMSG)
						&& actual.ERRMSG.length() > 50) {
					LogUtil.showShortToast(activity,
							activity.getString(R.string.souhu_error));
				} else if (!AppUtils.isEmpty(actual.ERRMSG)) {
					LogUtil.showShortToast(activity, actual.ERRMSG);
				} else if (!AppUtils.isEmpty(actual.message)) {
					LogUtil.showShortToast(activity, actual.message);
				} else {
					LogUtil.showShortToast(activity, activity.getString(R.string.souhu_error));
				}
				retryCount = 0;
			} else {
				retryCount = 0;
				b.putSerializable("info", actual.WZCX);
				b.putSerializable("key_request", wzcxRequest);
				// Saving before the list opens lets the next initViews restore this query from the
				// database.
				SQLiteDatabase db = LocationApplication.getDatabaseHelper(activity).getReadableDatabase();
				WzcxUserCacheStore.saveUserCache(activity, db, wzcxRequest);
				// Without a ConfirmListener host, request code 101 is used, and onActivityResult
				// has no case for it.
				if (hostActivity == null) {
					b.putInt("code", 101);
					Intent i = new Intent(activity, ViolationQueryListActivity.class);
					i.putExtra("bdl", b);
					startActivityForResult(i, 101);
				}else {
					// With a host, car info is saved too, and code 102 makes onActivityResult pass
					// the result bundle up and finish the host.
					saveCarInfo();// 保存车牌信息到本地
					b.putInt("code", 102);
					Intent i = new Intent(activity, ViolationQueryListActivity.class);
					i.putExtra("bdl", b);
					startActivityForResult(i, 102);
				}
			}
		}else if (info == null&&AppUtils.isNetworkAvailable(activity)) {
			String errorTip = result.getString("error");
			if (activity
					.getString(R.string.time_out)
					.equals(errorTip)) {
				LogUtil.showShortToast(
						activity,
						activity.getString(R.string.time_out));
			}else if (activity.getString(R.string.server_connetException).equals(errorTip)) {
				LogUtil.showShortToast(
						activity,
						activity.getString(R.string.server_connetException));
			} else {
				LogUtil.showShortToast(
						activity,
						activity.getString(R.string.server_exception));
			}
		}
		
	}

	public boolean checkInputAndConfirm(
			DialogInterface.OnClickListener confirmListener) {
		// Looks at the first child of the fragment's root for TextViews and EditTexts; if either
		// check reports a mismatch, a dialog is shown and false is returned.
		boolean blank = AppUtils.hasTagMismatch((ViewGroup) ((ViewGroup) getView())
				.getChildAt(0), TextView.class)
				|| AppUtils.hasTagMismatch((ViewGroup) ((ViewGroup) getView())
						.getChildAt(0), EditText.class);
		if (blank) {
			// The dialog is created once and reused, and confirmListener is attached again on
			// every call.
			if (editTipDialog == null) {
				editTipDialog = new TipDialog(activity);
			}

			editTipDialog.setMessage(activity.getString(R.string.edittip_violation))
					.setConfirmButton("确认",
							confirmListener)
					.show();
		} else {
			return true;
		}
		return false;
	}

	@Override
	protected void initViews() {
		View parentView=getView();
		TextView tv_baseTopTitle = (TextView) parentView.findViewById(R.id.tv_baseTopTitle);
		TextView tv_baseTopDes = (TextView) parentView.findViewById(R.id.tv_baseTopDes);
		ImageView img_photo = (ImageView) parentView.findViewById(R.id.img_photo);
		img_photo.setImageResource(R.drawable.weizhang_img_weizhang);
		tv_baseTopTitle.setText(activity.getString(R.string.violationQueryTitle));
		tv_baseTopDes.setText(activity.getString(R.string.violationQueryDes));
		addressText = (TextView) parentView.findViewById(R.id.tvViolationQueryAddress);
		provinceText = (TextView) parentView.findViewById(R.id.tvViolationQueryProvince);
		// Empty tags give the views a known starting value before any data is filled in.
		addressText.setTag("");
		provinceText.setTag("");

		carNumInput = (EditText) parentView.findViewById(R.id.edtCarCard);
		violationLabel1 = (TextView) parentView.findViewById(R.id.tv1);
		violationLabel2 = (TextView) parentView.findViewById(R.id.tv2);
		violationLabel3 = (TextView) parentView.findViewById(R.id.tv3);
		violationLabel4 = (TextView) parentView.findViewById(R.id.tv4);
		violationLabel5 = (TextView) parentView.findViewById(R.id.tv5);
		violationLine1 = parentView.findViewById(R.id.rowViolation1_line);
		violationLine2 = parentView.findViewById(R.id.rowViolation2_line);
		violationLine3 = parentView.findViewById(R.id.rowViolation3_line);
		violationLine4 = parentView.findViewById(R.id.rowViolation4_line);
		violationLine5 = parentView.findViewById(R.id.rowViolation5_line);

		violationInput1 = (EditText) parentView.findViewById(R.id.edtViolation1);
		violationInput2 = (EditText) parentView.findViewById(R.id.edtViolation2);
		violationInput3 = (EditText) parentView.findViewById(R.id.edtViolation3);
		violationInput4 = (EditText) parentView.findViewById(R.id.edtViolation4);
		violationInput5 = (EditText) parentView.findViewById(R.id.edtViolation5);
		violationInput1.setTag("");
		violationInput2.setTag("");
		violationInput3.setTag("");
		violationInput4.setTag("");
		violationInput5.setTag("");

		carCardRow = (TableRow) parentView.findViewById(R.id.rowCarCard);
		violationRow1 = (TableRow) parentView.findViewById(R.id.rowViolation1);
		violationRow2 = (TableRow) parentView.findViewById(R.id.rowViolation2);
		violationRow3 = (TableRow) parentView.findViewById(R.id.rowViolation3);
		violationRow4 = (TableRow) parentView.findViewById(R.id.rowViolation4);
		violationRow5 = (TableRow) parentView.findViewById(R.id.rowViolation5);

		// bindModelField reads this tag to show a row's divider line together with the row.
		violationRow1.setTag(violationRow1.getId(), violationLine1);
		violationRow2.setTag(violationRow2.getId(), violationLine2);
		violationRow3.setTag(violationRow3.getId(), violationLine3);
		violationRow4.setTag(violationRow4.getId(), violationLine4);
		violationRow5.setTag(violationRow5.getId(), violationLine5);

		// Everything stays hidden until a cache, session plate or template fills it.
		carCardRow.setVisibility(View.GONE);
		violationRow1.setVisibility(View.GONE);
		violationRow2.setVisibility(View.GONE);
		violationRow3.setVisibility(View.GONE);
		violationRow4.setVisibility(View.GONE);
		violationRow5.setVisibility(View.GONE);
		violationLine1.setVisibility(View.GONE);
		violationLine2.setVisibility(View.GONE);
		violationLine3.setVisibility(View.GONE);
		violationLine4.setVisibility(View.GONE);
		violationLine5.setVisibility(View.GONE);
		parentView.findViewById(R.id.bt_query).setOnClickListener(
				this);
		addressText.setOnClickListener(this);
		provinceText.setOnClickListener(this);
		carNumInput.setTransformationMethod(new MaskTransformation());
		// Six characters is the plate without its province character, which matches the six
		// trailing characters in the format check.
		carNumInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		String UserId;
		// Same guest rule as in queryViolation, so the cache is looked up under the same user id.
		if (hostActivity == null) {
			UserId = "-1";
		} else {
			UserId = UserSession.getUserId(activity);
		}
		SQLiteDatabase db = LocationApplication.getDatabaseHelper(activity).getReadableDatabase();
		// A stored query from the database takes precedence over the plate in the session.
		if (WzcxUserCacheStore.hasUserCache(activity, db, UserId)) {
			restoreCache(WzcxUserCacheStore.loadUserCache(activity, db, UserId));
		}else {
			restoreLocalCarInfo();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Type 0 only fills the static list, without opening the chooser.
		if (provinces == null) {// 尚未获取省份列表
			loadProvinces(0);
		}
		arguments = getArguments();
		// The "title" argument carries a full plate; the plate input and the province picker are
		// locked, and the province id is looked up.
		if (arguments != null){
			String carNum = arguments.getString("title");

			String province = carNum.substring(0, 1);
			carCardRow.setVisibility(View.VISIBLE);
			provinceText.setText(province);
			provinceText.setTag(province);

			String carNumInput = carNum.substring(1);
			this.carNumInput.setText(carNumInput);
			this.carNumInput.setTag(carNumInput);
			this.carNumInput.setFocusable(false);
			provinceText.setClickable(false);
			for (int i = 0; i < provinceShortNames.length; i++) {
				if (provinceShortNames[i].equals(province)) {
					ecarBelong = provinceIds[i];
					break;
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed child screens are ignored.
		if (resultCode != Activity.RESULT_OK) {// 返回是否成功
			return;
		}
		switch (requestCode) {
		// Result from CarBelongActivity: province id and short name.
		case 100:// 所属省份
			ecarBelong = data.getStringExtra("provinceID");// 获取省份代码
			provinceText.setText(data.getStringExtra("province"));
			break;
		// Result from the province/city chooser.
		case 105:// 选择的省份
			carCardRow.setVisibility(View.VISIBLE);
			cityCode = data.getStringExtra("cityCode");
			cityName = data.getStringExtra("city");
			addressText.setText(cityName);
			System.out.println(data.getStringExtra("province")+"=========================");
			// The province is inferred only when no plate was passed in and the input is empty. It
			// uses the first full name containing the chooser's province, or else the city name.
			if (arguments==null&&AppUtils.isEmpty(carNumInput.getText())) {
				if(!AppUtils.isEmpty(data.getStringExtra("province"))){
					for(int i=0;i<provinceNames.length;i++){
						if(provinceNames[i].contains(data.getStringExtra("province"))){
							provinceText.setText(provinceShortNames[i]);
							ecarBelong = provinceIds[i];
							break;
						}
					}
				}else{
					for(int i=0;i<provinceNames.length;i++){
						if(provinceNames[i].contains(cityName)){
							provinceText.setText(provinceShortNames[i]);
							ecarBelong = provinceIds[i];
							break;
						}
					}
				}
				
				
			}
			
			// Cached templates are bound right away; otherwise they are fetched, and binding
			// follows in onRequestResult.
			if (basicParams != null&&cityMappings!=null) {
				loadCityModels(cityCode, savedParams);
			}else{
				this.retryLoadCityModels(cityCode);
			}
			break;
		// Result list returned: its bundle is passed to the host, which then finishes.
		case 102:// 查询结果页返回
			Intent aIntent = new Intent();
			aIntent.putExtra("bdl", data.getBundleExtra("bdl"));
			activity.setResult(Activity.RESULT_OK, aIntent);
			activity.finish();
			CommonUtil.applyExitTransition(activity);
			break;
		default:
			break;
		}
	}

	@Override
	public void onAttach(final Activity activity){
		// A host that does not implement ConfirmListener throws here; the exception is caught and
		// hostActivity stays null, which selects guest behaviour.
		try {
			hostActivity = (ConfirmListener) activity;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The province arrays are loaded before anything can look up a province id.
		provinceShortNames = activity.getResources().getStringArray(R.array.provinceShort);// 省份缩写名
		provinceNames=activity.getResources().getStringArray(R.array.province);
		provinceIds=activity.getResources().getStringArray(R.array.provinceId);//省份ID
		super.onAttach(activity);
	}
	
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_query:
			this.submitQuery();
			break;
		// The form is saved before opening a chooser so that loadCityModels can restore the
		// entries afterwards.
		case R.id.tvViolationQueryProvince:
			this.saveParams();
			Intent i1 = new Intent(activity,CarBelongActivity.class);
			startActivityForResult(i1,
					100);
			break;
		case R.id.tvViolationQueryAddress:
			// Without a province list, the tap only starts a type-1 fetch, and the chooser opens
			// when the response arrives.
			if (provinces == null) {
				loadProvinces(1);
			}else {
				this.saveParams();
				Intent i = new Intent(activity,
						ViolationChooseProvinceActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("info", provinces);
				i.putExtra("bdl", b);
				startActivityForResult(i,
						105);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_violationquery,
				container, false);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels pending Volley requests registered under this class's simple name.
		VolleyTool.getInstance(activity).cancel(getClass().getSimpleName());
	}

}
