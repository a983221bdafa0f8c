/*
 * Edits the plate number, owner name, nickname and sex of a vehicle passed in under "info" in the
 * "bdl" bundle. showVehicleInfo fills the inputs and keeps the loaded values in view tags and
 * originalSex. commit validates the inputs and posts the map from buildUpdateParams, which also
 * writes the edits back into vehicleInfo. Both the header back button and the hardware back key go
 * through canLeave, which asks for confirmation when anything differs from the loaded values. The
 * province character is picked in CarBelongActivity under request code 100.
 */
package com.welreria.telematics.asapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welreria.telematics.asapp.entity.json.BaseInfo;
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

public class CarBindInfoEditActivity extends BaseActivity implements View.OnClickListener,
                CompoundButton.OnCheckedChangeListener {
    /**
     * Package-private, as is vehicleInfo, so same-package classes such as the listeners built with
     * this activity can reach them.
     */
    Button commitButton;
    private CheckBox manCheck;
    private CheckBox womanCheck;
    private TextView provinceText;
    private EditText carCardEdit;
    private EditText ownerNameEdit;
    private EditText nicknameEdit;
    VehicleInfo vehicleInfo;
    /**
     * Holds "", "0" or "1" as loaded; canLeave compares the check boxes against it to detect a
     * changed sex.
     */
    private String originalSex = "";
    String originalVehicleNo = "";
    private TipDialog tipDialog;

    private void loadVehicleInfo() {
        Bundle bundleExtra = getIntent().getBundleExtra("bdl");
        if (bundleExtra != null) {
            vehicleInfo = (VehicleInfo) bundleExtra.getSerializable("info");
            showVehicleInfo();
        }
    }

    private void showVehicleInfo() {
        // The pattern needs exactly seven characters: one CJK character, one uppercase letter,
        // then five uppercase letters, digits or underscores. A loaded number of one such
        // character followed by "A12345" puts the first character in provinceText and "A12345" in
        // carCardEdit, with each also stored as its tag. A number with lowercase letters or a
        // wrong length empties both fields and both tags instead.
        if (!AppUtils.matchesPattern("^[一-龥]{1}[A-Z]{1}[A-Z_0-9]{5}$", vehicleInfo.vehicleNo)) {
            provinceText.setText("");
            carCardEdit.setText("");
            provinceText.setTag("");
            carCardEdit.setTag("");
        } else {
            String vehicleNo = vehicleInfo.vehicleNo.substring(0, 1);
            String vinNo = vehicleInfo.vehicleNo.substring(1);
            provinceText.setText(vehicleNo);
            provinceText.setTag(vehicleNo);
            carCardEdit.setText(vinNo);
            carCardEdit.setTag(vinNo);
        }
        originalVehicleNo = vehicleInfo.vehicleNo;
        ownerNameEdit.setText(vehicleInfo.ownerName);
        nicknameEdit.setText(vehicleInfo.nickname);
        ownerNameEdit.setTag(vehicleInfo.ownerName);
        nicknameEdit.setTag(vehicleInfo.nickname);
        // Only "1" or "0" checks a box; any other value leaves both unchecked and originalSex
        // empty.
        if ("1".equals(vehicleInfo.sex)) {
            womanCheck.setChecked(true);
            originalSex = "1";
        } else if ("0".equals(vehicleInfo.sex)) {
            manCheck.setChecked(true);
            originalSex = "0";
        }
    }

    private void initViews() {
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.editCarBindInfo));
        ImageButton imgbtn = (ImageButton) findViewById(R.id.imgbtn_back);
        imgbtn.setImageResource(R.drawable.bt_back_click);
        imgbtn.setOnClickListener(this);
        commitButton = (Button) findViewById(R.id.imgbtn_ok);
        commitButton.setVisibility(View.VISIBLE);
        commitButton.setOnClickListener(this);
        commitButton.setText(R.string.commit);
        findViewById(R.id.header_right_container).setVisibility(View.VISIBLE);
        provinceText = (TextView) findViewById(R.id.tv_province);
        carCardEdit = (EditText) findViewById(R.id.tv_carCard);
        ownerNameEdit = (EditText) findViewById(R.id.edt_carUserName);
        manCheck = (CheckBox) findViewById(R.id.rbt_man);
        womanCheck = (CheckBox) findViewById(R.id.rbt_woman);
        nicknameEdit = (EditText) findViewById(R.id.edt_carUserNameShort);
        provinceText.setOnClickListener(this);
        manCheck.setOnCheckedChangeListener(this);
        womanCheck.setOnCheckedChangeListener(this);
        // The length limit of 6 matches the six characters the plate pattern expects after the
        // province character.
        carCardEdit.setTransformationMethod(new MaskTransformation());
        carCardEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        // A limit of 10 matches the 1–10 range that commit's owner name pattern allows.
        ownerNameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        nicknameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
    }

    private void commit() {
        // The checks run in order, and the first failure shows a single toast and stops; a request
        // is queued only when every check passes and the network is available.
        if (AppUtils.checkEditTextEmpty(this, carCardEdit)) {
            LogUtil.showShortToast(this, getString(R.string.warningCarCard));
        } else if (!AppUtils.matchesPattern("^[一-龥]{1}[A-Z]{1}[A-Z_0-9]{5}$",
                AppUtils.getTextTrimmed(provinceText)
                        + AppUtils.getTextTrimmed(carCardEdit).toUpperCase(Locale.getDefault()))) {
            // The card part is uppercased before matching, so the province character plus "a12345"
            // passes as "A12345". An empty province always fails, because the pattern needs the
            // CJK character first.
            LogUtil.showShortToast(this, getString(R.string.warningCarCardLimit));
        } else if (!AppUtils.isEmptyOrNullString(ownerNameEdit.getText())
                && !AppUtils.matchesPattern("^[一-龥\\da-zA-Z_]{1,10}$", ownerNameEdit.getText().toString())) {
            // The owner name is optional: an empty name passes, but a non-empty one must be 1–10
            // CJK characters, digits, letters or underscores.
            LogUtil.showShortToast(this, getString(R.string.warningUserName));
        } else if (AppUtils.isNetworkAvailable(this)) {
            showDefaultLoading();
            JsonUTF8Request request = new JsonUTF8Request(
                    "https://gateway.example/ASGW.Web/app/mycarsr/updateBoundedVehicleInfo.do",
                    buildUpdateParams(), BaseInfo.class,
                    new CarBindInfoEditSuccessListener(this),
                    new CarBindInfoEditErrorListener(this));
            request.setTag(getClass().getSimpleName());
            VolleyTool.getInstance(this).getmRequestQueue().add(request);
        }
    }

    // Copies the edited values into vehicleInfo and builds the update request parameters
    private HashMap<String, String> buildUpdateParams() {
        // vehicleInfo is changed before the request is built, so it holds the edited values even
        // if the request later fails.
        vehicleInfo.vehicleNo = AppUtils.getTextTrimmed(provinceText)
                + AppUtils.getTextTrimmed(carCardEdit).toUpperCase(Locale.getDefault());
        vehicleInfo.nickname = AppUtils.getTextTrimmed(nicknameEdit);
        // Woman is tested first; onCheckedChanged keeps at most one box checked, and with neither
        // checked sex becomes "".
        if (womanCheck.isChecked()) {
            vehicleInfo.sex = "1";
        } else if (manCheck.isChecked()) {
            vehicleInfo.sex = "0";
        } else {
            vehicleInfo.sex = "";
        }
        vehicleInfo.ownerName = AppUtils.getTextTrimmed(ownerNameEdit);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // Fields this screen does not edit are sent exactly as loaded. Only the three optional
        // ones below are turned into "" when empty or null.
        hashMap.put("cardNum", vehicleInfo.cardNum);
        hashMap.put("vinNo", vehicleInfo.vinNo);
        hashMap.put("vehicleNo", vehicleInfo.vehicleNo);
        hashMap.put("ownerName", vehicleInfo.ownerName);
        hashMap.put("sex", vehicleInfo.sex);
        hashMap.put("vehicleModel", vehicleInfo.vehicleModel);
        hashMap.put("vehicleModelId", vehicleInfo.vehicleModelId);
        hashMap.put("vehicleBrand", vehicleInfo.vehicleBrand);
        hashMap.put("vehicleBrandId", vehicleInfo.vehicleBrandId);
        hashMap.put("engineNo", vehicleInfo.engineNo);
        hashMap.put("nickname", vehicleInfo.nickname);
        hashMap.put("source", vehicleInfo.source);
        hashMap.put("isChecked", vehicleInfo.isChecked);
        hashMap.put("hasVerfied", vehicleInfo.hasVerfied);
        hashMap.put("id", vehicleInfo.id);
        hashMap.put("insureCompany",
                AppUtils.isEmptyOrNullString(vehicleInfo.insureCompany) ? "" : vehicleInfo.insureCompany);
        hashMap.put("checkedCity",
                AppUtils.isEmptyOrNullString(vehicleInfo.checkedCity) ? "" : vehicleInfo.checkedCity);
        hashMap.put("checkedProvince",
                AppUtils.isEmptyOrNullString(vehicleInfo.checkedProvince) ? "" : vehicleInfo.checkedProvince);
        hashMap.put("token", UserSession.getToken(this));
        hashMap.put("uid", UserSession.getUserId(this));
        return hashMap;
    }

    // Shows the discard tip and returns false when any field or the sex selection was changed
    private boolean canLeave() {
        // Leaving counts as unchanged only when no EditText or TextView under the layout root has
        // a tag mismatch and the sex is as loaded. That means loaded "0" with man checked, loaded
        // "1" with woman checked, or loaded "" with neither checked. For example, loaded "0"
        // followed by checking woman unchecks man, so none of the three cases hold and the dialog
        // appears.
        if ((AppUtils
                .hasTagMismatch((ViewGroup) ((ViewGroup) findViewById(android.R.id.content))
                        .getChildAt(0), EditText.class)
                || AppUtils.hasTagMismatch(
                (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0),
                TextView.class)
                || !((originalSex.equals("0") && manCheck.isChecked())
                || (originalSex.equals("1") && womanCheck.isChecked())
                || (TextUtils.isEmpty(originalSex) && !manCheck.isChecked() && !womanCheck.isChecked())))) {
            // The dialog is created on first use and reused afterwards.
            if (tipDialog == null) {
                tipDialog = new TipDialog(this);
            }
            // Returning false keeps the screen open; closing then depends on the confirm listener,
            // which is given this activity.
            tipDialog.setMessage(getString(R.string.edittip_car_user_auth)).setConfirmButton("确认",
                    new CarBindInfoEditDialogClickListener(this)).show();
            return false;
        }
        return true;
    }

    final void closePage() {
        // RESULT_CANCELED tells CarBindInfoActivity to keep its current vehicle, and the keyboard
        // is hidden before finishing.
        setResult(Activity.RESULT_CANCELED);
        AppUtils.hideSoftInput(this);
        finish();
    }

    @Override
    protected void initContent(Bundle bundle) {
        setContentView(R.layout.activity_carbindinfo_edit);
        initViews();
        loadVehicleInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // Only the shown text changes; the province tag keeps the value loaded in
                    // showVehicleInfo.
                    provinceText.setText(intent.getStringExtra("province"));
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        if (canLeave()) {
            closePage();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking one box unchecks the other. That setChecked(false) fires this listener again
        // with isChecked false, which does nothing, so the calls do not loop. Unchecking the
        // checked box is allowed, so both can end up unchecked.
        if (buttonView.equals(manCheck)) {
            if (womanCheck.isChecked()) {
                if (isChecked) {
                    womanCheck.setChecked(false);
                }
            }
        } else if (buttonView.equals(womanCheck)) {
            if (manCheck.isChecked()) {
                if (isChecked) {
                    manCheck.setChecked(false);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            // CarBelongActivity returns the chosen province as the "province" extra, handled in
            // onActivityResult under code 100.
            case R.id.tv_province:
                intent.setClass(this, CarBelongActivity.class);
                startActivityForResult(intent, 100);
                break;
            case R.id.imgbtn_back:
                if (canLeave()) {
                    closePage();
                }
                break;
            case R.id.imgbtn_ok:
                commit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by the simple-name tag keeps pending update responses from reaching listeners
        // bound to this destroyed activity.
        VolleyTool.getInstance(this).cancel(getClass().getSimpleName());
    }
}
