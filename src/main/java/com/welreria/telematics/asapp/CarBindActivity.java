/*
 * Drives the screen for binding a vehicle to the signed-in user or showing and editing one already
 * bound. initContent reads a request code and a VehicleInfo from the launching intent and fills
 * the form. Brand and model are picked in dialogs built from static caches that network requests
 * fill, and each pick flows through onSelected into vehicleInfo. The bind button validates the
 * form according to the request code, then either posts an official verification through
 * checkVehicle or posts a bind or update through submitVehicle, whose body buildParams assembles
 * from vehicleInfo and the form. Requests tagged with the simple class name are cancelled in
 * onDestroy.
 */
package com.welreria.telematics.asapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.welreria.telematics.asapp.entity.json.Car;
import com.welreria.telematics.asapp.entity.json.CarModelList;
import com.welreria.telematics.asapp.entity.json.CarModelListInfo;
import com.welreria.telematics.asapp.entity.json.VehicleInfo;
import com.android.volley.Response;
import com.welreria.telematics.asapp.entity.json.VehicleListInfo;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.util.MaskTransformation;
import com.welreria.telematics.asapp.util.UserSession;
import com.welreria.telematics.asapp.util.AssetUtil.DrawableUtil;
import com.welreria.telematics.asapp.view.CarModelDialog;
import com.welreria.telematics.asapp.view.CarSelectDialog;
import com.welreria.telematics.asapp.view.DialogListeners.SelectionListener;
import com.welreria.telematics.asapp.volley.JsonUTF8Request;
import com.welreria.telematics.asapp.volley.VolleyTool;

import java.util.HashMap;
import java.util.Locale;

/**
 * 我的车-绑定爱车
 */
public class CarBindActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, SelectionListener {

    private CheckBox moreInfoBox; // 更多个人信息
    private CheckBox officialAuthorityBox; // 官方信息

    private LinearLayout moreInfoLayout;
    private TableLayout officialAuthorityTable;
    private Button bindButton;

    private ImageView photoView;

    private TextView provinceView;
    private EditText carCardEdit; // 车牌号
    private TextView carBrandView; // 品牌
    private TextView carModelView; // 车型
    private EditText idCardEdit; // 身份证号
    private EditText vinEdit; // VIN
    private EditText ownerNameEdit; // 车主姓名
    private RadioGroup sexGroup;
    private RadioButton manButton;
    private RadioButton womanButton;
    private EditText nicknameEdit; // 车主昵称
    private EditText engineEdit; // 发动机号

    /**
     * Static, so the brand and model caches outlive this activity and are shared by later
     * instances in the same process; initContent and the brand and model clicks request brands
     * again only while either of the two is null.
     */
    static HashMap<String, CarModelListInfo[]> modelsByBrand; // 各品牌下的车型
    static Car[] cars; // 所有品牌

    /**
     * Stays -1 when the intent carries no "bdl" bundle or no requestCode in it, which sends
     * onBindClick to its default branch.
     */
    int requestCode = -1;
    /**
     * The vehicle being edited: onSelected writes the brand and model names and ids into it, and
     * buildParams reads ids, cardNum, vinNo, source and the two verification flags from it.
     */
    private VehicleInfo vehicleInfo;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_carbind);
        initViews();

        // Brands are fetched only when a cache is missing, so a second visit in the same process
        // reuses what an earlier instance loaded.
        if (modelsByBrand == null || cars == null) {
            loadBrands();
        }

        Intent i = getIntent();
        Bundle d = i.getBundleExtra("bdl");
        // Without the bundle, requestCode keeps -1 and vehicleInfo is left unset.
        if (d != null) {
            requestCode = d.getInt("requestCode", -1);
            switch (requestCode) {
                case 100: // 新增车辆
                // Codes 100 and 105 both start from an empty VehicleInfo and show nothing.
                case 105:
                    vehicleInfo = new VehicleInfo();
                    break;
                case 101: // 修改车辆
                    // Code 101 shows the passed vehicle with brand, model and text fields left
                    // editable.
                    vehicleInfo = (VehicleInfo) d.getSerializable("info");
                    showVehicleInfo(true);
                    break;
                default:
                    // Any other code shows the passed vehicle read-only, because
                    // showVehicleInfo(false) makes brand and model unclickable and the text fields
                    // unfocusable.
                    vehicleInfo = (VehicleInfo) d.getSerializable("info");
                    showVehicleInfo(false);
                    break;
            }
        }
    }

    private void initViews() {
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(getString(R.string.carBind));
        ImageButton back = (ImageButton) findViewById(R.id.imgbtn_back);
        back.setImageResource(R.drawable.bt_back_click);
        back.setOnClickListener(this);

        moreInfoBox = (CheckBox) findViewById(R.id.cbox_moreInfo);
        officialAuthorityBox = (CheckBox) findViewById(R.id.cbox_officialAuthority);
        moreInfoLayout = (LinearLayout) findViewById(R.id.linear_moreInfo);
        officialAuthorityTable = (TableLayout) findViewById(R.id.table_officialAuthority);
        bindButton = (Button) findViewById(R.id.bt_bindCar);

        photoView = (ImageView) findViewById(R.id.img_photo);

        provinceView = (TextView) findViewById(R.id.tv_province);
        carCardEdit = (EditText) findViewById(R.id.tv_carCard);
        carBrandView = (TextView) findViewById(R.id.tvCar);
        carModelView = (TextView) findViewById(R.id.tv_config);
        idCardEdit = (EditText) findViewById(R.id.edt_idCard);
        vinEdit = (EditText) findViewById(R.id.edt_vin);
        ownerNameEdit = (EditText) findViewById(R.id.edt_carUserName);
        sexGroup = (RadioGroup) findViewById(R.id.rg_carUserSex);
        manButton = (RadioButton) findViewById(R.id.rbt_man);
        womanButton = (RadioButton) findViewById(R.id.rbt_woman);
        nicknameEdit = (EditText) findViewById(R.id.edt_carUserNameShort);
        engineEdit = (EditText) findViewById(R.id.edt_carUserEngine);

        moreInfoBox.setOnCheckedChangeListener(this);
        officialAuthorityBox.setOnCheckedChangeListener(this);

        provinceView = (TextView) findViewById(R.id.tv_province);
        // One click listener, onClick, serves the back button, province, brand, model and bind
        // views and tells them apart by view id.
        provinceView.setOnClickListener(this);

        carModelView.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        carBrandView.setOnClickListener(this);

        carCardEdit.setTransformationMethod(new MaskTransformation());
        // Caps VIN input at 17 characters, the same length checkVehicle requires.
        vinEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(17)});
        vinEdit.setTransformationMethod(new MaskTransformation());
    }

    /**
     * 初始化购车品牌
     */
    private void loadBrands() {
        // With no network the method does nothing here, so brand and model dialogs stay
        // unavailable until a later click retries.
        if (AppUtils.isNetworkAvailable(this)) {
            showDefaultLoading();
            JsonUTF8Request<VehicleListInfo> request =
                    new JsonUTF8Request<VehicleListInfo>("https://carservice.example/ASGW.Web/app/binding/findVechileBrandMapList.do", null,
                            VehicleListInfo.class, new CarBindVehicleListListener(this),
                            new CarModelListErrorListener(this));
            // The tag lets onDestroy cancel this request if the screen closes before it answers.
            request.setTag(this.getClass().getSimpleName());
            VolleyTool.getInstance(this).getmRequestQueue().add(request);
        }
    }

    /**
     * 供监听器加载某品牌下的车型
     */
    static void requestVehicleModels(CarBindActivity activity, String brandId, int index) {
        // Static bridge so code that holds only an activity reference can start the private model
        // request.
        activity.loadVehicleModels(brandId, index);
    }

    /**
     * 获取品牌型号
     */
    private void loadVehicleModels(String brandId, int index) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The brand id is the only request parameter; index and brandId also go to
        // CarBindModelListener, which handles the response.
        params.put("brandId", brandId);
        JsonUTF8Request<CarModelList> request =
                new JsonUTF8Request<CarModelList>("https://carservice.example/ASGW.Web/app/binding/findVechileModelMapList.do", params,
                        CarModelList.class, new CarBindModelListener(this, index, brandId),
                        new CarBindModelErrorListener(this));
        request.setTag(this.getClass().getSimpleName());
        VolleyTool.getInstance(this).getmRequestQueue().add(request);
    }

    /**
     * 加载车辆信息
     */
    private void showVehicleInfo(boolean flag) {
        // Requires vehicleNo to be non-null and non-empty, otherwise substring throws; a plate
        // made of a province character followed by "A12345" splits into that character and
        // "A12345".
        provinceView.setText(vehicleInfo.vehicleNo.substring(0, 1));
        carCardEdit.setText(vehicleInfo.vehicleNo.substring(1));
        // Uses the drawable cached for resourceUrl and falls back to the default drawable when
        // loadDrawable returns null.
        Drawable fromCache = DrawableUtil.loadDrawable(this, vehicleInfo.resourceUrl, false);
        if (fromCache == null) {
            fromCache = DrawableUtil.getDefaultDrawable(this);
        }
        photoView.setImageDrawable(fromCache);
        carBrandView.setText(vehicleInfo.vehicleBrand);
        carModelView.setText(vehicleInfo.vehicleModel);
        // 判断是否已认证车辆
        if ("1".equals(vehicleInfo.isChecked)) {
            // Only the exact string "1" counts as checked; this expands the verification table
            // through onCheckedChanged and fills the ID card and VIN fields.
            officialAuthorityBox.setChecked(true);
            boolean hasVerfied = false;
            try {
                // parseBoolean yields true only for "true" in any case; null or any other text
                // gives false.
                hasVerfied = Boolean.parseBoolean(vehicleInfo.hasVerfied);
            } catch (Exception e) {
                e.printStackTrace();
            }
            idCardEdit.setFocusable(hasVerfied);
            vinEdit.setFocusable(hasVerfied);
            idCardEdit.setText(AppUtils.toDisplayText(vehicleInfo.cardNum));
            vinEdit.setText(AppUtils.toDisplayText(vehicleInfo.vinNo));
        }
        // The extra-info section is always expanded for an existing vehicle, so owner name,
        // nickname, sex and engine number are visible.
        moreInfoBox.setChecked(true);
        ownerNameEdit.setText(vehicleInfo.ownerName);
        nicknameEdit.setText(vehicleInfo.nickname);
        int sex = 0;
        try {
            // A null or non-numeric sex fails to parse and leaves 0, which selects the man button.
            sex = Integer.parseInt(vehicleInfo.sex);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Any nonzero value, for example "1" or "2", selects the woman button.
        if (sex == 0) {
            manButton.setChecked(true);
        } else {
            womanButton.setChecked(true);
        }
        engineEdit.setText(vehicleInfo.engineNo);
        // Being last, these calls decide the final clickable and focusable state of the listed
        // views for both true and false.
        carBrandView.setClickable(flag);
        carModelView.setClickable(flag);
        idCardEdit.setFocusable(flag);
        vinEdit.setFocusable(flag);
        ownerNameEdit.setFocusable(flag);
        nicknameEdit.setFocusable(flag);
        engineEdit.setFocusable(flag);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // This requestCode is the method parameter, which shadows the field; 100 here is the
            // code passed to startActivityForResult when the province view is clicked, not the
            // screen's mode.
            switch (requestCode) {
                case 100: // 选择车牌的省份
                    // Copies the "province" extra from the result into the province view.
                    provinceView.setText(data.getStringExtra("province"));
                    break;
            }
        }
        // Runs for every result, including cancelled ones, after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 构建绑定/更改汽车时提交的参数，在url参数中判别是绑定还是更新
     * 
     * @param url
     *            更新或绑定车辆的接口地址
     * @return 参数
     */
    private HashMap<String, String> buildParams(String url) {
        HashMap<String, String> params = new HashMap<String, String>();
        // cardNum and vinNo come from vehicleInfo, not from the ID card and VIN fields, so they
        // carry whatever vehicleInfo holds at submit time.
        params.put("cardNum", vehicleInfo.cardNum);
        params.put("vinNo", vehicleInfo.vinNo);
        params.put("token", UserSession.getToken(this));
        // Province text plus the trimmed, upper-cased plate text: a province character with
        // "a12345" in the field becomes that character followed by "A12345".
        params.put(
                "vehicleNo",
                AppUtils.getTextTrimmed(provinceView)
                        + AppUtils.getTextTrimmed(carCardEdit).toUpperCase());
        params.put("ownerName", AppUtils.getTextTrimmed(ownerNameEdit));
        // Woman maps to "1" and man to "0"; with neither button checked an empty sex value is
        // sent.
        if (womanButton.isChecked()) {
            params.put("sex", "1");
        } else if (manButton.isChecked()) {
            params.put("sex", "0");
        } else {
            params.put("sex", "");
        }
        params.put("vehicleModel", vehicleInfo.vehicleModel);
        params.put("vehicleModelId", vehicleInfo.vehicleModelId);
        params.put("vehicleBrand", vehicleInfo.vehicleBrand);
        params.put("vehicleBrandId", vehicleInfo.vehicleBrandId);
        params.put("engineNo", AppUtils.getTextTrimmed(engineEdit));
        params.put("nickname", AppUtils.getTextTrimmed(nicknameEdit));
        params.put("source", vehicleInfo.source);

        params.put("isChecked", vehicleInfo.isChecked);
        params.put("hasVerfied", vehicleInfo.hasVerfied);
        // The URL picks the id fields: the update URL passed by updateVehicle adds the record id
        // and uid, while any other URL, such as the one from bindNewVehicle, adds userId instead.
        if ("https://carservice.example/ASGW.Web/app/mycarsr/updateBoundedVehicleInfo.do".equals(url)) {
            params.put("id", vehicleInfo.id);
            params.put("uid", UserSession.getUserId(this));
        } else {
            params.put("userId", UserSession.getUserId(this));
        }
        return params;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged with the simple class name, so their listeners do not
        // fire after the activity is gone.
        VolleyTool.getInstance(this).cancel(this.getClass().getSimpleName());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            // Checking shows the ID card and VIN table; unchecking hides it and calls
            // AppUtils.hideSoftInput with the checkbox.
            case R.id.cbox_officialAuthority:
                if (isChecked) {
                    officialAuthorityTable.setVisibility(View.VISIBLE);
                } else {
                    officialAuthorityTable.setVisibility(View.GONE);
                    AppUtils.hideSoftInput(this, officialAuthorityBox);
                }
                break;
            // Same show and hide behaviour for the extra owner-info section.
            case R.id.cbox_moreInfo:
                if (isChecked) {
                    moreInfoLayout.setVisibility(View.VISIBLE);
                } else {
                    moreInfoLayout.setVisibility(View.GONE);
                    AppUtils.hideSoftInput(this, moreInfoBox);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.tvCar:
                // The brand dialog opens only when both caches are filled; otherwise the click
                // just retries loadBrands, and the user must click again once data arrives.
                if (cars != null && modelsByBrand != null) {
                    CarSelectDialog carSelectDialog =
                            new CarSelectDialog(this, this, cars);
                    carSelectDialog.show();
                } else {
                    loadBrands();
                }
                break;
            case R.id.tv_config:
                // A model can be chosen only after a brand, because models are looked up by
                // vehicleInfo.vehicleBrandId.
                if (AppUtils.isTextViewEmpty(this, carBrandView)) {
                    LogUtil.showShortToast(this, "请先选择您爱车的品牌");
                    break;
                }
                if (cars != null && modelsByBrand != null) {
                    // Passes the cached model array stored under the current brand id, which is
                    // null when nothing is cached for that id.
                    CarModelDialog carModelDialog =
                            new CarModelDialog(this, this,
                                    modelsByBrand.get(vehicleInfo.vehicleBrandId));
                    carModelDialog.show();
                } else {
                    loadBrands();
                }
                break;
            case R.id.tv_province:
                Intent carBelongIntent =
                        new Intent(this, CarBelongActivity.class);
                // The result comes back to onActivityResult under code 100.
                startActivityForResult(carBelongIntent, 100);
                break;
            case R.id.bt_bindCar:
                onBindClick();
                break;
            default:
                break;
        }
    }

    private void onBindClick() {
        // Returns without submitting when AppUtils reports no network.
        if (!AppUtils.isNetworkAvailable(this)) {
            return;
        }
        switch (requestCode) {
            case 100: // 绑定车辆信息
                // Code 100: with verification ticked the whole form is checked and sent through
                // checkVehicle; otherwise plate, brand and model are validated here before
                // binding.
                if (officialAuthorityBox.isChecked()) { // 验证车辆
                    checkVehicle();
                } else { // 不验证车辆
                    if(AppUtils.isTextViewEmpty(this, carCardEdit)){
                        LogUtil.showShortToast(this, getString(R.string.warningCarCard));
                        return;
                    }
                    // Province plus plate must be one character from the escaped range, one
                    // uppercase letter and five uppercase letters, digits or underscores: a
                    // province character with "A12345" passes, while "A1234" or "a12345" fails.
                    if(!AppUtils.matchesPattern("^[\u4e00-\u9fa5]{1}[A-Z]{1}[A-Z_0-9]{5}$",
                            AppUtils.getTextTrimmed(provinceView) + AppUtils.getTextTrimmed(carCardEdit))) {
                        LogUtil.showShortToast(this, getString(R.string.warningCarCardLimit));
                        return;
                    }
                    if (AppUtils.isTextViewEmpty(this, carBrandView)) {
                        LogUtil.showShortToast(this, "请选择您爱车的品牌");
                        return;
                    }
                    if (AppUtils.isTextViewEmpty(this, carModelView)) {
                        LogUtil.showShortToast(this, "请选择您爱车的车型");
                        return;
                    }
                    bindNewVehicle();
                }
                break;
            case 101: // 更新车辆信息
                // Code 101 verifies only when the stored hasVerfied is exactly "false" and the box
                // is ticked; every other case validates plate, brand and model and then updates.
                if ("false".equals(vehicleInfo.hasVerfied) && officialAuthorityBox.isChecked()) {
                    checkVehicle();
                } else {
                    if (AppUtils.isTextViewEmpty(this, carCardEdit)) {
                        LogUtil.showShortToast(this, getString(R.string.warningCarCard));
                        return;
                    }
                    if (!AppUtils.matchesPattern("^[\u4e00-\u9fa5]{1}[A-Z]{1}[A-Z_0-9]{5}$",
                            AppUtils.getTextTrimmed(provinceView) + AppUtils.getTextTrimmed(carCardEdit))) {
                        LogUtil.showShortToast(this, getString(R.string.warningCarCardLimit));
                        return;
                    }
                    if (AppUtils.isTextViewEmpty(this, carBrandView)) {
                        LogUtil.showShortToast(this, "请选择您爱车的品牌");
                        return;
                    }
                    if (AppUtils.isTextViewEmpty(this, carModelView)) {
                        LogUtil.showShortToast(this, "请选择您爱车的车型");
                        return;
                    }
                    updateVehicle();
                }
                break;
            // Every other code, including 105 and -1, checks only the plate before binding, so
            // brand and model are not required here.
            default:
                if(AppUtils.isTextViewEmpty(this, carCardEdit)){
                    LogUtil.showShortToast(this, getString(R.string.warningCarCard));
                    return;
                }
                if(!AppUtils.matchesPattern("^[\u4e00-\u9fa5]{1}[A-Z]{1}[A-Z_0-9]{5}$",
                        AppUtils.getTextTrimmed(provinceView) + AppUtils.getTextTrimmed(carCardEdit))) {
                    LogUtil.showShortToast(this, getString(R.string.warningCarCardLimit));
                    return;
                }
                bindNewVehicle();
                break;
        }
    }

    /**
     * 官方验证车辆
     */
    private void checkVehicle() {

        // Checks run in order and stop at the first failure with a toast: plate, plate format,
        // brand, model, ID card, then VIN.
        if (AppUtils.isTextViewEmpty(this, carCardEdit)) {
            LogUtil.showShortToast(this, getString(R.string.warningCarCard));
            return;
        }
        if(!AppUtils.matchesPattern("^[\u4e00-\u9fa5]{1}[A-Z]{1}[A-Z_0-9]{5}$",
                AppUtils.getTextTrimmed(provinceView) + AppUtils.getTextTrimmed(carCardEdit))) {
            LogUtil.showShortToast(this, getString(R.string.warningCarCardLimit));
            return;
        }
        if (AppUtils.isTextViewEmpty(this, carBrandView)) {
            LogUtil.showShortToast(this, "请选择您爱车的品牌");
            return;
        }
        if (AppUtils.isTextViewEmpty(this, carModelView)) {
            LogUtil.showShortToast(this, "请选择您爱车的车型");
            return;
        }
        if(AppUtils.isTextViewEmpty(this, idCardEdit)) {
            LogUtil.showShortToast(this, "身份证不能为空");
            return;
        }
        // 身份证号需符合15位或18位格式
        if(!AppUtils.matchesPhoneNumber("^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$", AppUtils.getTextTrimmed(idCardEdit)) &&
                !AppUtils.matchesPhoneNumber("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}[0-9Xx]$", AppUtils.getTextTrimmed(idCardEdit))) {
            // Reached when the ID card text matches neither form: 15 digits starting 1–9 with
            // month and day groups, or 18 characters starting 1–9 with a four-digit year starting
            // 1–9, month and day groups, three digits and a final digit or X/x.
            LogUtil.showShortToast(this, "请填写有效的身份证信息");
            return;
        }
        if (AppUtils.isTextViewEmpty(this, vinEdit)) {
            LogUtil.showShortToast(this,
                    getString(R.string.warningInputVIN));
            return;
        }else {
            // 检验VIN必须为17位字母或数字
            if (!AppUtils.matchesPattern("^[A-Za-z0-9]{17}$",
                    vinEdit.getText().toString().toUpperCase(Locale.US))) {
                LogUtil.showShortToast(this, getString(R.string.warningVINLimit));
                return;
            }
            // Reached only when the VIN is exactly 17 letters or digits after upper-casing with
            // Locale.US, which avoids locale-specific case mapping; a 16-character VIN stops at
            // the toast above.
            showDefaultLoading();
            HashMap<String, String> params = new HashMap<String, String>();
            // The verify request takes the ID card and VIN from the fields, trimmed, with the VIN
            // upper-cased.
            params.put("cardNum", AppUtils.getTextTrimmed(idCardEdit));
            params.put("vinNo", AppUtils.getTextTrimmed(vinEdit)
                    .toUpperCase(Locale.US));
            params.put("userId", UserSession.getUserId(this));
            params.put("token", UserSession.getToken(this));
            JsonUTF8Request<VehicleInfo> request = new JsonUTF8Request<VehicleInfo>(
                    "https://carservice.example/ASGW.Web/app/binding/checkVehicle.do", params, VehicleInfo.class,
                    new CarBindVehicleInfoListener(this), new CarBindVolleyErrorListener(this));
            request.setTag(this.getClass().getSimpleName());
            VolleyTool.getInstance(this).getmRequestQueue().add(request);
        }
    }

    /**
     * 绑定新车辆
     */
    final void bindNewVehicle() {
        // 填写了发动机号时，检验其必须为1-20位数字或字母
        if (!AppUtils.isEmptyOrNullString(engineEdit.getText())
                && !AppUtils.matchesPattern("^[a-zA-Z0-9]{1,20}$",
                        engineEdit.getText().toString().trim())) {
            // An empty engine number skips the check; otherwise the trimmed text must be 1 to 20
            // letters or digits, so "AB-123" is rejected for its hyphen.
            LogUtil.showShortToast(
                    this, "发动机号为1到20位的数字或字母");
            return;
        }
        // 绑定车辆
        submitVehicle("https://carservice.example/ASGW.Web/app/binding/addBindingVehicle.do");
    }

    /**
     * 提交绑定/更新车辆
     * 
     * @param type
     *            绑定或更新车辆的接口地址
     */
    private void submitVehicle(String type) {
        // Shows the loading indicator before queueing; the request URL also serves as the argument
        // that lets buildParams choose between bind and update fields.
        showDefaultLoading();
        // The response goes to CarBindBindResponseListener and failures to
        // CarBindVolleyErrorListener.
        JsonUTF8Request<VehicleInfo> request =
                new JsonUTF8Request<VehicleInfo>(type,
                        buildParams(type), VehicleInfo.class,
                        new CarBindBindResponseListener(this), new CarBindVolleyErrorListener(this));
        // Tagged like the other requests so onDestroy can cancel it.
        request.setTag(this.getClass().getSimpleName());
        VolleyTool.getInstance(this).getmRequestQueue().add(request);
    }

    /**
     * 更新已绑定车辆的信息
     */
    final void updateVehicle() {
        // 填写了发动机号时，检验其必须为1-20位数字或字母
        if (!AppUtils.isEmptyOrNullString(engineEdit.getText())
                && !AppUtils.matchesPattern("^[a-zA-Z0-9]{1,20}$",
                        engineEdit.getText().toString().trim())) {
            // Same engine-number rule as bindNewVehicle: empty is allowed, otherwise 1 to 20
            // letters or digits after trimming.
            LogUtil.showShortToast(
                    this, "发动机号为1到20位的数字或字母");
            return;
        }
        // 更新车辆
        submitVehicle("https://carservice.example/ASGW.Web/app/mycarsr/updateBoundedVehicleInfo.do");
    }

    /**
     * 同步维修保养数据
     */
    final void syncMaintenanceData() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Sends the VIN held in vehicleInfo together with the user id; the String response goes to
        // CarBindStringResponseListener and no error listener is given.
        params.put("vinNo", vehicleInfo.vinNo);
        params.put("userId", UserSession.getUserId(this));
        JsonUTF8Request<String> request = new JsonUTF8Request<String>(
                "https://carservice.example/ASGW.Web/app/mycarsr/synMaintenanceData.do", params, String.class, new CarBindStringResponseListener(this),
                null);
        // This tag uses getName rather than getSimpleName.
        request.setTag(this.getClass().getName());
        VolleyTool.getInstance(this).getmRequestQueue().add(request);
    }

    /**
     * 获取型号到vehicleInfo
     */
    @Override
    public <T> void onSelected(T result, int requestCode) {
        // The dialogs return either a Car or a CarModelListInfo, and the runtime type decides
        // which fields of vehicleInfo are written.
        if (result instanceof Car) {
            Car car = (Car) result;
            vehicleInfo.vehicleBrand = car.getBrandName();
            vehicleInfo.vehicleBrandId = car.getId();
            carBrandView.setText(car.getBrandName());
            // A new brand clears the shown model text, so onBindClick and checkVehicle require a
            // model to be picked again.
            carModelView.setText("");
            // Reloads the photo from vehicleInfo.resourceUrl, falling back to the default drawable
            // when nothing is cached.
            Drawable fromCache = DrawableUtil.loadDrawable(this, vehicleInfo.resourceUrl, false);
            if (fromCache == null) {
                fromCache = DrawableUtil.getDefaultDrawable(this);
            }
            photoView.setImageDrawable(fromCache);
        } else if (result instanceof CarModelListInfo) {
            CarModelListInfo model = (CarModelListInfo) result;
            // Stores both model name and id; buildParams sends the two as vehicleModel and
            // vehicleModelId.
            vehicleInfo.vehicleModel = model.getModelName();
            vehicleInfo.vehicleModelId = model.getId();
            carModelView.setText(model.getModelName());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity hides the soft keyboard before normal touch handling
        // goes on.
        AppUtils.hideSoftInput(this);
        return super.onTouchEvent(event);
    }
}
