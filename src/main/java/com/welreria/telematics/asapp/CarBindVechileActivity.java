/*
 * Asks for a VIN and engine number and checks them with the server before the binding continues.
 * submit validates the two fields and posts them with the user id and token;
 * VehicleBindResponseListener and VehicleBindErrorListener receive the reply. updateVehicle,
 * synchronizeMaintenance and goToUserInfo all work on the stored vehicleInfo, which
 * createRootLayout reads from the launching intent. goToUserInfo passes that object on to
 * CarBindUserInfoActivity, and the header button calls goToUserInfo directly without any check.
 */
package com.welreria.telematics.asapp;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welreria.telematics.asapp.entity.json.VehicleInfo;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.util.MaskTransformation;
import com.welreria.telematics.asapp.util.UserSession;
import com.welreria.telematics.asapp.volley.JsonUTF8Request;
import com.welreria.telematics.asapp.volley.VolleyTool;

import java.util.HashMap;
import java.util.Locale;

/**
 * Verify Vehicle Activity
 * 
 * @see BaseActivity
 */
public class CarBindVechileActivity extends BaseActivity implements OnClickListener {
	/**
	 * VehicleInfo
	 * 
	 * @see VehicleInfo
	 */
	VehicleInfo vehicleInfo;
	/**
	 * EditText for vehicle number
	 */
	private EditText vinInput;
	/**
	 * EditText for vehicle engine
	 */
	private EditText engineInput;

	/**
	 * Puts resId in the bdl bundle under fragToShow, starts the main screen and finishes this one.
	 * It does not hide the keyboard.
	 */
	void navigateToMain(int resId){
		Intent inToMain = new Intent(this, MainActivityNew.class);
		Bundle bdl = new Bundle();
		bdl.putInt("fragToShow", resId);
		inToMain.putExtra("bdl", bdl);
		startActivity(inToMain);
		finish();
	}
	
	private void createRootLayout() {
		// Without a bdl bundle, vehicleInfo stays null. buildUpdateParams, synchronizeMaintenance
		// and goToUserInfo all read it.
		Bundle bdl = getIntent().getBundleExtra("bdl");
		if (null != bdl)
			vehicleInfo = (VehicleInfo) bdl.getSerializable("info");
	}

	/**
	 * Set up the header and the input views
	 */
	private void initViews() {
		TextView tvTitle = (TextView) this.findViewById(R.id.tv_title);
		tvTitle.setText(getString(R.string.carBind));
		ImageButton imgbtnBack = (ImageButton) this.findViewById(R.id.imgbtn_back);
		imgbtnBack.setImageResource(R.drawable.bt_back_click);
		imgbtnBack.setOnClickListener(this);
		imgbtnBack.setVisibility(View.INVISIBLE);
		Button imgbtnOk = (Button) this.findViewById(R.id.imgbtn_ok);
		imgbtnOk.setVisibility(View.VISIBLE);
		imgbtnOk.setOnClickListener(this);
		imgbtnOk.setText(R.string.jump);
		
		View rightView = this.findViewById(R.id.header_right_container);
		rightView.setVisibility(View.VISIBLE);
		
		vinInput = (EditText) this.findViewById(R.id.edt_vin);
		engineInput = (EditText) this.findViewById(R.id.edt_enegine);
		// The caps of 20 and 17 match the upper bounds of the engine and VIN patterns in submit.
		// Both fields are masked only in display.
		engineInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		vinInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(17) });
		engineInput.setTransformationMethod(new MaskTransformation());
		vinInput.setTransformationMethod(new MaskTransformation());
		this.findViewById(R.id.bt_bindCar).setOnClickListener(this);
	}

	/**
	 * Validate VIN and engine number, then check the vehicle with the server
	 */
	private void submit() {

		// Checks stop at the first failure, in order: VIN empty, VIN format, engine empty, engine
		// format.
		if (AppUtils.checkEditTextEmpty(this, vinInput)) {
			LogUtil.showShortToast(this, getString(R.string.warningInputVIN));
			return;
		} else if (!AppUtils.matchesPattern("^[A-Za-z0-9]{17}$", vinInput.getText().toString().toUpperCase(Locale.US))) {
			LogUtil.showShortToast(this, getString(R.string.warningVINLimit));
			return;
		} else if (AppUtils.isEmptyOrNullString(engineInput.getText())) {
			LogUtil.showShortToast(this, getString(R.string.warningInputEngine));
			return;
		} else if (!AppUtils.matchesPattern("^[a-zA-Z0-9]{8,20}$", engineInput.getText().toString().trim().toUpperCase(Locale.US))) {
			LogUtil.showShortToast(this, getString(R.string.warningEngineLimit));
			return;
		}
		// With no network the form is validated but nothing is sent and no message is shown.
		if (AppUtils.isNetworkAvailable(CarBindVechileActivity.this)) {
			showDefaultLoading();
			 HashMap<String, String> params = new HashMap<String, String>();
			 // The card number is sent empty. VIN and engine number go upper-cased with Locale.US
			 // so the result does not depend on the device locale.
			 params.put("cardNum", "");
			 params.put("vinNo", AppUtils.getTextTrimmed(vinInput).toUpperCase(Locale.US));
			 params.put("engineNo", AppUtils.getTextTrimmed(engineInput).toUpperCase(Locale.US));
			 params.put("userId", UserSession.getUserId(CarBindVechileActivity.this));
			 params.put("token", UserSession.getToken(CarBindVechileActivity.this));
			 JsonUTF8Request request = new JsonUTF8Request<VehicleInfo>("https://api.example/ASGW.Web/app/binding/checkVehicle.do", params, VehicleInfo.class,
			 new VehicleBindResponseListener(CarBindVechileActivity.this),
			 new VehicleBindErrorListener(CarBindVechileActivity.this));
			 request.setTag(getClass().getSimpleName());
			 VolleyTool.getInstance(CarBindVechileActivity.this).getmRequestQueue().add(request);
		}
	}

	final void updateVehicle(){
		// Posts the whole stored record to the update service. It is tagged with the full class
		// name, which onDestroy also cancels.
		showDefaultLoading();
		JsonUTF8Request request = new JsonUTF8Request<VehicleInfo>("https://api.example/ASGW.Web/app/mycarsr/updateBoundedVehicleInfo.do", buildUpdateParams(), VehicleInfo.class, new VehicleSubmitResponseListener(
				CarBindVechileActivity.this), new VehicleSubmitErrorListener(CarBindVechileActivity.this));
		request.setTag(getClass().getName());
		VolleyTool.getInstance(CarBindVechileActivity.this).getmRequestQueue().add(request);
	}
	
	private HashMap<String, String> buildUpdateParams() {
		// Sends the user id under both uid and userId. Every other value comes straight from
		// vehicleInfo, including the vinNo and engineNo it holds.
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("cardNum", vehicleInfo.cardNum);
		params.put("vinNo", vehicleInfo.vinNo);
		params.put("token", UserSession.getToken(this));
		params.put("vehicleNo", vehicleInfo.vehicleNo);
		params.put("ownerName", vehicleInfo.ownerName);
		params.put("vehicleModel", vehicleInfo.vehicleModel);
		params.put("vehicleModelId", vehicleInfo.vehicleModelId);
		params.put("vehicleBrand", vehicleInfo.vehicleBrand);
		params.put("vehicleBrandId", vehicleInfo.vehicleBrandId);
		params.put("engineNo", vehicleInfo.engineNo);
		params.put("nickname", vehicleInfo.nickname);
		params.put("source", vehicleInfo.source);
		params.put("isChecked", vehicleInfo.isChecked);
		params.put("hasVerfied", vehicleInfo.hasVerfied);
		params.put("id", vehicleInfo.id);
		params.put("uid", UserSession.getUserId(this));
		params.put("userId", UserSession.getUserId(this));

		return params;
	}
	
	final void synchronizeMaintenance(){
		// Sends only the stored VIN and the user id. The reply is read as a plain string by
		// StringResponseListener.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("vinNo", vehicleInfo.vinNo);
		params.put("userId", UserSession.getUserId(this));
		JsonUTF8Request request = new JsonUTF8Request<String>("http://api.example/ASGW.Web/app/mycarsr/synMaintenanceData.do", params, String.class, new StringResponseListener(this), new VehicleErrorListener(
				this));
		request.setTag(getClass().getName());
		VolleyTool.getInstance(this).getmRequestQueue().add(request);
	}
	
	final void goToUserInfo(){
		// Passes the same VehicleInfo object on in a bdl bundle under info, the keys that
		// CarBindUserInfoActivity reads. This screen then finishes, so back cannot return to it.
		Intent intent = new Intent(CarBindVechileActivity.this, CarBindUserInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", vehicleInfo);
		intent.putExtra("bdl", bundle);
		startActivity(intent);
		finish();
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		// The layout must be set before initViews looks up its views.
		setContentView(R.layout.activity_carbind_verify);
		initViews();
		createRootLayout();

	}

	/**
	 * Back is disabled on this screen
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_back:
			finish();
			break;
		case R.id.imgbtn_ok:
			goToUserInfo();
			break;
		case R.id.bt_bindCar:
			submit();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Requests use two tags: the simple class name in submit, and the full class name in
		// updateVehicle and synchronizeMaintenance. Both are cancelled so no reply reaches a
		// destroyed screen.
		VolleyTool.getInstance(CarBindVechileActivity.this).cancel(getClass().getSimpleName());
		VolleyTool.getInstance(CarBindVechileActivity.this).cancel(getClass().getName());
	}

	
}
