/*
 * Lets the user add an owner name, gender and nickname to a vehicle that is already bound, and
 * sends them to the update service. The VehicleInfo arrives serialised in the launching intent's
 * bdl bundle and is read by createRootLayout, which runs after initViews. submit validates the
 * form, then buildUpdateParams copies the form values into that same object as it builds the
 * request. The header button skips to the main screen, and the system back key does nothing.
 */
package com.welreria.telematics.asapp;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welreria.telematics.asapp.entity.json.VehicleInfo;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.util.UserSession;
import com.welreria.telematics.asapp.volley.JsonUTF8Request;
import com.welreria.telematics.asapp.volley.VolleyTool;

import java.util.HashMap;

/**
 * User Info Activity(Supplement)
 * 
 * @see BaseActivity
 */
public class CarBindUserInfoActivity extends BaseActivity implements OnClickListener, OnCheckedChangeListener {
	/**
	 * VehicleInfo
	 * 
	 * @see VehicleInfo
	 */
	VehicleInfo vehicleInfo;

	/**
	 * EditText for user name
	 */
	private EditText userNameInput;
	/**
	 * CheckBox for man
	 */
	private CheckBox manCheckBox;
	/**
	 * CheckBox for women
	 */
	private CheckBox womanCheckBox;
	/**
	 * EditText for short name
	 */
	private EditText nickNameInput;

	/**
	 * Button for bind Car
	 */
	private View bindButton;
	
	/**
	 * Puts resId in the bdl bundle under fragToShow, starts the main screen, finishes this screen,
	 * and then hides the keyboard.
	 */
	void navigateToMain(int resId){
		Intent inToMain = new Intent(this, MainActivityNew.class);
		Bundle bdl = new Bundle();
		bdl.putInt("fragToShow", resId);
		inToMain.putExtra("bdl", bdl);
		startActivity(inToMain);
		finish();
		AppUtils.hideSoftInput(this);
	}

	/**
	 * get bundle and init vehicleInfo
	 */
	private void createRootLayout() {

		// The launching intent must carry a bdl bundle with the VehicleInfo under info. Without it
		// vehicleInfo stays null, and buildUpdateParams relies on it being set.
		Bundle bdl = getIntent().getBundleExtra("bdl");
		if (null != bdl)
			vehicleInfo = (VehicleInfo) bdl.getSerializable("info");
	}

	/**
	 * Set up the header and the input views
	 */
	private void initViews() {
		TextView tvTitle = (TextView) this.findViewById(R.id.tv_title);
		tvTitle.setText(getString(R.string.userInfo));
		ImageButton imgbtnBack = (ImageButton) this.findViewById(R.id.imgbtn_back);
		imgbtnBack.setImageResource(R.drawable.bt_back_click);
		imgbtnBack.setOnClickListener(this);
		// The back icon is wired to a click listener but is hidden, so on this screen the only
		// ways out are the skip button or a completed submit.
		imgbtnBack.setVisibility(View.INVISIBLE);
		Button imgbtnOk = (Button) this.findViewById(R.id.imgbtn_ok);
		imgbtnOk.setVisibility(View.VISIBLE);
		imgbtnOk.setOnClickListener(this);
		imgbtnOk.setText(R.string.jump);

		View rightView = this.findViewById(R.id.header_right_container);
		rightView.setVisibility(View.VISIBLE);

		userNameInput = (EditText) this.findViewById(R.id.edt_carUserName);
		manCheckBox = (CheckBox) this.findViewById(R.id.rbt_man);
		womanCheckBox = (CheckBox) this.findViewById(R.id.rbt_woman);
		nickNameInput = (EditText) this.findViewById(R.id.edt_carUserNameShort);
		bindButton = this.findViewById(R.id.bt_bindCar);
		bindButton.setOnClickListener(this);
		manCheckBox.setOnCheckedChangeListener(this);
		womanCheckBox.setOnCheckedChangeListener(this);
		// Both fields are capped at 10 characters, matching the upper bound of the name pattern in
		// submit.
		userNameInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		nickNameInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
	}

	/**
	 * submit user info
	 */
	private void submit() {
		// Sends only if at least one of the four inputs is set. A nickname alone, or just a gender
		// tick, is enough.
		if (manCheckBox.isChecked() || womanCheckBox.isChecked() || !AppUtils.isEmptyOrNullString(userNameInput.getText()) || !AppUtils.isEmptyOrNullString(nickNameInput.getText())) {
			if (!AppUtils.isEmptyOrNullString(userNameInput.getText()) && !AppUtils.matchesPattern("^[\u4e00-\u9fa5\\da-zA-Z_]{1,10}$", userNameInput.getText().toString())) {
				LogUtil.showShortToast(this, getString(R.string.warningUserName));
				return;
			}
			// Hides the keyboard before the loading indicator appears. Unlike the other submit
			// paths, no network check is made here.
			AppUtils.hideSoftInput(CarBindUserInfoActivity.this, bindButton);
			showDefaultLoading();
			JsonUTF8Request request = new JsonUTF8Request<VehicleInfo>("https://api.example/ASGW.Web/app/mycarsr/updateBoundedVehicleInfo.do", buildUpdateParams(), VehicleInfo.class, new UserInfoResponseListener(
					CarBindUserInfoActivity.this), new UserInfoErrorListener(CarBindUserInfoActivity.this));
			request.setTag(getClass().getSimpleName());
			VolleyTool.getInstance(CarBindUserInfoActivity.this).getmRequestQueue().add(request);
		} else {
			LogUtil.showShortToast(this, getString(R.string.warningInputData));
		}
	}

	/**
	 * get update params
	 * 
	 * @return HashMap<String, String>
	 */
	private HashMap<String, String> buildUpdateParams() {
		// Writes the trimmed name, the gender and the trimmed nickname back into vehicleInfo while
		// building the map, so the object matches what was sent.
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("cardNum", vehicleInfo.cardNum);
		params.put("token", UserSession.getToken(this));
		params.put("vehicleNo", vehicleInfo.vehicleNo);
		vehicleInfo.ownerName = AppUtils.getTextTrimmed(userNameInput);
		params.put("ownerName", vehicleInfo.ownerName);
		// Woman is checked first: woman maps to "1", man to "0", and neither maps to an empty
		// string. onCheckedChanged keeps both from being ticked at once.
		if (womanCheckBox.isChecked()) {
			vehicleInfo.sex = "1";
		} else if (manCheckBox.isChecked()) {
			vehicleInfo.sex = "0";
		} else {
			vehicleInfo.sex = "";
		}
		params.put("sex", vehicleInfo.sex);
		params.put("vehicleModel", vehicleInfo.vehicleModel);
		params.put("vehicleModelId", vehicleInfo.vehicleModelId);
		params.put("vehicleBrand", vehicleInfo.vehicleBrand);
		params.put("vehicleBrandId", vehicleInfo.vehicleBrandId);
		vehicleInfo.nickname = AppUtils.getTextTrimmed(nickNameInput);
		params.put("nickname", vehicleInfo.nickname);
		params.put("source", vehicleInfo.source);
		params.put("isChecked", vehicleInfo.isChecked);
		params.put("hasVerfied", vehicleInfo.hasVerfied);
		// This request sends the stored record id and the user id under uid.
		params.put("id", vehicleInfo.id);
		params.put("uid", UserSession.getUserId(this));
		return params;
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		// initViews must run before createRootLayout only for the views; the order between the two
		// does not matter for vehicleInfo.
		setContentView(R.layout.activity_carbind_userinfo);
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
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (button.equals(manCheckBox)) {
			// Ticking one box unticks the other, but unticking is allowed, so both can be clear.
			// The nested setChecked(false) call fires this listener again with isChecked false,
			// which changes nothing, so there is no loop.
			if (womanCheckBox.isChecked() && isChecked) {
				womanCheckBox.setChecked(false);
			}
		} else {
			if (button.equals(womanCheckBox)) {
				if (manCheckBox.isChecked() && isChecked) {
					manCheckBox.setChecked(false);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_back:
			finish();
			break;
		case R.id.imgbtn_ok:
			// Sends the main screen a view id as fragToShow, while the registration screen sends a
			// string resource id.
			navigateToMain(R.id.tv_user);
			break;
		case R.id.bt_bindCar:
			submit();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any pending update request tagged with the simple class name, which submit uses.
		VolleyTool.getInstance(this).cancel(getClass().getSimpleName());
	}
	
}
