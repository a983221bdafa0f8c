/*
 * Collects a VIN and an engine number for binding a vehicle. checkVehicle validates them and posts
 * a check request whose response is parsed as VehicleInfo and handed to the listener given this
 * activity. updateVehicleInfo and syncMaintenanceData are package-private requests built from the
 * fields of vehicleInfo. The VehicleInfo passed in under "info" is kept but never shown on screen.
 * Both back paths go through canLeave, which asks for confirmation once either input differs from
 * its starting tag.
 */
package com.welreria.telematics.asapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welreria.telematics.asapp.entity.json.VehicleInfo;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.util.MaskTransformation;
import com.welreria.telematics.asapp.util.UserSession;
import com.welreria.telematics.asapp.view.TipDialog;
import com.welreria.telematics.asapp.volley.JsonUTF8Request;
import com.welreria.telematics.asapp.volley.VolleyTool;

import java.util.HashMap;
import java.util.Locale;

public class CarBindInfoEditVechileActivity extends BaseActivity implements View.OnClickListener {
    private EditText vinEdit;
    private EditText engineEdit;
    /**
     * Null when the intent has no "bdl" bundle; buildUpdateParams and syncMaintenanceData read its
     * fields, so it must be set before either runs.
     */
    VehicleInfo vehicleInfo;
    private TipDialog tipDialog;

    /**
     * Opens MainActivityNew with "fragToShow" set to the given index inside a "bdl" bundle, then
     * finishes this screen.
     */
    void goToMainFragment(int fragmentIndex) {
        Intent intent = new Intent(this, MainActivityNew.class);
        Bundle bundle = new Bundle();
        bundle.putInt("fragToShow", fragmentIndex);
        intent.putExtra("bdl", bundle);
        startActivity(intent);
        finish();
    }

    private void loadVehicleInfo() {
        Bundle bundleExtra = getIntent().getBundleExtra("bdl");
        if (bundleExtra != null) {
            vehicleInfo = (VehicleInfo) bundleExtra.getSerializable("info");
        }
    }

    private void initViews() {
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.carBind));
        ImageButton imgbtn = (ImageButton) findViewById(R.id.imgbtn_back);
        imgbtn.setImageResource(R.drawable.bt_back_click);
        imgbtn.setOnClickListener(this);
        vinEdit = (EditText) findViewById(R.id.edt_vin);
        engineEdit = (EditText) findViewById(R.id.edt_enegine);
        // Both inputs start with an empty-string tag, which is the baseline canLeave checks
        // against.
        vinEdit.setTag("");
        engineEdit.setTag("");
        // The limits of 20 and 17 equal the longest values the engine and VIN patterns in
        // checkVehicle accept.
        engineEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        vinEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(17)});
        vinEdit.setTransformationMethod(new MaskTransformation());
        engineEdit.setTransformationMethod(new MaskTransformation());
        findViewById(R.id.bt_bindCar).setOnClickListener(this);
    }

    private void checkVehicle() {
        // The checks run in order, and the first failure shows one toast and stops; a request is
        // queued only when all pass and the network is available.
        if (AppUtils.checkEditTextEmpty(this, vinEdit)) {
            LogUtil.showShortToast(this, getString(R.string.warningInputVIN));
        } else if (!AppUtils.matchesPattern("^[A-Za-z0-9]{17}$", vinEdit.getText().toString().toUpperCase(Locale.US))) {
            LogUtil.showShortToast(this, getString(R.string.warningVINLimit));
        } else if (AppUtils.isEmptyOrNullString(engineEdit.getText())) {
            LogUtil.showShortToast(this, getString(R.string.warningInputEngine));
        } else if (!AppUtils.matchesPattern("^[a-zA-Z0-9]{8,20}$", engineEdit.getText().toString().trim().toUpperCase(Locale.US))) {
            LogUtil.showShortToast(this, getString(R.string.warningEngineLimit));
        } else if (AppUtils.isNetworkAvailable(this)) {
            showDefaultLoading();
            HashMap hashMap = new HashMap();
            // The sent values are trimmed and uppercased with Locale.US; cardNum is left empty,
            // and the user id goes under "userId", not "uid".
            hashMap.put("vinNo", AppUtils.getTextTrimmed(vinEdit).toUpperCase(Locale.US));
            hashMap.put("engineNo", AppUtils.getTextTrimmed(engineEdit).toUpperCase(Locale.US));
            hashMap.put("cardNum", "");
            hashMap.put("userId", UserSession.getUserId(this));
            hashMap.put("token", UserSession.getToken(this));
            JsonUTF8Request request = new JsonUTF8Request("https://gateway.example/ASGW.Web/app/binding/checkVehicle.do",
                                            hashMap, VehicleInfo.class,
                                            new CarBindInfoEditVehicleSuccessListener(this),
                                            new CarBindInfoEditVehicleErrorListener(this));
            request.setTag(getClass().getSimpleName());
            VolleyTool.getInstance(this).getmRequestQueue().add(request);
        }
    }

    /**
     * Sends vehicleInfo's current fields, so vinNo and engineNo must already hold the intended
     * values when this is called; no method in this class copies the inputs into vehicleInfo.
     */
    final void updateVehicleInfo() {
        showDefaultLoading();
        JsonUTF8Request request = new JsonUTF8Request("https://gateway.example/ASGW.Web/app/mycarsr/updateBoundedVehicleInfo.do",
                                        buildUpdateParams(), VehicleInfo.class,
                                        new CarBindInfoEditVehicleResponseListener(this),
                                        new CarBindInfoEditVehicleErrorHandler(this));
        request.setTag(getClass().getSimpleName());
        VolleyTool.getInstance(this).getmRequestQueue().add(request);
    }

    private HashMap<String, String> buildUpdateParams() {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("cardNum", vehicleInfo.cardNum);
        hashMap.put("vinNo", vehicleInfo.vinNo);
        hashMap.put("token", UserSession.getToken(this));
        hashMap.put("vehicleNo", vehicleInfo.vehicleNo);
        hashMap.put("ownerName", vehicleInfo.ownerName);
        hashMap.put("vehicleModel", vehicleInfo.vehicleModel);
        hashMap.put("vehicleModelId", vehicleInfo.vehicleModelId);
        hashMap.put("vehicleBrand", vehicleInfo.vehicleBrand);
        hashMap.put("vehicleBrandId", vehicleInfo.vehicleBrandId);
        hashMap.put("engineNo", vehicleInfo.engineNo);
        hashMap.put("nickname", vehicleInfo.nickname);
        hashMap.put("source", vehicleInfo.source);
        hashMap.put("isChecked", vehicleInfo.isChecked);
        hashMap.put("hasVerfied", vehicleInfo.hasVerfied);
        hashMap.put("insureCompany",
                AppUtils.isEmptyOrNullString(vehicleInfo.insureCompany) ? "" : vehicleInfo.insureCompany);
        // These keys were already put above; HashMap keeps this later value, so a null or empty
        // ownerName or nickname is sent as "".
        hashMap.put("ownerName",
                AppUtils.isEmptyOrNullString(vehicleInfo.ownerName) ? "" : vehicleInfo.ownerName);
        hashMap.put("nickname",
                AppUtils.isEmptyOrNullString(vehicleInfo.nickname) ? "" : vehicleInfo.nickname);
        hashMap.put("sex",
                AppUtils.isEmptyOrNullString(vehicleInfo.sex) ? "" : vehicleInfo.sex);
        hashMap.put("checkedCity",
                AppUtils.isEmptyOrNullString(vehicleInfo.checkedCity) ? "" : vehicleInfo.checkedCity);
        hashMap.put("checkedProvince",
                AppUtils.isEmptyOrNullString(vehicleInfo.checkedProvince) ? "" : vehicleInfo.checkedProvince);
        hashMap.put("id", vehicleInfo.id);
        // The same user id is sent under both "uid" and "userId".
        hashMap.put("uid", UserSession.getUserId(this));
        hashMap.put("userId", UserSession.getUserId(this));
        return hashMap;
    }

    final void syncMaintenanceData() {
        HashMap hashMap = new HashMap();
        hashMap.put("vinNo", vehicleInfo.vinNo);
        hashMap.put("userId", UserSession.getUserId(this));
        // Only vinNo and userId are sent, with no loading indicator, and the error listener is
        // null, so a failure gets no callback from this request.
        JsonUTF8Request request = new JsonUTF8Request("http://gateway.example/ASGW.Web/app/mycarsr/synMaintenanceData.do",
                                        hashMap, String.class, new CarBindInfoEditVehicleStringListener(this),
                                        null);
        request.setTag(getClass().getName());
        VolleyTool.getInstance(this).getmRequestQueue().add(request);
    }

    // Shows the discard tip and returns false when an input was changed
    private boolean canLeave() {
        // Only EditTexts are checked, so any change to either input, compared with its tag,
        // triggers the dialog.
        if (AppUtils
                        .hasTagMismatch((ViewGroup) ((ViewGroup) findViewById(android.R.id.content))
                                        .getChildAt(0), EditText.class)) {
            if (tipDialog == null) {
                tipDialog = new TipDialog(this);
            }
            tipDialog.setMessage(getString(R.string.edittip_car_auth)).setConfirmButton("确认",
                            new CarBindInfoEditVehicleDialogClickListener(this)).show();
            return false;
        }
        return true;
    }

    final void closePage() {
        // RESULT_CANCELED tells CarBindInfoActivity to keep its current vehicle; the keyboard is
        // hidden before finishing.
        setResult(Activity.RESULT_CANCELED);
        AppUtils.hideSoftInput(this);
        finish();
    }

    @Override
    protected void initContent(Bundle bundle) {
        setContentView(R.layout.activity_carbind_verify);
        initViews();
        loadVehicleInfo();
    }

    @Override
    public void onBackPressed() {
        if (canLeave()) {
            closePage();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_bindCar:
                // The bind button only starts validation; any network work follows from
                // checkVehicle.
                checkVehicle();
                break;
            case R.id.imgbtn_back:
                if (canLeave()) {
                    closePage();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by the simple-name tag covers the check and update requests queued under that
        // tag.
        VolleyTool.getInstance(this).cancel(getClass().getSimpleName());
    }
}
