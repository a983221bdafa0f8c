/*
 * Lets the user view and edit a vehicle's insurance reminder (insurance type, company, last
 * insured date and expiry date) and then posts it to the server. initContent builds the views, and
 * loadData fills them from the VehicleInfo passed in the "bdl" bundle. When the static caches are
 * empty, loadData fetches the type and company lists through Volley. The pickers report back
 * through onInsureSelected and onDateSelected, which update both the buttons and vehicleInfo, and
 * submit validates the expiry date before sending. Each button's tag keeps the value shown at load
 * so canExit can ask before the user leaves with unsaved changes.
 */
package com.welreria.telematics.asapp;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreria.telematics.asapp.entity.json.CarInsureInfo;
import com.welreria.telematics.asapp.entity.json.CarInsureList;
import com.welreria.telematics.asapp.entity.json.VehicleInfo;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.util.UserSession;
import com.welreria.telematics.asapp.util.AssetUtil.DrawableUtil;
import com.welreria.telematics.asapp.view.CarInsureListDialog;
import com.welreria.telematics.asapp.view.DateSelectDialog;
import com.welreria.telematics.asapp.view.LoadingDialog;
import com.welreria.telematics.asapp.view.TipDialog;
import com.welreria.telematics.asapp.view.DialogListeners.DateSelectListener;
import com.welreria.telematics.asapp.volley.JsonUTF8Request;
import com.welreria.telematics.asapp.volley.VolleyTool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class InsuranceRemindActivity extends BaseFragActivity implements View.OnClickListener, DateSelectListener, CarInsureListDialog.InsureCallback {
    /**
     * Static, so a fetched list outlives this activity and is shared by later instances; loadData
     * and onClick request a list only while it is still null.
     */
    static ArrayList<CarInsureInfo> insureTypes;
    static ArrayList<CarInsureInfo> insureCompanies;
	
    private ImageView carPhotoView;
    private TextView carNoView;
    private TextView carConfigView;
    private Button typeButton;
    private Button lastTimeButton;
    private Button timeOutButton;
    private Button companyButton;
    /**
     * Edited in place by the selection callbacks and by submit. It stays null when the intent has
     * no bundle, which the callbacks and submit check.
     */
    VehicleInfo vehicleInfo;
    LoadingDialog loadingDialog;
    
    private TipDialog tipDialog;
    /**
     * Must run before loadData, which writes into the buttons looked up here. Every button,
     * including back and submit, routes through onClick.
     */
    private void setupViews(){
    	TextView textView = (TextView) findViewById(R.id.tv_title); 
    	textView.setText(getString(R.string.insuranceRemind));
    	
    	ImageButton imagebtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
    	imagebtn_back.setImageResource(R.drawable.bt_back_click);
		imagebtn_back.setOnClickListener(this);
		
		carPhotoView = (ImageView) findViewById(R.id.img_carPhoto);
		carNoView = (TextView) findViewById(R.id.tv_carCard);
		carConfigView = (TextView) findViewById(R.id.tv_carConfig);
		typeButton = (Button) findViewById(R.id.btInsuranceRemindType);
		lastTimeButton = (Button) findViewById(R.id.btInsuranceRemindLastTime);
		timeOutButton = (Button) findViewById(R.id.btInsuranceRemindTimeOut);
		companyButton = (Button) findViewById(R.id.btInsuranceRemindCompany);
		
		View submitButton = findViewById(R.id.bt_complete);
		submitButton.setOnClickListener(this);
		
		companyButton.setOnClickListener(this);
		lastTimeButton.setOnClickListener(this);
		timeOutButton.setOnClickListener(this);
		typeButton.setOnClickListener(this);
    }
    private void loadData(){
    	// Stays false without a bundle, so both lists are then requested with the flag set to
    	// true.
    	boolean isFromMessage = false;
    	Intent intent = getIntent();
    	Bundle bundle = intent.getBundleExtra("bdl");
    	if(bundle != null){
    		vehicleInfo = (VehicleInfo) bundle.getSerializable("info");
    		isFromMessage = bundle.getBoolean("isFromMessage", false);
    		fillVehicleInfo(isFromMessage);
    		// A reminder opened from a message keeps only the expiry date carried in "hideMsg".
    		// The other fields are blanked with tags equal to their text, so canExit sees no
    		// change yet.
    		if(isFromMessage){
    			lastTimeButton.setText("");
    			lastTimeButton.setTag("");
    			typeButton.setText("");
    			typeButton.setTag("");
    			companyButton.setText("");
    			companyButton.setTag("");
    			
    			String message = bundle.getString("hideMsg");
    			if(!TextUtils.isEmpty(message)){
    				timeOutButton.setText(message);
    				timeOutButton.setTag(message);
    			}else{
    				timeOutButton.setText("");
        			timeOutButton.setTag("");
    			}
    		}
    	}
		
		// The request codes -1 and -2 set these load-time requests apart from the click-time
		// requests in onClick, which use the button ids. When the screen was opened from a
		// message, the flag passed is false.
		if(insureTypes == null){
			requestList("http://api.carmaker.example/ASGW.Web/app/comm/getInsureType.do", -1, !isFromMessage);
		}
		
		if(insureCompanies == null){
			requestList("http://api.carmaker.example/ASGW.Web/app/comm/getInsureCompany.do", -2, !isFromMessage);
		}
    }
    
    private void fillVehicleInfo(boolean isFromMessage){
    	if(vehicleInfo != null){
    		carNoView.setText(vehicleInfo.vehicleNo);
    		carConfigView.setText(String.valueOf(vehicleInfo.vehicleBrand) + vehicleInfo.vehicleModel);
    		// When a drawable loads, the photo view is resized to the drawable's bounds; the
    		// default drawable keeps the layout's size. FIT_XY then stretches the image to fill
    		// the view.
    		Drawable drawable = DrawableUtil.loadDrawable(this, vehicleInfo.resourceUrl, false);
    		if(drawable == null){
    			drawable = DrawableUtil.getDefaultDrawable(this);
    		}else{
    			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) carPhotoView.getLayoutParams();
    			params.width = drawable.getBounds().right;
    			params.height = drawable.getBounds().bottom;
    		}
    		carPhotoView.setScaleType(ImageView.ScaleType.FIT_XY);
    		carPhotoView.setImageDrawable(drawable);
    		
    		//fill insure info
    		String firstDate = "";
    		String lastDate = "";
    		// Empty or null dates become "". Each date is also stored as the button's tag, which
    		// is the baseline canExit compares against.
    		if(!AppUtils.isEmptyOrNullString(vehicleInfo.preInsureDateStr)){
    			firstDate = vehicleInfo.preInsureDateStr;
    		}
    		if(!AppUtils.isEmptyOrNullString(vehicleInfo.insureFallDateStr)){
    			lastDate = vehicleInfo.insureFallDateStr;
    		}
    		lastTimeButton.setText(firstDate);
    		lastTimeButton.setTag(firstDate);
    		timeOutButton.setText(lastDate);
    		timeOutButton.setTag(lastDate);
    		// Type and company start with empty tags. They are named only by the select methods
    		// and only when the lists are already cached; otherwise they stay blank until picked.
    		typeButton.setTag("");
    		companyButton.setTag("");
    		if(!isFromMessage){
    			selectInsureType();
    			selectInsureCompany();
    		}
    	}
    }
    
	/**
	 * Shows the shared loading dialog (a failure to show is only printed) and queues a request
	 * whose response is parsed as CarInsureList. The tag set here lets onDestroy cancel it.
	 */
	private void requestList(String url, int requestCode, boolean isDirtyMemory) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		try {
			loadingDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		JsonUTF8Request jsonRequest = new JsonUTF8Request(url, null, CarInsureList.class, 
				new InsuranceRemindListener(this, requestCode, isDirtyMemory), new InsuranceRemindHideErrorListener(this));
		jsonRequest.setTag(getClass().getSimpleName());
		VolleyTool.getInstance(this).getmRequestQueue().add(jsonRequest);
	}
	
    /**
     * Linear search for the first cached type whose code equals vehicleInfo.insureType. It does
     * nothing when the list is null or no code matches. Callers must have vehicleInfo set.
     */
    final void selectInsureType(){
    	CarInsureInfo insureInfo;
    	int count = insureTypes == null ? 0 : insureTypes.size();
    	for(int i = 0; i < count; i++){
    		insureInfo = insureTypes.get(i);
    		
    		// show the name of the vehicle's insurance type
    		if(insureInfo.code.equals(vehicleInfo.insureType)){
    			typeButton.setText(insureInfo.nameCn);
    			typeButton.setTag(insureInfo.nameCn);
    			break;
    		}
    	}
    }
    /**
     * Same lookup as selectInsureType, matching vehicleInfo.insureCompany against the cached
     * companies.
     */
    final void selectInsureCompany(){
    	int count = insureCompanies == null ? 0 : insureCompanies.size();
    	CarInsureInfo insureInfo;
    	for(int i = 0; i < count; i++){
    		insureInfo = insureCompanies.get(i);
    		if(insureInfo.code.equals(vehicleInfo.insureCompany)){
    			companyButton.setText(insureInfo.nameCn);
    			companyButton.setTag(insureInfo.nameCn);
    			break;
    		}
    	}
    }
    
    /**
     * The checks run in order, and the first failure shows a toast and returns: a vehicle is
     * present, an expiry date is entered, the expiry is after today, and the expiry passes
     * AppUtils.isDateWithinDays with a limit of 3000.
     */
    private void submit(){
    	if(vehicleInfo == null){
			LogUtil.showShortToast(this, "\u6682\u65e0\u8f66\u8f86\u4fe1\u606f\uff0c\u6570\u636e\u65e0\u6cd5\u63d0\u4ea4");
			return;
		}
    	
    	if(AppUtils.isEmptyOrNullString(timeOutButton.getText())){
    		LogUtil.showShortToast(this, getString(R.string.warningInputInsureEndTime));
			return;
    	}
    	
    	// Today is formatted as yyyy-MM-dd, the same pattern onClick uses to parse the expiry
    	// date, so both strings are compared in one format.
    	String nowString = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    	boolean isValid = AppUtils.isDateBefore(nowString, timeOutButton.getText().toString());
    	if(!isValid){
			LogUtil.showShortToast(this, getString(R.string.warningInsureTimeOut));
			return;
    	}
    	
    	isValid = AppUtils.isDateWithinDays(nowString, timeOutButton.getText().toString(), 3000);
    	if(!isValid){
			LogUtil.showShortToast(this, getString(R.string.warningInsure100Month));
			return;
    	}
    	
    	// Without a network the method returns silently: no toast is shown and nothing is sent.
    	if(AppUtils.isNetworkAvailable(this)){
    		if(loadingDialog == null){
        		loadingDialog = new LoadingDialog(this);
        		loadingDialog.show();
        	}else{
        		loadingDialog.show();
        	}
    	}else{
    		return;
    	}
    	
		// Button text is copied back into vehicleInfo before the request, so the model and the
		// posted values agree.
		vehicleInfo.preInsureDateStr = lastTimeButton.getText().toString();
		vehicleInfo.insureFallDateStr = timeOutButton.getText().toString();
		HashMap params = new HashMap();
		params.put("uid", UserSession.getUserId(this));
		params.put("insureType", vehicleInfo.insureType);
		params.put("preInsureDateStr", vehicleInfo.preInsureDateStr);
		params.put("insureFallDateStr", vehicleInfo.insureFallDateStr);
		params.put("insureCompany", vehicleInfo.insureCompany);
		params.put("source", vehicleInfo.source);
		params.put("vehicleNo", vehicleInfo.vehicleNo);
		params.put("vehicleModelId", vehicleInfo.vehicleModelId);
		params.put("vehicleBrandId", vehicleInfo.vehicleBrandId);
		params.put("token", UserSession.getToken(this));
		// Optional profile fields are sent as "" rather than left out when they are empty or null.
		params.put("checkedCity", AppUtils.isEmptyOrNullString(vehicleInfo.checkedCity) ? "" : vehicleInfo.checkedCity);
		params.put("checkedProvince", AppUtils.isEmptyOrNullString(vehicleInfo.checkedProvince) ? "" : vehicleInfo.checkedProvince);
		params.put("ownerName", AppUtils.isEmptyOrNullString(vehicleInfo.ownerName) ? "" : vehicleInfo.ownerName);
		params.put("nickname", AppUtils.isEmptyOrNullString(vehicleInfo.nickname) ? "" : vehicleInfo.nickname);
		params.put("sex", AppUtils.isEmptyOrNullString(vehicleInfo.sex) ? "" : vehicleInfo.sex);
		
		// The response is parsed as VehicleInfo. The request carries the same tag as the list
		// requests, so onDestroy cancels it too.
		JsonUTF8Request jsonRequest = new JsonUTF8Request("https://api.carmaker.example/ASGW.Web/app/mycarsr/submitCarInsure.do", 
				params, VehicleInfo.class, new InsuranceRemindVehicleListener(this), new InsuranceRemindErrorListener(this));
		jsonRequest.setTag(getClass().getSimpleName());
		VolleyTool.getInstance(this).getmRequestQueue().add(jsonRequest);
    }

	@Override
	protected void initContent(Bundle savedInstanceState) {
		// The layout must be set before setupViews looks up views, and setupViews must run before
		// loadData.
		setContentView(R.layout.fragment_mycar_insuranceremind);
		
		setupViews();
		loadData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels every queued request tagged with this class's simple name, which covers both
		// requestList and submit.
		VolleyTool.getInstance(this).cancel(getClass().getSimpleName());
	}

	@Override
	public void onClick(View v) {
		// Holds today's date; both date pickers open on it.
		Calendar calendar =  Calendar.getInstance(Locale.getDefault());
		switch (v.getId()) {
		case R.id.bt_complete:
			submit();
			break;
		case R.id.btInsuranceRemindType:
			// If the list isn't cached yet, this tap only starts a fetch, using the button id as
			// the request code, and no dialog is shown.
			if(insureTypes == null){
				requestList("http://api.carmaker.example/ASGW.Web/app/comm/getInsureType.do", R.id.btInsuranceRemindType, false);
				return;
			}
			CarInsureListDialog insureTypeDialog = new CarInsureListDialog(this, insureTypes, R.id.btInsuranceRemindType, this);
			insureTypeDialog.show();
			break;
		case R.id.btInsuranceRemindLastTime:
			DateSelectDialog dialog = new DateSelectDialog(this, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), R.id.btInsuranceRemindLastTime);
			dialog.show();
			break;
		case R.id.btInsuranceRemindTimeOut:
			DateSelectDialog dialog2 = new DateSelectDialog(this, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), R.id.btInsuranceRemindTimeOut);
			
			// The expiry picker gets now as its minimum date. If the button already holds a date,
			// that date is parsed and the picker is moved to it; a parse failure leaves the picker
			// on today.
			dialog2.setMinimumDate(calendar.getTimeInMillis());
			
			// start the picker at the date already entered
			String toFill = timeOutButton.getText().toString();
			if(!AppUtils.isEmptyOrNullString(toFill)){
				try {
					calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(toFill));
					dialog2.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			dialog2.show();
			break;
		case R.id.btInsuranceRemindCompany:
			if(insureCompanies == null){
				requestList("http://api.carmaker.example/ASGW.Web/app/comm/getInsureCompany.do", R.id.btInsuranceRemindCompany, false);
				return;
			}
			insureTypeDialog = new CarInsureListDialog(this, insureCompanies, R.id.btInsuranceRemindCompany, this);
			insureTypeDialog.show();
			break;
		case R.id.imgbtn_back:	
			if(canExit()){
				exitPage();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Looks at the first child of the content frame, which is the inflated layout. The selection
	 * callbacks change only button text, so the tags still hold the loaded values that
	 * AppUtils.hasTagMismatch checks. When it reports true, the tip dialog is shown and the exit
	 * is held back, with the confirm button handled by InsuranceRemindDialogClickListener.
	 */
	private boolean canExit(){
		boolean canExit = true;
		ViewGroup baselayout = (ViewGroup) findViewById(android.R.id.content);
		baselayout = (ViewGroup) baselayout.getChildAt(0);
		
		if(AppUtils.hasTagMismatch(baselayout, Button.class)){
			canExit = false;
			// The tip dialog is created once and reused on later attempts.
			if(tipDialog == null){
				tipDialog = new TipDialog(this);
			}
			tipDialog.setMessage(getString(R.string.edittip_insurance)).setConfirmButton("\u786e\u8ba4", new InsuranceRemindDialogClickListener(this)).show();
		}
		return canExit;
	}
	
	/**
	 * Reports RESULT_CANCELED and hides the keyboard before finishing.
	 */
	final void exitPage(){
		setResult(RESULT_CANCELED);
        AppUtils.hideSoftInput(this);
		finish();
	}
	@Override
	public void onBackPressed(){
		if(canExit()){
			exitPage();
		}
	}
	
	@Override
	public void onInsureSelected(CarInsureInfo info, int requestCode){
		if(requestCode == R.id.btInsuranceRemindType ){
			typeButton.setText(info.getNameCn());
			if(vehicleInfo != null){
				vehicleInfo.insureType = info.getCode();
			}
		}else if(requestCode == R.id.btInsuranceRemindCompany ){
			companyButton.setText(info.getNameCn());
			if(vehicleInfo != null){
				vehicleInfo.insureCompany = info.getCode();
			}
		}
		
	}
	@Override
	public void onDateSelected(String dateString, int requestCode) {
		if(requestCode == R.id.btInsuranceRemindLastTime){
			if(AppUtils.isEmptyOrNullString(dateString)){
				if(AppUtils.isTextViewEmpty(this, lastTimeButton)){
					lastTimeButton.setText(dateString);
					if(vehicleInfo != null){
						vehicleInfo.preInsureDateStr = dateString;
					}
				}
			}else{
				lastTimeButton.setText(dateString);
				if(vehicleInfo != null){
					vehicleInfo.preInsureDateStr = dateString;
				}
			}
		}else if(requestCode == R.id.btInsuranceRemindTimeOut){
			
			if(AppUtils.isEmptyOrNullString(dateString)){
				if(AppUtils.isTextViewEmpty(this, timeOutButton)){
					timeOutButton.setText(dateString);
					if(vehicleInfo != null){
						vehicleInfo.insureFallDateStr = dateString;
					}
				}
			}else{
				timeOutButton.setText(dateString);
				if(vehicleInfo != null){
					vehicleInfo.insureFallDateStr = dateString;
				}
			}
		}
	}
}
