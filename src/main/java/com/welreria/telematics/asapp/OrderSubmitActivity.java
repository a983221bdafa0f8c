/*
 * Drives a booking form in which a date picked in a date dialog (tomorrow or later) triggers a
 * request for the dealer's free periods, and the response fills a list dialog. Picking an entry
 * from that list sets the time field and selectedPeriod. Submitting runs validateInput and then
 * submitOrder, which posts a MaintenanceOrder; on success the phone number carried as the request
 * tag is saved, and a result dialog offers going back or going to the order list. Both requests
 * end in onRequestResult, which tells them apart by whether the response is an OrderTimeList.
 * Leaving by back goes through canLeave, which shows a confirmation tip instead of closing when
 * hasTagMismatch reports a Button or EditText, or when the maintain box is checked.
 */
package com.welreria.telematics.asapp;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnonex.analytics.event.AnalyticsEvents;
import com.welreria.telematics.asapp.entity.json.BaseInfo;
import com.welreria.telematics.asapp.entity.json.MaintenanceOrder;
import com.welreria.telematics.asapp.entity.json.MatintainDealerListInfo2;
import com.welreria.telematics.asapp.entity.json.OrderTimeList;
import com.welreria.telematics.asapp.task.JsonRequestTask;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.util.PreferenceHelper;
import com.welreria.telematics.asapp.util.UserSession;
import com.welreria.telematics.asapp.view.CompatDatePickerDialog;
import com.welreria.telematics.asapp.view.GenericListDialog;
import com.welreria.telematics.asapp.view.MessageDialog;
import com.welreria.telematics.asapp.view.TipDialog;
import com.welreria.telematics.asapp.view.ItemClickCallback;
import com.welreria.telematics.asapp.view.DialogListeners.ResultListener;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Booking form for a service appointment at the dealer passed in the "info" extra. Two requests
 * share onRequestResult: loading the free periods for a date, and submitting the order.
 */
public class OrderSubmitActivity
        extends BaseActivity
        implements DatePickerDialog.OnDateSetListener,
        View.OnClickListener,
        ItemClickCallback<String, String>,
        ResultListener,
        MessageDialog.ButtonClickCallback {
    /**
     * Dealer read from the "info" extra. Its code is sent with the period request and with the
     * analytics params, the whole object is attached to the order, and its full name is shown in
     * the form.
     */
    private MatintainDealerListInfo2 dealerInfo;
    private Button btnSubmit;
    private TextView tvInstruction;
    private TextView tvDealerName;
    private EditText etDate;
    private EditText etTime;
    private EditText etPhone;
    EditText etMileage;
    private EditText etRequirement;
    CheckBox ckRepair;
    CheckBox ckMaintain;
    TextView tvCount;
    /**
     * Created on the first showDatePicker call and reused afterwards, with its minimum date
     * refreshed each time it opens.
     */
    private CompatDatePickerDialog dateDialog;
    /**
     * Null means no period list is ready for the current date. onDateSet and loadAvailablePeriods
     * reset it, and onRequestResult creates it on a successful period response, even an empty one.
     */
    private GenericListDialog<String, String> timeDialog;

    /**
     * Date text last accepted in onDateSet. onRequestResult opens the period list only when the
     * response's DateQuery still matches this value, so a late answer for an earlier date opens
     * nothing.
     */
    private String selectedDate;
    /**
     * Item argument of the chosen list entry, sent as the order's period. It is cleared whenever
     * periods are reloaded, and validateInput refuses an empty value.
     */
    private String selectedPeriod;

    /**
     * Last period response, kept even when it carries an error message. showTimePicker reads its
     * data to choose between the full-day toast and showing the list.
     */
    private OrderTimeList timeList;

    /**
     * Built once by showResultDialog and reused; onButtonClick dismisses it before leaving.
     */
    private MessageDialog resultDialog;

    /**
     * Leave-confirmation tip, created on the first canLeave call that needs it and reused after
     * that.
     */
    private TipDialog editTipDialog;

    /**
     * Starts the free-period request. The date sent is read from etDate, not from p; p only
     * travels as the request tag. The loading indicator shown first is hidden again by
     * onRequestResult, or here on the early return.
     */
    private void loadAvailablePeriods(DateQuery p) {
        showDefaultLoading();
        // Dropped before the request, so a tap on the time field while loading starts a fresh
        // auto-opening request instead of showing periods for an older date.
        timeDialog = null;
        String url = "https://ts-as.autoservice.example/ASGW.Web/app/appointment/getAvailablePeriodsByDealer.do";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ascCode", dealerInfo.getAscCode());

        String pattern1 = "yyyy-MM-dd";
        String pattern2 = "yyyyMMdd";


        Locale defaultLocale = Locale.getDefault();
        SimpleDateFormat sdf1 = new SimpleDateFormat(pattern1, defaultLocale);
        SimpleDateFormat sdf2 = new SimpleDateFormat(pattern2, defaultLocale);
        try {
            // The field holds yyyy-MM-dd while the request takes yyyyMMdd, so the text is parsed
            // with one pattern and reformatted with the other, which drops the dashes.
            String dateToSend = sdf2.format(sdf1.parse(etDate.getText().toString()));

            params.put("date", dateToSend);
        } catch (ParseException e) {
            // When the text does not match yyyy-MM-dd, nothing is sent. The loading indicator must
            // be hidden here because no result callback will follow.
            e.printStackTrace();
            LogUtil.showShortToast(OrderSubmitActivity.this, "日期格式异常");
            hideLoading();
            return;
        }

        // Any earlier period belongs to the old date, so both the shown time and the period sent
        // with the order are cleared before the new list arrives.
        etTime.setText("");
        selectedPeriod = "";
        params.put("uid", UserSession.getUserId(this));
        params.put("token", UserSession.getToken(this));
        // submitOrder sends the same serviceType value.
        params.put("serviceType", "1");
        params.put("vin", UserSession.getVinNo(this));
        JsonRequestTask task = new JsonRequestTask<OrderTimeList>(OrderSubmitActivity.this,
                OrderSubmitActivity.this,
                url,
                params,
                OrderTimeList.class,
                false);
        // The DateQuery comes back as the tag in onRequestResult, which decides there whether to open
        // the list.
        task.setTag(p);
        task.execute("");
    }


    /**
     * Stores the number under "last_phone", which restoreLastPhone reads to prefill the field the
     * next time the form opens.
     */
    private void saveLastPhone(String phoneNo) {
        PreferenceHelper helper = new PreferenceHelper(this);
        helper.putString("last_phone", phoneNo);
    }

    /**
     * Opens the period list for the date in etDate. An empty argument means a user tap. A
     * non-empty argument is the date of a period request that has just returned, passed in from
     * onRequestResult.
     */
    private void showTimePicker(String selectedDateOnPicker) {
        String date = etDate.getText().toString();

        if (TextUtils.isEmpty(date)) {
            LogUtil.showShortToast(OrderSubmitActivity.this,
                    getString(R.string.reservation_edit_date_tip));
        } else {
            // No list yet and the call came from a tap: fetch periods with autoOpen set, so the
            // list opens once they arrive.
            if ((timeDialog == null && TextUtils.isEmpty(selectedDateOnPicker))) {
                loadAvailablePeriods(new DateQuery(date, true));
            } else {
                // A loaded but empty list means the day is full. Because onRequestResult creates
                // timeDialog even for an empty answer, later taps land here, show this toast and
                // send no new request.
                if (timeList == null || timeList.getData() == null
                        || timeList.getData().size() < 1) {
                    LogUtil.showLongToast(OrderSubmitActivity.this,
                            getString(R.string.reservation_date_full_tip));
                } else {
                    // The test reduces to a non-empty argument that differs from etDate. For
                    // example, when a response for one date arrives after etDate has changed to
                    // another, the stale list stays closed.
                    if (!TextUtils.isEmpty(selectedDateOnPicker) &&
                            !(TextUtils.isEmpty(selectedDateOnPicker) == false &&
                                    date.equals(selectedDateOnPicker))) {
                        return;
                    }
                    timeDialog.show();
                }
            }
        }
    }


    /**
     * Finishes the screen when the intent has no MatintainDealerListInfo2 under "info"; the
     * instanceof test also covers a null extra.
     */
    private void readIntentExtras() {
        Intent it = getIntent();
        if (it != null) {
            Serializable seri = it.getSerializableExtra("info");
            if (seri != null && seri instanceof MatintainDealerListInfo2) {
                dealerInfo = (MatintainDealerListInfo2) seri;
            } else {
                this.finish();
            }
        } else {
            this.finish();
        }

    }


    /**
     * findViews must run first, because bindListeners uses the fields it fills.
     */
    private void initViews() {
        findViews();
        initTitleBar();
        bindListeners();
    }


    private void findViews() {
        btnSubmit = (Button) findViewById(R.id.OrderSubmit_btn_submit);
        tvInstruction = (TextView) findViewById(R.id.OrderSubmit_tv_instruction);
        tvDealerName = (TextView) findViewById(R.id.OrderSubmit_tv_dealer_name);
        etDate = (EditText) findViewById(R.id.OrderSubmit_et_date);
        // Each tag is set to the field's starting text: empty here, and the restored number for
        // etPhone. canLeave passes the layout holding these fields to hasTagMismatch.
        etDate.setTag("");
        etTime = (EditText) findViewById(R.id.OrderSubmit_et_time);
        etTime.setTag("");
        etPhone = (EditText) findViewById(R.id.OrderSubmit_et_phone);
        etMileage = (EditText) findViewById(R.id.OrderSubmit_et_mileage);
        etMileage.setTag("");
        etRequirement = (EditText) findViewById(R.id.OrderSubmit_et_requirement);
        etRequirement.setTag("");
        ckRepair = (CheckBox) findViewById(R.id.OrderSubmit_ck_repair);
        ckMaintain = (CheckBox) findViewById(R.id.OrderSubmit_ck_maintain);
        tvCount = (TextView) findViewById(R.id.OrderSubmit_tv_count);

    }

    private void initTitleBar() {
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(R.string.reservation_title);
        ImageButton back = (ImageButton) findViewById(R.id.imgbtn_back);
        back.setImageResource(R.drawable.bt_back_click);
        back.setOnClickListener(this);
    }


    /**
     * Prefills the phone from the last successful order. Failing that, it uses the account user
     * name when that matches the phone pattern, and otherwise leaves the field empty. The tag is
     * set to the same text, so tag and text start out equal.
     */
    private void restoreLastPhone() {
        PreferenceHelper helper = new PreferenceHelper(this);
        String phoneNo = helper.getString("last_phone");
        if (!AppUtils.isEmptyOrNullString(phoneNo)) {
            etPhone.setText(phoneNo);
            etPhone.setTag(phoneNo);
        } else {
            if (AppUtils.matchesPhoneNumber(null, UserSession.getUserName(this))) {
                etPhone.setText(UserSession.getUserName(this));
                etPhone.setTag(UserSession.getUserName(this));
            } else {
                etPhone.setTag("");
            }
        }
    }

    /**
     * Besides wiring listeners, this shows the dealer name and restores the phone, so dealerInfo
     * must already be read.
     */
    private void bindListeners() {
        tvDealerName.setText(dealerInfo.getAscFullname());
        etDate.setOnClickListener(this);
        etTime.setOnClickListener(this);
        restoreLastPhone();

        ckMaintain.setOnCheckedChangeListener(new OrderSubmitFirstCheckedListener(this));
        ckRepair.setOnCheckedChangeListener(new OrderSubmitSecondCheckedListener(this));
        etRequirement.addTextChangedListener(new RequirementWatcher(this));
        etMileage.addTextChangedListener(new OrderSubmitTextWatcher(this));
        tvInstruction.setOnClickListener(this);
        btnSubmit.setOnClickListener(new OrderSubmitClickListener(this));
    }

    /**
     * Opens the date dialog. The first call builds it preset to tomorrow. Later calls preset it to
     * the date already in etDate, or to today when that text cannot be parsed.
     */
    private void showDatePicker() {
        if (dateDialog == null) {
            Calendar min = Calendar.getInstance(Locale.getDefault());
            min.setTime(new Date());
            // Tomorrow is used both as the preset and as the dialog's minimum date set below.
            min.add(Calendar.DAY_OF_YEAR, 1);

            dateDialog = new OrderSubmitDateSelectDialog(this,
                    OrderSubmitActivity.this,
                    OrderSubmitActivity.this,
                    min.get(Calendar.YEAR),
                    min.get(Calendar.MONTH),
                    min.get(Calendar.DAY_OF_MONTH));

            dateDialog.setOnCancelListener(null);
            dateDialog.setOnDismissListener(null);
            dateDialog.setMinimumDate(min.getTimeInMillis());

        } else {
            String date = etDate.getText().toString();


            Calendar c = Calendar.getInstance(Locale.getDefault());
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                c.setTime(sdf.parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
                c.setTime(new Date());
            }


            // The minimum is recomputed on each opening, so it stays one day after the current
            // date even if the screen stays open past midnight.
            Calendar min = Calendar.getInstance(Locale.getDefault());
            min.setTime(new Date());
            min.add(Calendar.DAY_OF_YEAR, 1);
            dateDialog.setMinimumDate(min.getTimeInMillis());

            dateDialog.updateDate(c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH),
                    c.get(Calendar.DAY_OF_MONTH));
        }

        dateDialog.show();
    }

    private void onTimeFieldClicked() {
        showTimePicker("");
    }

    /**
     * Checks date, period and phone in that order and stops at the first problem with a matching
     * toast. Mileage, requirement and the check boxes are not checked.
     */
    final boolean validateInput() {

        String date = etDate.getText().toString();
        String time = selectedPeriod;
        String phone = etPhone.getText().toString();

        if (AppUtils.isEmptyOrNullString(date)) {

            LogUtil.showShortToast(OrderSubmitActivity.this,
                    getString(R.string.reservation_edit_date_tip));
            return false;
        } else if (AppUtils.isEmptyOrNullString(time)) {
            LogUtil.showShortToast(OrderSubmitActivity.this,
                    getString(R.string.reservation_edit_time_tip));
            return false;
        } else if (AppUtils.isEmptyOrNullString(phone)) {

            LogUtil.showShortToast(OrderSubmitActivity.this,
                    getString(R.string.reservation_edit_phone_tip));
            return false;
        } else {
            // A non-empty phone must still pass matchesPhoneNumber; otherwise the number-limit
            // warning is shown.
            if (!AppUtils.matchesPhoneNumber("", phone)) {
                LogUtil.showShortToast(OrderSubmitActivity.this,
                        getString(R.string.warningPhoneNumLimit));
                return false;
            }
        }


        return true;
    }

    /**
     * Builds the order from the form and the session and posts it. The phone goes along as the
     * request tag, so onRequestResult can save it once the order is accepted.
     */
    final void submitOrder() {
        showDefaultLoading();
        String date = etDate.getText().toString();
        String time = selectedPeriod;

        String phone = etPhone.getText().toString();

        boolean isRepair = ckRepair.isChecked();

        String mile = etMileage.getText().toString();

        String require = etRequirement.getText().toString().trim();

        MaintenanceOrder mo = new MaintenanceOrder();
        mo.setDealerData(dealerInfo);
        mo.setUserId(UserSession.getUserId(this));
        // A checked repair box gives item "2". Otherwise, including when only the maintain box or
        // neither box is checked, "1" is sent.
        mo.setReservationItem(isRepair == true ? "2" : "1");
        mo.setMileage(mile);
        mo.setRemark(require);

        mo.setName("");

        mo.setVehId(UserSession.getVehicleId(this));
        mo.setVinNo(UserSession.getVinNo(this));
        mo.setModel(UserSession.getVehicleModel(this));
        mo.setLicenseNo(UserSession.getVehicleNo(this));
        mo.setTel(phone);
        String pattern1 = "yyyy-MM-dd";
        String pattern2 = "yyyyMMdd";


        Locale defaultLocale = Locale.getDefault();
        SimpleDateFormat sdf1 = new SimpleDateFormat(pattern1, defaultLocale);
        SimpleDateFormat sdf2 = new SimpleDateFormat(pattern2, defaultLocale);
        try {
            // Same yyyy-MM-dd to yyyyMMdd rewrite as in loadAvailablePeriods. On failure the order
            // is not sent, and the loading indicator is hidden here.
            String dateToSend = sdf2.format(sdf1.parse(date));

            mo.setReservationDate(dateToSend);
        } catch (ParseException e) {
            e.printStackTrace();
            LogUtil.showShortToast(OrderSubmitActivity.this, "日期格式异常");
            hideLoading();
            return;
        }
        mo.setPeriod(time);
        mo.setDealerData(dealerInfo);

        // uid, token and serviceType are put after formSubmitData runs, so they replace any
        // entries with the same keys that it produced.
        HashMap params = mo.formSubmitData(null);
        params.put("uid", UserSession.getUserId(this));
        params.put("token", UserSession.getToken(this));
        params.put("serviceType", "1");

        JsonRequestTask task = new JsonRequestTask<BaseInfo>(OrderSubmitActivity.this,
                OrderSubmitActivity.this,
                "https://ts-as.autoservice.example/ASGW.Web/app/appointment/createMaintenanceOrder.do",
                params,
                BaseInfo.class,
                false);
        task.setTag(phone);
        task.execute("");
    }


    /**
     * Shows the success dialog. It is built on first use, marked non-cancelable, and its two
     * buttons report to onButtonClick.
     */
    private void showResultDialog() {
        if (resultDialog == null) {
            resultDialog = new MessageDialog(OrderSubmitActivity.this,
                    true);
            resultDialog.setCancelable(false);

            View custom = LayoutInflater.from(this).inflate(R.layout.view_dialog_order_submit_result,
                    null);
            resultDialog.setCustomView(custom);
            // Inflating with a null root leaves the view without layout params, so this cast
            // relies on setCustomView having placed it in a RelativeLayout first.
            RelativeLayout.LayoutParams llp =
                    (RelativeLayout.LayoutParams) custom.getLayoutParams();
            llp.addRule(RelativeLayout.CENTER_IN_PARENT);


            resultDialog.setButtonTexts(
                    new String[] {
                            getString(R.string.reservation_back),
                            getString(R.string.reservation_to_list)});
            resultDialog.setButtonListener(this);
        }
        // Any exception from show is printed and ignored, so a failed display does not break the
        // result handling.
        try {
            resultDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void dismissResultDialog() {
        if (resultDialog != null) {
            try {
                resultDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true when the screen may close at once. Otherwise it shows the leave tip, whose
     * confirm button gets an OrderSubmitDialogListener, and returns false, so callers do nothing
     * further.
     */
    private boolean canLeave() {

        // Three triggers: hasTagMismatch over the Buttons under the layout root, hasTagMismatch
        // over the EditTexts under it, or a checked maintain box.
        if (AppUtils.hasTagMismatch((ViewGroup)
                ((ViewGroup) findViewById(android.R.id.content))
                        .getChildAt(0), Button.class)
                ||
                AppUtils.
                        hasTagMismatch((ViewGroup)
                                ((ViewGroup) findViewById(android.R.id.content))
                                        .getChildAt(0), EditText.class)

                ||
                ckMaintain.isChecked() == true) {
            if (editTipDialog == null) {
                editTipDialog = new TipDialog(this);
            }
            editTipDialog
                    .setMessage(getString(R.string.edittip_order))
                    .setConfirmButton("确认", new OrderSubmitDialogListener(this))
                    .show();
        } else {
            return true;
        }
        return false;
    }


    @Override
    public String getPageName() {
        return "appoint_add";
    }


    /**
     * Adds module, element and the dealer code to click analytics for the submit button and the
     * instruction link; other views keep the base params.
     */
    @Override
    public Map<String, Object> addClickParams(View v, Map<String, Object> params, Object... ext) {
        Map<String, Object> newParams = super.addClickParams(v, params, ext);

        switch (v.getId()) {
            case R.id.OrderSubmit_btn_submit:
                newParams.put("module", "ord");
                newParams.put("element", "add");
                newParams.put("asccode", dealerInfo.getAscCode());
                break;
            case R.id.OrderSubmit_tv_instruction:
                newParams.put("module", "ord");
                newParams.put("element", "note");
                newParams.put("asccode", dealerInfo.getAscCode());
            default:
                break;
        }


        return newParams;
    }

    /**
     * Handles both requests. A null bundle only hides the loading indicator. A missing "info"
     * means the request failed: with a network available, the error text picks one of three
     * toasts; without one, nothing is shown here. Otherwise an OrderTimeList is the period answer
     * and any other BaseInfo is the submit answer.
     */
    @Override
    public void onRequestResult(Bundle result, Object tag) {
        hideLoading();
        if (result != null) {

            BaseInfo info = (BaseInfo) result.getSerializable("info");
            if (info == null) {
                if (AppUtils.isNetworkAvailable(this)) {
                    String error = result.getString("error");

                    // Connection and timeout errors are recognized by comparing the error text
                    // with the app's own strings. Everything else is shown as a generic server
                    // error.
                    if (getString(R.string.server_connetException).equals(error)) {

                        LogUtil.showShortToast(OrderSubmitActivity.this,
                                getString(R.string.server_connetException));

                    } else if (getString(R.string.time_out).equals(error)) {

                        LogUtil.showShortToast(OrderSubmitActivity.this,
                                getString(R.string.time_out));

                    } else {

                        LogUtil.showShortToast(OrderSubmitActivity.this,
                                getString(R.string.server_exception));
                    }
                }
            } else {
                if (info instanceof OrderTimeList) {
                    timeList = (OrderTimeList) info;

                    String error = timeList.getErrorMessage();
                    if (!AppUtils.isEmptyOrNullString(error)) {
                        // These two messages are passed to handleSessionError rather than toasted;
                        // any other message is toasted as it is.
                        if (error.equals("token error") || error.equals("login_other_place")) {
                            AppUtils.handleSessionError(OrderSubmitActivity.this, error);
                        } else {
                            LogUtil.showShortToast(OrderSubmitActivity.this, error);
                        }
                    } else {
                        // The dialog is created or refilled even when the list turns out empty.
                        // This is what lets showTimePicker tell an empty day apart from a list not
                        // yet loaded.
                        if (timeDialog == null) {
                            timeDialog = new GenericListDialog<String, String>(
                                    OrderSubmitActivity.this);
                        }
                        timeDialog.setItems(timeList.getShowData());
                        timeDialog.setValues(timeList.getData());
                        timeDialog.setListener(OrderSubmitActivity.this);


                        if (timeList == null || timeList.getData() == null
                                || timeList.getData().size() < 1) {
                            LogUtil.showLongToast(OrderSubmitActivity.this,
                                    getString(R.string.reservation_time_full_tip));
                        } else {
                            // Only a tap-started request (autoOpen) whose date still equals
                            // selectedDate calls showTimePicker with that date. The preload from
                            // onDateSet only fills the dialog.
                            if (tag != null &&
                                    tag instanceof DateQuery &&
                                    ((DateQuery) tag).autoOpen
                                    && selectedDate.equals(((DateQuery) tag).date)) {
                                showTimePicker(((DateQuery) tag).date);
                            }
                        }
                    }
                } else {
                    String error = info.getErrorMessage();
                    if (!AppUtils.isEmptyOrNullString(error)) {
                        if ("token error".equals(error) ||
                                "login_other_place".equals(error)) {
                            AppUtils.handleSessionError(OrderSubmitActivity.this, error);
                            return;
                        } else {
                            LogUtil.showShortToast(OrderSubmitActivity.this, error);
                        }
                    } else {

                        // On success the phone from the submit tag is saved, unless it is empty,
                        // before the result dialog shows.
                        if (tag != null && (tag instanceof String) && !TextUtils.isEmpty((String) tag)) {
                            saveLastPhone((String) tag);
                        }

                        showResultDialog();
                    }
                }
            }
        }


    }

    /**
     * The time field shows the value argument, and selectedPeriod keeps the item argument, which
     * submitOrder sends.
     */
    @Override
    public void onItemClick(
            AdapterView<?> adapter,
            View view,
            int position,
            long id,
            String item,
            String value) {
        etTime.setText(value);
        selectedPeriod = item;
        timeDialog.dismiss();
    }

    /**
     * Extras are read before the layout is built, because bindListeners reads dealerInfo.
     */
    @Override
    protected void initContent(Bundle arg0) {
        readIntentExtras();
        setContentView(R.layout.activity_order_submit);
        initViews();
    }


    /**
     * Reports the submit button and the instruction link as handled, the same views that
     * addClickParams adds params for.
     */
    @Override
    public boolean isClickHandled(View v, Object... ignore) {
        switch (v.getId()) {
            case R.id.OrderSubmit_btn_submit:
            case R.id.OrderSubmit_tv_instruction:
                return true;
            default:
                break;
        }
        return super.isClickHandled(v, ignore);
    }


    /**
     * No page events while logged out. When logged in, page-open is always reported and other
     * events defer to the base class.
     */
    @Override
    public boolean isPageEventHandled(AnalyticsEvents.PageEvent event) {
        if (!UserSession.isLogin(this)) {
            return false;
        } else {
            switch (event) {
                case pageOpen:
                    return true;
                default:
                    break;
            }
            return super.isPageEventHandled(event);
        }
    }

    /**
     * Also reached from the header back button after canLeave has already passed. It runs canLeave
     * again before hiding the keyboard and closing.
     */
    @Override
    public void onBackPressed() {
        if (canLeave()) {
            AppUtils.hideSoftInput(this);
            super.onBackPressed();
        }
    }

    /**
     * The leave tip was confirmed: the unsent order is dropped and the screen closes.
     */
    final void confirmOrder() {
        finish();
    }

    /**
     * The left button closes the form; the right button opens the main screen on the order-list
     * fragment.
     */
    @Override
    public void onButtonClick(View butto) {
        if (butto.getId() == R.id.dialog_2btn_tv_left_btn) {
            dismissResultDialog();
            finish();
        } else if (butto.getId() == R.id.dialog_2btn_tv_right_btn) {
            dismissResultDialog();
            Intent it = new Intent(this, MainActivityNew.class);
            Bundle bdl = new Bundle();
            bdl.putInt("fragToShow", R.string.myOrder);
            it.putExtra("bdl", bdl);

            // CLEAR_TOP with SINGLE_TOP reuses a running main screen and drops the activities
            // above it, instead of stacking a new copy.
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(it);
            finish();
        }
    }


    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are dropped before the base handler and the switch run.
        if(AppUtils.isFastClick(v)){
            return;
        }
        super.onClick(v);
        switch (v.getId()) {
            case R.id.imgbtn_back:
                if (canLeave()) {
                    onBackPressed();
                }
                break;
            case R.id.OrderSubmit_et_date:
                showDatePicker();
                break;
            case R.id.OrderSubmit_et_time:
                onTimeFieldClicked();
                break;
            case R.id.OrderSubmit_tv_instruction:
                Intent it = new Intent(OrderSubmitActivity.this, ProtocolAct.class);
                it.putExtra("intent_key_title", getString(R.string.reservation_repair_instruction));
                it.putExtra("intent_key_url", "file:///android_asset/www/pages/static/license.html");
                startActivity(it);
                break;
            default:

                break;
        }
    }


    /**
     * Rebuilds the picked day on a Calendar that keeps the current time of day, then accepts it
     * only when it lies after min; an earlier pick is ignored with no message. An accepted date is
     * written to etDate and selectedDate, and its periods are preloaded without opening the list.
     */
    @Override
    public void onDateSet(DatePicker dp, int year, int monthOfYear, int dayOfMonth) {
        Calendar c = Calendar.getInstance(Locale.getDefault());
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, monthOfYear);
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        Calendar min = Calendar.getInstance(Locale.getDefault());

        min.setTime(new Date());
        min.clear(Calendar.HOUR_OF_DAY);
        min.clear(Calendar.MINUTE);
        min.clear(Calendar.SECOND);
        min.clear(Calendar.MILLISECOND);

        if (min.before(c)) {
            String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(c.getTime());

            etDate.setText(date);
            selectedDate = date;
            timeDialog = null;
            DateQuery q = new DateQuery(selectedDate, false);
            loadAvailablePeriods(q);
        }


    }


    /**
     * Tag for a period request: the date it was made for and whether the list should open when it
     * returns. onRequestResult checks both.
     */
    private class DateQuery {
        public String date;
        public boolean autoOpen;

        public DateQuery(String date, boolean autoOpen) {
            this.date = date;
            this.autoOpen = autoOpen;


        }
    }


}
