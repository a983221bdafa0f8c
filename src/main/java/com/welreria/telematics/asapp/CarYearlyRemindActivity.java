/*
 * Edits a vehicle's annual-inspection reminder: the due date, the inspection cycle, and the
 * province and city where the inspection is done. The vehicle arrives as a serialized VehicleInfo
 * in the "bdl" bundle. readIntentExtras and fillVehicleInfo fill the views and tag each with its
 * starting value, then request the province list from the network. The province and city dialogs
 * report back through onCitySelected, which writes the chosen ids into vehicleInfo, and the date
 * picker reports through onDateSelected. submitInsure validates the form and posts it together
 * with the vehicle's fields. Leaving by either back control asks for confirmation when any Button
 * or EditText text no longer matches its tag.
 */
package com.welreria.telematics.asapp;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreria.telematics.asapp.entity.json.CarCheckCityInfo;
import com.welreria.telematics.asapp.entity.json.CarCheckCityList;
import com.welreria.telematics.asapp.entity.json.VehicleInfo;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.AssetUtil;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.util.UserSession;
import com.welreria.telematics.asapp.view.CarCheckCityListDialog;
import com.welreria.telematics.asapp.view.CarCheckCityListDialog.CityCallback;
import com.welreria.telematics.asapp.view.DateSelectDialog;
import com.welreria.telematics.asapp.view.DialogListeners.DateSelectListener;
import com.welreria.telematics.asapp.view.LoadingDialog;
import com.welreria.telematics.asapp.view.TipDialog;
import com.welreria.telematics.asapp.volley.JsonUTF8Request;
import com.welreria.telematics.asapp.volley.VolleyTool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 车辆年检
 */
public class CarYearlyRemindActivity extends BaseFragActivity implements View.OnClickListener, DateSelectListener,
                CityCallback {

    /**
     * Cities of the chosen province. It is reset to null whenever a province is picked, so the
     * next tap on the city button requests that province's list.
     */
    ArrayList<CarCheckCityInfo> cityList;
    /**
     * Static, so one list is shared by every instance and outlives this activity. A load is
     * requested only while it is still null.
     */
    public static ArrayList<CarCheckCityInfo> provinceList;

    private ImageView carPhoto;
    private TextView carCardText;
    private TextView carConfigText;
    private Button checkDateButton;
    Button provinceButton, cityButton;

    private EditText checkCycleEdit;
    VehicleInfo vehicleInfo;
    /**
     * Root id for city requests, changed only in onCitySelected. "0" is the same rootId the
     * province-list request uses.
     */
    private String provinceId = "0";
    /**
     * Created lazily and reused by both the city-list request and the submit request.
     */
    LoadingDialog pageLoadingDialog;
    /**
     * Built on the first unsaved-exit prompt and reused on later prompts.
     */
    private TipDialog confirmDialog;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Views must be looked up in createRootLayout before readIntentExtras writes into them.
        setContentView(R.layout.fragment_mycar_yearlycheck);
        createRootLayout();
        readIntentExtras();
    }

    @Override
    public void onBackPressed() {
        // Hardware back runs the same unsaved-edit check as the title-bar back button. When the
        // check fails, the dialog is showing and the activity stays open.
        if (shouldExit()) {
            cancelAndFinish();
        }
    }

    /**
     * 取消当前activity
     */
    final void cancelAndFinish() {
        // RESULT_CANCELED tells the caller nothing was saved. The soft keyboard is hidden before
        // the window goes away.
        setResult(Activity.RESULT_CANCELED);
        AppUtils.hideSoftInput(this);
        this.finish();
    }

    /**
     * 退出之前有填过或者修改但未提交数据时给提示
     * 
     * @return true确定退出 false弹一个editDIalog，保持住页面
     */
    private boolean shouldExit() {
        boolean result = true;
        // Each field is tagged with the value it was filled with (see fillVehicleInfo and
        // readIntentExtras). A tag mismatch on any Button or EditText under the content root
        // counts as an unsaved edit.
        if (AppUtils.hasTagMismatch((ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0),
                        Button.class)
                        || AppUtils.hasTagMismatch((ViewGroup) ((ViewGroup) findViewById(android.R.id.content))
                                        .getChildAt(0), EditText.class)) {
            // The dialog is built once and only its message and confirm listener are set again on
            // each prompt.
            if (confirmDialog == null) {
                confirmDialog = new TipDialog(this);
            }
            confirmDialog.setMessage(getString(R.string.edittip_yearly_remind))
                            .setConfirmButton("确认", new YearlyDialogClickListener(this)).show();
            // Returning false keeps the page open while the prompt is shown.
            result = false;
        }

        return result;
    }

    @Override
    public void onClick(View v) {
        // Taps that AppUtils.isFastClick flags are dropped before any dialog or request is
        // started.
        if (AppUtils.isFastClick(v)) {
            return;
        }
        switch (v.getId()) {
            // 标题栏的回退按钮事件处理
            case R.id.imgbtn_back:
                if (shouldExit()) {
                    cancelAndFinish();
                }
                break;

            case R.id.bt_dateCheck:
                // The picker opens on today and cannot go earlier than today. If the button
                // already holds a yyyy-MM-dd date, the picker moves to that date instead.
                Calendar dateTime = Calendar.getInstance(Locale.getDefault());
                // 先加载默认值defaultdate作为时间选择器的初始时间（最低）
                DateSelectDialog dateDialog = new DateSelectDialog(this, this, dateTime.get(Calendar.YEAR),
                                dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DATE), 0);
                dateDialog.setMinimumDate(dateTime.getTimeInMillis());
                String time = checkDateButton.getText().toString();
                if (!AppUtils.isEmptyOrNullString(time)) {
                    try {
                        dateTime.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(time));
                        dateDialog.updateDate(dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH),
                                        dateTime.get(Calendar.DATE));
                    } catch (ParseException e) {
                        // A date that fails to parse leaves the picker on today; the exception is
                        // only printed.
                        e.printStackTrace();
                    }
                }

                dateDialog.show();
                break;

            case R.id.bt_complete:
                submitInsure();
                break;

            case R.id.bt_checkProvince:
                // While no provinces are loaded, this tap only requests them with needsetSelection
                // false, and no dialog opens here.
                if (provinceList == null) {
                    loadCityList("0", false);
                } else {
                    CarCheckCityListDialog dialog = new CarCheckCityListDialog(this, provinceList,
                                    R.id.bt_checkProvince, this);
                    dialog.show();
                }
                break;

            case R.id.bt_checkCity:
                // The city list depends on a province, so an empty province button blocks the city
                // choice with a toast.
                if (AppUtils.isEmptyOrNullString(provinceButton.getText())) {
                    LogUtil.showShortToast(this, getString(R.string.warningCheckCityFirst));
                    return;
                }
                if (cityList == null) {
                    loadCityList(provinceId, false);
                } else {
                    CarCheckCityListDialog dialog = new CarCheckCityListDialog(this, cityList, R.id.bt_checkCity, this);
                    dialog.show();
                }
                break;

            default:
                break;
        }

    }

    /**
     * Looks up the form views and makes this activity the click handler for submit, date,
     * province, city and the title-bar back button.
     */
    private void createRootLayout() {
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(getString(R.string.yearlyCheckRemind));

        carPhoto = (ImageView) findViewById(R.id.img_carPhoto);
        carCardText = (TextView) findViewById(R.id.tv_carCard);
        carConfigText = (TextView) findViewById(R.id.tv_carConfig);

        checkDateButton = (Button) findViewById(R.id.bt_dateCheck);
        checkCycleEdit = (EditText) findViewById(R.id.edtCheckCircle);
        provinceButton = (Button) findViewById(R.id.bt_checkProvince);
        cityButton = (Button) findViewById(R.id.bt_checkCity);

        View submitButton = findViewById(R.id.bt_complete);

        submitButton.setOnClickListener(this);
        checkDateButton.setOnClickListener(this);
        cityButton.setOnClickListener(this);
        provinceButton.setOnClickListener(this);

        // 标题栏的回退按钮事件处理
        ImageButton back = (ImageButton) findViewById(R.id.imgbtn_back);
        back.setImageResource(R.drawable.bt_back_click);
        back.setOnClickListener(this);
    }

    /**
     * Without the "bdl" bundle, vehicleInfo stays null, nothing is filled and no province list is
     * requested.
     */
    private void readIntentExtras() {

        boolean isFromMessage = false;
        Bundle bundle = getIntent().getBundleExtra("bdl");

        if (bundle != null) {
            vehicleInfo = (VehicleInfo) bundle.getSerializable("info");
            isFromMessage = bundle.getBoolean("isFromMessage", false);
            fillVehicleInfo(isFromMessage);
            // Coming from a message clears cycle, province and city, and takes the date from
            // "hideMsg". Text and tag are set to the same value so shouldExit does not count these
            // as edits.
            if (isFromMessage) {
                checkCycleEdit.setText("");
                checkCycleEdit.setTag("");
                provinceButton.setText("");
                provinceButton.setTag("");
                cityButton.setText("");
                cityButton.setTag("");
                String checkDate = bundle.getString("hideMsg");
                if (!TextUtils.isEmpty(checkDate)) {
                    checkDateButton.setText(checkDate);
                    checkDateButton.setTag(checkDate);
                } else {
                    checkDateButton.setText("");
                    checkDateButton.setTag("");
                }
            }
        }
        // 备注：如果从保险界面里面带进来了省市在填充完车辆信息时就会加载对应cityList
        if (vehicleInfo != null) {
            if (provinceList == null) {
                // Provinces are requested with needsetSelection true, except when opened from a
                // message, where province and city were just cleared.
                loadCityList("0", (isFromMessage) ? false : true);
            }
        }
    }

    /**
     * 填充车辆信息（图片，车牌号，车型）
     * 
     * @param isFromMessage
     *            是否是从消息点击进来，如果是的话，则跳过
     */
    private void fillVehicleInfo(boolean isFromMessage) {
        // Shows the plate, brand plus model, and photo, then seeds the date button from
        // checkFallDateStr, using "" when that is null or empty. The province button is filled
        // only when provinceList is already loaded and holds an entry whose id equals
        // checkedProvince.
        if (vehicleInfo != null) {
            carCardText.setText(vehicleInfo.vehicleNo);
            carConfigText.setText(vehicleInfo.vehicleBrand + vehicleInfo.vehicleModel);

            Drawable image = AssetUtil.DrawableUtil.loadDrawable(this, vehicleInfo.resourceUrl, false);
            if (image == null) {
                image = AssetUtil.DrawableUtil.getDefaultDrawable(this);
            } else {
                RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) carPhoto.getLayoutParams();
                // The photo's layout size is taken from the loaded drawable's bounds right and
                // bottom. The default drawable leaves the layout size unchanged.
                para.width = image.getBounds().right;
                para.height = image.getBounds().bottom;
            }
            carPhoto.setScaleType(ImageView.ScaleType.FIT_XY);
            carPhoto.setImageDrawable(image);

            String checkdate = "";
            if (!AppUtils.isEmptyOrNullString(vehicleInfo.checkFallDateStr)) {
                checkdate = vehicleInfo.checkFallDateStr;
            }
            checkDateButton.setText(checkdate);
            checkDateButton.setTag(checkdate);
            provinceButton.setTag("");
            cityButton.setTag("");

            if (!AppUtils.isEmptyOrNullString(vehicleInfo.checkedProvince) && !isFromMessage) {// 年检界面接受（保险界面的输入界面传入的）省份和城市的信息
                // A list that is not loaded yet gives length 0, so the loop is skipped and the
                // province button keeps an empty tag.
                int length = (provinceList == null) ? 0 : provinceList.size();
                for (int i = 0; i < length; i++) {
                    if (vehicleInfo.checkedProvince.equals(provinceList.get(i).id)) {
                        String provinceString = provinceList.get(i).nameCn;
                        provinceButton.setText(provinceString);
                        provinceButton.setTag(provinceString);
                        // 在这里根据上一页户传递过来的省份代码，自动加载对应的城市列表
                        loadCityList(provinceList.get(i).id, true);
                        break;
                    }
                }

            }
        }
    }

    void loadCityList(String rootId, boolean needsetSelection) {
        // Offline, nothing happens: no loading dialog, no request and no toast.
        if (AppUtils.isNetworkAvailable(this)) {
            if (pageLoadingDialog == null) {
                pageLoadingDialog = new LoadingDialog(this);
            }
            pageLoadingDialog.show();
            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("rootId", rootId);
            // rootId "0" requests the province list; a province id requests its cities.
            // needsetSelection is handed to CityResponseListener unchanged.
            JsonUTF8Request<CarCheckCityList> request = new JsonUTF8Request<CarCheckCityList>(
                            "https://api.example/ASGW.Web/app/binding/findCityMapList.do", paramMap,
                            CarCheckCityList.class, new CityResponseListener(this, rootId, needsetSelection),
                            new CityListErrorListener(this));
            // The class-name tag lets onDestroy cancel this request.
            request.setTag(getClass().getSimpleName());
            VolleyTool.getInstance(this).getmRequestQueue().add(request);
        }
    }

    @Override
    public void onCitySelected(CarCheckCityInfo info, int source) {
        // The province button's tag is not updated here, so any pick counts as an unsaved edit in
        // shouldExit.
        if (source == R.id.bt_checkProvince) {
            provinceId = info.id;
            provinceButton.setText(info.nameCn);
            if (vehicleInfo != null) {
                vehicleInfo.checkedProvince = info.id;
            }
            // A name containing 市, 香港 or 澳门 is treated as a single-city province. For 北京市, the
            // city button shows 北京市, checkedCity becomes the province id, and the city button
            // stops taking clicks.
            if (info.nameCn.contains("市") || info.nameCn.contains("香港") || info.nameCn.contains("澳门")) {// 该省已经是市的话，则直接获取到市的id，并且置灰“城市”按钮（本身直辖市都是只有一个城市的，同时带有区／县的下级行政区，但是城市列表的接口暂时没有那么详细）
                cityButton.setText(info.nameCn);
                if (vehicleInfo != null) {
                    vehicleInfo.checkedCity = info.id;
                }
                cityButton.setClickable(false);
            } else {
                // For other provinces, the city is cleared in both the view and vehicleInfo, so an
                // old city cannot be submitted with a new province.
                cityButton.setClickable(true);
                cityButton.setText("");
                if (vehicleInfo != null) {
                    vehicleInfo.checkedCity = "";
                }
            }

            cityList = null;
        } else if (source == R.id.bt_checkCity) {
            cityButton.setText(info.nameCn);
            if (vehicleInfo != null) {
                vehicleInfo.checkedCity = info.id;
            }
        }

    }

    @Override
    public void onDateSelected(String date, int id) {
        // An empty date replaces the button text only when the button is already empty. A
        // non-empty date always replaces it. The id argument is not read.
        if (AppUtils.isEmptyOrNullString(date)) {
            if (AppUtils.isTextViewEmpty(this, checkDateButton)) {
                checkDateButton.setText(date);
            }
        } else {
            checkDateButton.setText(date);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this class name, both city loads and the submit.
        VolleyTool.getInstance(this).cancel(getClass().getSimpleName());
    }

    /**
     * 对非法或者未填输入域或者条目未选择进行提示
     */
    private void submitInsure() {
        // Checks run in order, and the first failure shows a toast and returns. The checks are:
        // vehicle present; date filled; AppUtils.isDateBefore(today, date) holds; the date is
        // within 3000 days of today; and a city is chosen whenever a province is.
        if (vehicleInfo == null) {
            LogUtil.showShortToast(this, "暂无车辆信息，数据无法提交");
            return;
        } else {
            if (AppUtils.isEmptyOrNullString(checkDateButton.getText())) {
                LogUtil.showShortToast(this, getString(R.string.warningInputLastCheckDate));
                return;
            }

            String dateStr = checkDateButton.getText().toString();
            if (!AppUtils.isDateBefore(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()),
                            dateStr)) {
                LogUtil.showShortToast(this, getString(R.string.warningCheckDateOut));
                return;
            } else {
                if (!AppUtils.isDateWithinDays(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                                .format(new Date()), dateStr, 3000)) {
                    LogUtil.showShortToast(this, getString(R.string.warningCheck100Month));
                    return;
                } else {
                    // A form with no province at all passes this check; only a province without a
                    // city is rejected.
                    if (!AppUtils.isEmptyOrNullString(provinceButton.getText())
                                    && AppUtils.isEmptyOrNullString(cityButton.getText())) {
                        LogUtil.showShortToast(this, getString(R.string.warningCheckCityFirst));
                        return;
                    }
                }
            }

            // 一切合法才提交对应的信息到后台
            if (AppUtils.isNetworkAvailable(this)) {
                if (pageLoadingDialog != null) {
                    pageLoadingDialog.show();
                } else {
                    pageLoadingDialog = new LoadingDialog(this);
                    pageLoadingDialog.show();
                }
                // The date is written into vehicleInfo before the request, so it stays there even
                // if the request fails.
                vehicleInfo.checkFallDateStr = checkDateButton.getText().toString();
                Map<String, String> paramMap = new HashMap<String, String>();
                paramMap.put("uid", UserSession.getUserId(this));
                // preCheckDateStr is always sent empty.
                paramMap.put("preCheckDateStr", "");
                paramMap.put("currentCheckCycle", checkCycleEdit.getText().toString());
                paramMap.put("checkFallDateStr", vehicleInfo.checkFallDateStr);

                // Province and city are sent as the ids held in vehicleInfo, not as the button
                // texts.
                paramMap.put("checkedCity", vehicleInfo.checkedCity);
                paramMap.put("checkedProvince", vehicleInfo.checkedProvince);

                paramMap.put("source", vehicleInfo.source);
                paramMap.put("vehicleNo", vehicleInfo.vehicleNo);
                paramMap.put("vehicleModelId", vehicleInfo.vehicleModelId);
                paramMap.put("vehicleBrandId", vehicleInfo.vehicleBrandId);
                paramMap.put("token", UserSession.getToken(this));
                // Optional owner fields are sent as "" when they are null or empty.
                paramMap.put("insureCompany",
                                AppUtils.isEmptyOrNullString(vehicleInfo.insureCompany) ? "" : vehicleInfo.insureCompany);
                paramMap.put("ownerName", AppUtils.isEmptyOrNullString(vehicleInfo.ownerName) ? "" : vehicleInfo.ownerName);
                paramMap.put("nickname", AppUtils.isEmptyOrNullString(vehicleInfo.nickname) ? "" : vehicleInfo.nickname);
                paramMap.put("sex", AppUtils.isEmptyOrNullString(vehicleInfo.sex) ? "" : vehicleInfo.sex);

                JsonUTF8Request<VehicleInfo> request = new JsonUTF8Request<VehicleInfo>(
                                "https://api.example/ASGW.Web/app/mycarsr/submitCarInsure.do",
                                paramMap, VehicleInfo.class, new VehicleResponseListener(this),
                                new CityListErrorListener(this));
                request.setTag(getClass().getSimpleName());
                VolleyTool.getInstance(this).getmRequestQueue().add(request);
            }
        }

    }
}
