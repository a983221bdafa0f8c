/*
 * Collects a plate number, brand and model for a new vehicle and posts them to the binding
 * service. initContent builds the views, creates an empty VehicleInfo and fetches the brand list.
 * Taps on the brand and model fields open selection dialogs, which report back through onSelected;
 * onSelected copies the names and ids into vehicleInfo. The province text comes back from
 * CarBelongActivity through onActivityResult. The commit button runs createRootLayout, which
 * validates the form, composes vehicleNo and sends buildVehicleParams; both back paths go to the
 * main screen only when canLeave returns true.
 */
package com.welreria.telematics.asapp;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welreria.telematics.asapp.entity.json.Car;
import com.welreria.telematics.asapp.entity.json.CarModelList;
import com.welreria.telematics.asapp.entity.json.CarModelListInfo;
import com.welreria.telematics.asapp.entity.json.VehicleInfo;
import com.welreria.telematics.asapp.entity.json.VehicleListInfo;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.util.MaskTransformation;
import com.welreria.telematics.asapp.util.UserSession;
import com.welreria.telematics.asapp.view.CarModelDialog;
import com.welreria.telematics.asapp.view.CarSelectDialog;
import com.welreria.telematics.asapp.view.TipDialog;
import com.welreria.telematics.asapp.view.DialogListeners.SelectionListener;
import com.welreria.telematics.asapp.volley.JsonUTF8Request;
import com.welreria.telematics.asapp.volley.VolleyTool;

import java.util.HashMap;
import java.util.Locale;

/**
 * Register Vehicle
 * 
 * @see BaseActivity
 */
public class CarBindRigestorActivity extends BaseActivity implements OnClickListener, SelectionListener {
	/**
	 * Brand list handed to CarSelectDialog. Null means it is not loaded yet, and onClick then
	 * calls loadBrands instead of opening a dialog.
	 */
	Car[] brands;
	/**
	 * Model lists keyed by brand id. onClick looks one up with vehicleInfo.vehicleBrandId, the id
	 * that onSelected stored when a brand was picked.
	 */
	HashMap<String, CarModelListInfo[]> brandModels;
	/**
	 * Holds the values sent on commit. initContent creates it empty, onSelected fills brand and
	 * model, and createRootLayout sets vehicleNo.
	 */
	private VehicleInfo vehicleInfo;
	/**
	 * TextView for province
	 */
	private TextView provinceView;
	/**
	 * EditText for carCard
	 */
	private EditText carCardInput;
	/**
	 * TextView for car type
	 */
	private TextView carTypeView;
	/**
	 * TextView for car config
	 */
	private TextView configView;
	/**
	 * TipDialog
	 * 
	 * @see TipDialog
	 */
	private TipDialog messageDialog;

	/**
	 * Load the vehicle models of a brand
	 * 
	 * @param brandId String
	 * @param position int
	 */
	void loadCarModels(String brandId, final int position) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("brandId", brandId);
		// The brandId and position go to CarModelResponseListener together with this activity, so
		// the reply handler receives them; failures go to CarBindErrorListener. Unlike loadBrands,
		// this method does not check the network or show the loading indicator.
		JsonUTF8Request request = new JsonUTF8Request<CarModelList>("http://api.example/ASGW.Web/app/binding/findVechileModelMapList.do", params,
				CarModelList.class, new CarModelResponseListener(CarBindRigestorActivity.this, position, brandId), new CarBindErrorListener(
						CarBindRigestorActivity.this));
		// Tagging with the simple class name lets the queue cancel this screen's requests by that
		// tag.
		request.setTag(getClass().getSimpleName());
		VolleyTool.getInstance(CarBindRigestorActivity.this).getmRequestQueue().add(request);
	}

	/**
	 * Set up the header and the input views
	 */
	private void initViews() {
		// Must run after setContentView, because every findViewById here needs the inflated
		// layout.
		TextView tvTitle = (TextView) this.findViewById(R.id.tv_title);
		tvTitle.setText(getString(R.string.carBindRigestor));
		ImageButton imgbtnBack = (ImageButton) this.findViewById(R.id.imgbtn_back);
		imgbtnBack.setImageResource(R.drawable.bt_back_click);
		imgbtnBack.setOnClickListener(this);
		Button imgbtnOk = (Button) this.findViewById(R.id.imgbtn_ok);
		imgbtnOk.setVisibility(View.VISIBLE);
		imgbtnOk.setOnClickListener(this);
		imgbtnOk.setText(R.string.commit);

		View rightView = this.findViewById(R.id.header_right_container);
		rightView.setVisibility(View.VISIBLE);

		provinceView = (TextView) findViewById(R.id.tv_province);
		carCardInput = (EditText) findViewById(R.id.tv_carCard);
		carTypeView = (TextView) findViewById(R.id.tvCar);
		configView = (TextView) findViewById(R.id.tv_config);
		// Seeds each field's tag with its starting text: the province keeps its initial text and
		// the other three get empty strings. canLeave hands the layout root to
		// AppUtils.hasTagMismatch, so these tags are what that check sees.
		provinceView.setTag(provinceView.getText().toString());
		carCardInput.setTag("");
		carTypeView.setTag("");
		configView.setTag("");
		provinceView.setOnClickListener(this);
		configView.setOnClickListener(this);
		carTypeView.setOnClickListener(this);
		// The mask changes only how the text is displayed, and the filter caps entry at 6
		// characters. With a one-character province this gives the 7 characters that the plate
		// pattern in createRootLayout requires.
		carCardInput.setTransformationMethod(new MaskTransformation());
		carCardInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
	}

	/**
	 * intent to main UI
	 */
	final void navigateToMain() {
		Intent inToMain = new Intent(CarBindRigestorActivity.this, MainActivityNew.class);

		Bundle bdl = new Bundle();
		// The main screen receives a string resource id under fragToShow, wrapped in a bundle
		// stored as the extra bdl.
		bdl.putInt("fragToShow", R.string.myCarFirstIn);
		inToMain.putExtra("bdl", bdl);
		startActivity(inToMain);
		// Hides the keyboard before finish so it does not stay open over the next screen.
		AppUtils.hideSoftInput(CarBindRigestorActivity.this);
		finish();
	}

	/**
	 * get Register Vehicle Request Map
	 * 
	 * @return HashMap<String, String>
	 */
	private HashMap<String, String> buildVehicleParams() {
		// Reads every value from vehicleInfo, so vehicleNo must be set before this is called. A
		// field that was never assigned, such as the owner name on this screen, is put into the
		// map as whatever VehicleInfo holds.
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("cardNum", vehicleInfo.cardNum);
		params.put("vinNo", vehicleInfo.vinNo);
		params.put("token", UserSession.getToken(this));
		params.put("vehicleNo", vehicleInfo.vehicleNo);
		params.put("ownerName", vehicleInfo.ownerName);
		params.put("sex", vehicleInfo.sex);
		params.put("vehicleModel", vehicleInfo.vehicleModel);
		params.put("vehicleModelId", vehicleInfo.vehicleModelId);
		params.put("vehicleBrand", vehicleInfo.vehicleBrand);
		params.put("vehicleBrandId", vehicleInfo.vehicleBrandId);
		params.put("engineNo", vehicleInfo.engineNo);
		params.put("nickname", vehicleInfo.nickname);
		params.put("source", vehicleInfo.source);
		params.put("isChecked", vehicleInfo.isChecked);
		params.put("hasVerfied", vehicleInfo.hasVerfied);
		params.put("userId", UserSession.getUserId(this));

		return params;
	}

	/**
	 * Load Vehicle's Brands
	 */
	private void loadBrands() {
		// Without a network nothing is sent and no loading indicator or message appears. A later
		// tap on the brand or model field retries.
		if (AppUtils.isNetworkAvailable(CarBindRigestorActivity.this)) {
			showDefaultLoading();
			JsonUTF8Request request = new JsonUTF8Request<VehicleListInfo>("http://api.example/ASGW.Web/app/binding/findVechileBrandMapList.do", null, VehicleListInfo.class,
					new CarBindRegistrorVehicleListListener(CarBindRigestorActivity.this), new CarBindRegistrorVehicleListErrorListener(
							CarBindRigestorActivity.this));
			request.setTag(getClass().getSimpleName());
			VolleyTool.getInstance(CarBindRigestorActivity.this).getmRequestQueue().add(request);
		}
	}

	/**
	 * Check whether can leave
	 * 
	 * @return boolean
	 */
	private boolean canLeave() {

		// Runs the tag check twice on the first child of the content view, once for EditText and
		// once for TextView. A match in either shows the prompt instead of leaving.
		if (AppUtils.hasTagMismatch((ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0), EditText.class)
				|| AppUtils.hasTagMismatch((ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0), TextView.class)) {
			// The dialog is built on first need and reused. Returning false stops both callers
			// from calling navigateToMain.
			if (null == messageDialog)
				messageDialog = new TipDialog(CarBindRigestorActivity.this);

			messageDialog.setMessage(getString(R.string.edittip_register_car)).setConfirmButton("\u786e\u8ba4", new CarBindDialogClickListener(this)).show();
			return false;
		} else {
			return true;
		}
	}

	@Override
	public <T> void onSelected(T value, int type) {
		// The type argument is ignored and the class of value decides the branch. Picking a brand
		// clears only the shown model text, while picking a model records its name and id.
		if (value instanceof Car) {
			Car car = (Car) value;
			vehicleInfo.vehicleBrand = car.getBrandName();
			vehicleInfo.vehicleBrandId = car.getId();
			carTypeView.setText(car.getBrandName());
			configView.setText("");
		} else if (value instanceof CarModelListInfo) {
			CarModelListInfo carInfo = (CarModelListInfo) value;
			vehicleInfo.vehicleModel = carInfo.getModelName();
			vehicleInfo.vehicleModelId = carInfo.getId();
			configView.setText(carInfo.getModelName());
		}
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		// The layout must be set before initViews. vehicleInfo is created afterwards, so
		// onSelected and createRootLayout always find an object to write into.
		setContentView(R.layout.activity_carbind_register);
		initViews();
		vehicleInfo = new VehicleInfo();

		// Fetches brands when either list is missing. onClick repeats this check before opening a
		// dialog.
		if (null == brandModels || null == brands) {
			loadBrands();
		}
	}

	/**
	 * Validate plate, brand and model, then register the vehicle
	 */
	protected void createRootLayout() {

		// Checks run in order and stop at the first failure with its own toast: plate empty, then
		// plate format, then brand, then model.
		if (AppUtils.checkEditTextEmpty(this, carCardInput)) {
			LogUtil.showShortToast(this, getString(R.string.warningCarCard));
			return;
		} else if (!AppUtils.matchesPattern("^[\u4e00-\u9fa5]{1}[A-Z]{1}[A-Z_0-9]{5}$", AppUtils.getTextTrimmed(provinceView) + AppUtils.getTextTrimmed(carCardInput).toUpperCase(Locale.getDefault()))) {
			LogUtil.showShortToast(this, getString(R.string.warningCarCardLimit));
			return;
		} else if (AppUtils.isTextViewEmpty(this, carTypeView)) {
			LogUtil.showShortToast(this, getString(R.string.warningInputCarType));
			return;
		} else if (AppUtils.isTextViewEmpty(this, configView)) {
			LogUtil.showShortToast(this, getString(R.string.warningInputCarConfig));
			return;
		}

		// Builds the same string the pattern just checked, so the stored plate is the province
		// plus the upper-cased entry.
		vehicleInfo.vehicleNo = AppUtils.getTextTrimmed(provinceView) + AppUtils.getTextTrimmed(carCardInput).toUpperCase(Locale.getDefault());
		// With no network the form is validated but nothing is sent and no message is shown.
		if (AppUtils.isNetworkAvailable(CarBindRigestorActivity.this)) {
			showDefaultLoading();
			JsonUTF8Request request = new JsonUTF8Request<VehicleInfo>("http://api.example/ASGW.Web/app/binding/addBindingVehicle.do", buildVehicleParams(), VehicleInfo.class,
					new CarBindRegistrorSuccessListener(CarBindRigestorActivity.this), new CarBindRegistrorErrorListener(CarBindRigestorActivity.this));
			request.setTag(getClass().getSimpleName());
			VolleyTool.getInstance(CarBindRigestorActivity.this).getmRequestQueue().add(request);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 100, started by the province tap in onClick, is handled. Cancelled
		// results leave the province unchanged, and super is still called for every result.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100:
				provinceView.setText(data.getStringExtra("province"));
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Does not call super, so the system back key never finishes the screen directly; it
		// either shows the canLeave prompt or goes to the main screen.
		if (canLeave())
			navigateToMain();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_province:
			Intent inTpProvince = new Intent(CarBindRigestorActivity.this, CarBelongActivity.class);
			startActivityForResult(inTpProvince, 100);
			break;
		case R.id.tvCar:
			// Opens the brand dialog only when both lists are loaded; otherwise it starts a new
			// fetch.
			if (null != brands && null != brandModels) {
				new CarSelectDialog(CarBindRigestorActivity.this, this, brands).show();
			} else {
				loadBrands();
			}
			break;

		case R.id.tv_config:
			// A model can be picked only after a brand has set the brand text.
			if (!AppUtils.isEmptyOrNullString(carTypeView.getText())) {
				if (null != brands && null != brandModels) {
					// Uses the brand id stored by onSelected as the map key to get that brand's
					// model list.
					new CarModelDialog(CarBindRigestorActivity.this, this, brandModels.get(vehicleInfo.vehicleBrandId)).show();
				} else {
					loadBrands();
				}
			} else {
				LogUtil.showShortToast(this, getString(R.string.warningInputCarType));
			}
			break;
		case R.id.imgbtn_back:
			if (canLeave())
				navigateToMain();
			break;
		case R.id.imgbtn_ok:
			createRootLayout();
			break;
		}
	}

}
