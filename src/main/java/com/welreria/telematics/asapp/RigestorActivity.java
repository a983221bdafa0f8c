/*
 * Screen that serves both new-account registration and password reset. It switches labels and
 * visible controls by the requestCode passed in the launching intent's "bdl" bundle: 100 means
 * reset and 101 means register. Pressing the code button validates the phone number, locks the
 * button, starts a one-second Timer task and fires a JsonRequestTask whose reply comes back
 * through onRequestResult; a failed reply calls createRootLayout to stop the timer and restore the
 * button. Submitting runs a chain of field checks, then queues a Volley request tagged with this
 * activity so onDestroy can cancel it. Leaving through back or the login link goes through
 * canExit, which may show a TipDialog instead of finishing.
 */
package com.welreria.telematics.asapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welreria.telematics.asapp.entity.json.UserInfo;
import com.welreria.telematics.asapp.task.JsonRequestTask;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.view.TipDialog;
import com.welreria.telematics.asapp.view.DialogListeners.ResultListener;
import com.welreria.telematics.asapp.volley.JsonUTF8Request;
import com.welreria.telematics.asapp.volley.VolleyTool;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public class RigestorActivity extends BaseActivity implements View.OnClickListener, ResultListener {
	private LinearLayout agreementLayout;
	private EditText authCodeEdit;
	Handler handler;
	Button authCodeButton;
	/**
	 * Stays -1 until applyRequestMode reads the bundle, and stays -1 if the intent has no "bdl"
	 * bundle; in that case the code button does nothing, and submit takes the reset path because
	 * only 101 selects registration.
	 */
	private int requestCode = -1;
	private Button registerButton;
	EditText passwordEdit;
	private TextView titleView;
	private Button loginButton;
	/**
	 * Starts at 60 and is put back to 60 by createRootLayout whenever a code request fails.
	 */
	int countdown = 60;
	private ScrollView scrollView;
	EditText phoneEdit;
	/**
	 * Replaced on every code request because a cancelled java.util.Timer cannot schedule again;
	 * createRootLayout and onDestroy cancel it.
	 */
	private Timer timer;
	private TipDialog tipDialog;
	private EditText passwordOkEdit;
	private CheckBox agreeCheckBox;

	/**
	 * 校验手机号，开始倒计时并请求验证码
	 * @param params 请求参数
	 * @param url 请求地址
	 */
	private void requestAuthCode(HashMap<String, String> params, String url) {
		// Checks run in order and stop at the first failure, focusing the phone field; nothing
		// starts unless the number passes and the network check returns true.
		if (AppUtils.checkEditTextEmpty(this, phoneEdit)) {
			LogUtil.showShortToast(this, getString(R.string.warningInputPhoneNum));
			phoneEdit.requestFocus();
		} else if (!AppUtils.matchesPhoneNumber(null,AppUtils.getTextTrimmed(phoneEdit))) {
			LogUtil.showShortToast(this, getString(R.string.warningPhoneNumLimit));
			phoneEdit.requestFocus();
		} else if (AppUtils.isNetworkAvailable(this)){
			// The button is locked before the timer starts, so a repeat tap during the countdown
			// does not start another timer and request; createRootLayout unlocks it.
			authCodeButton.setClickable(false);
			timer = new Timer();
			CountdownTask timerTask = new CountdownTask(this);
			// Zero delay and a 1000 ms period: the task runs at once, then every second.
			timer.schedule(timerTask, 0, 1000);
			// Passes this as the result listener, so the reply lands in onRequestResult.
			new JsonRequestTask<UserInfo>(this, this, url, params, UserInfo.class, false).execute("");
		}
	}

	/**
	 * Undoes what requestAuthCode set up: it stops the running timer, rewinds countdown to 60, and
	 * restores the button's label, centring, 14sp text and 7-em width so another code can be
	 * requested.
	 */
	final void createRootLayout() {
		if (timer != null) {
			timer.cancel();
		}
		countdown = 60;
		authCodeButton.setClickable(true);
		authCodeButton.setText(R.string.getAuthCode);
		authCodeButton.setGravity(Gravity.CENTER);
		authCodeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		authCodeButton.setEms(7);
	}

	private void initViews() {
		// 初始化界面
		scrollView = (ScrollView) findViewById(R.id.registor_scrlview);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(R.string.register);
		agreementLayout = (LinearLayout) findViewById(R.id.linear_xieyi);
		agreeCheckBox = (CheckBox) findViewById(R.id.cbox_agree);
		phoneEdit = (EditText) findViewById(R.id.edt_phoneNum);
		// Tags record each field's starting content, empty here or the prefilled number from
		// applyRequestMode; canExit checks them through AppUtils.hasTagMismatch.
		phoneEdit.setTag("");
		authCodeEdit = (EditText) findViewById(R.id.edt_authCode);
		authCodeEdit.setTag("");
		passwordEdit = (EditText) findViewById(R.id.edt_inputPwd);
		passwordEdit.setTag("");
		passwordOkEdit = (EditText) findViewById(R.id.edt_inputPwdOk);
		passwordOkEdit.setTag("");
		loginButton = (Button) findViewById(R.id.bt_loginUser);
		authCodeButton = (Button) findViewById(R.id.bt_getAuthCode);
		registerButton = (Button) findViewById(R.id.bt_rigestor);
		ImageButton backButton = (ImageButton) findViewById(R.id.imgbtn_back);
		backButton.setImageResource(R.drawable.bt_back_click);
		backButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		authCodeButton.setOnClickListener(this);
		findViewById(R.id.tv_xieyi).setOnClickListener(this);
		loginButton.setOnClickListener(this);
		// 初始化文本框
		phoneEdit.addTextChangedListener(new SpaceStrippingTextWatcher(this));
		// These caps match the checks in submitRegister: an 11-digit phone, a 6-character code and
		// 20-character passwords.
		phoneEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(11)});
		authCodeEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)});
		passwordEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});
		passwordOkEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});
		passwordEdit.addTextChangedListener(new AppUtils.PasswordWatcher(passwordEdit, this));
		passwordOkEdit.addTextChangedListener(new AppUtils.PasswordWatcher(passwordOkEdit, this));
	}

	/**
	 * Must run after initViews because it writes into the views found there.
	 */
	private void applyRequestMode() {
		// 根据基准界面的请求码，改变整个界面
		Bundle bundle2 = getIntent().getBundleExtra("bdl");
		if (bundle2 != null) {
			// 100 selects password reset; any other value, including 101, gets the registration
			// labels, though the rest of this class acts only on 100 or 101.
			requestCode = bundle2.getInt("requestCode");
			if (requestCode == 100) {
				// 重置界面
				String userNameStr = bundle2.getString("username");
				// Prefills only an 11-digit number starting with 1, e.g. "13800000000"; the tag
				// gets the same value so text and tag start equal.
				if (!AppUtils.isEmptyOrNullString(userNameStr) && AppUtils.matchesPattern("^(1)\\d{10}$", userNameStr)) {
					phoneEdit.setText(userNameStr);
					phoneEdit.setTag(userNameStr);
				}
				titleView.setText(R.string.resetPwd);
				passwordEdit.setHint(R.string.inputNewPwd);
				passwordOkEdit.setHint(R.string.inputNewPwdOk);
				agreementLayout.setVisibility(View.GONE);
				loginButton.setVisibility(View.GONE);
				registerButton.setText(R.string.ok);
			} else {
				// 注册界面
				titleView.setText(R.string.register);
				passwordEdit.setHint(R.string.inputPwd);
				passwordOkEdit.setHint(R.string.inputPwdOk);
				agreementLayout.setVisibility(View.VISIBLE);
				loginButton.setVisibility(View.VISIBLE);
				registerButton.setText(R.string.createUser);
			}
		}
	}

	/**
	 * 提交注册/密码重置
	 */
	private void submitRegister() {
		EditText edt;
		// edt is reassigned inside each condition, so the branch that fails focuses the field it
		// just tested.
		if (AppUtils.checkEditTextEmpty(this, edt = phoneEdit)) {
			LogUtil.showShortToast(this, getString(R.string.warningInputPhoneNum));
			edt.requestFocus();
		} else if (!AppUtils.matchesPhoneNumber(null,AppUtils.getTextTrimmed(edt))) {
			LogUtil.showShortToast(this, getString(R.string.warningPhoneNumLimit));
			edt.requestFocus();
		} else if (AppUtils.checkEditTextEmpty(this, edt = authCodeEdit)) {
			LogUtil.showShortToast(this, getString(R.string.warningInputAuthCode));
			edt.requestFocus();
		} else if (!AppUtils.matchesPhoneNumber("^[\\da-zA-Z]{6}$",AppUtils.getTextTrimmed(edt))) {
			LogUtil.showShortToast(this, getString(R.string.warningAuthCodeLimit));
			edt.requestFocus();
		} else if (AppUtils.checkEditTextEmpty(this, edt = passwordEdit)) {
			LogUtil.showShortToast(this, getString(R.string.warningInputPwd));
			edt.requestFocus();
		} else if (AppUtils.checkEditTextEmpty(this, edt = passwordOkEdit)) {
			LogUtil.showShortToast(this, getString(R.string.warningInputPwdOk));
			edt.requestFocus();
		} else if (!AppUtils.matchesPattern("^((?=.*[a-zA-Z])(?=.*\\d)|(?=.*[`\\-=~!@#$%^&*()_+\\[\\]\\\\{}|;':\",./<>?])(?=.*[A-Za-z])|(?=.*\\d)(?=.*[`\\-=~!@#$%^&*()_+\\[\\]\\\\{}|;':\",./<>?]))[a-zA-Z`\\-=~!@#$%^&*()_+\\[\\]\\\\{}|;':\",./<>?\\d]{6,20}$", passwordEdit.getText().toString())) {
			LogUtil.showShortToast(this, getString(R.string.warningPwdLimit));
		} else if (AppUtils.getTextTrimmed(passwordOkEdit).equals(AppUtils.getTextTrimmed(passwordEdit))) {
			// 101 is the only value that registers; every other value, including -1, submits a
			// password reset.
			if (requestCode == 101) {
				// 提交注册
				if (agreeCheckBox.isChecked()) {
					// 提交注册
					if (AppUtils.isNetworkAvailable(this)) {
						showDefaultLoading();
						Map<String, String> parameters = new HashMap<String, String>();
						parameters.put("password", AppUtils.getTextTrimmed(passwordEdit));
						// Registration sends the number as simInfo with the fixed prefix
						// "00860000", e.g. "0086000013800000000", whereas the reset request below
						// sends it bare as phoneNumber.
						parameters.put("simInfo", "00860000"+ AppUtils.getTextTrimmed(phoneEdit));
						parameters.put("verificationCode", AppUtils.getTextTrimmed(authCodeEdit));
						String url = "https://ts-as.example/ASGW.Web/app/userinfo/register.do";
						JsonUTF8Request<UserInfo> jsonRequest = new JsonUTF8Request<UserInfo>(url, parameters,
								UserInfo.class, new RegisterResponseListener(this),
								new RegisterErrorListener(this));
						// 为请求设置TAG，可用作取消该请求
						jsonRequest.setTag(this);
						// 将请求加入全局队列中
						VolleyTool.getInstance(this).getmRequestQueue().add(jsonRequest);
					}
				} else {
					LogUtil.showShortToast(this, "您需同意示例汽车服务条款");
				}
			} else {
				// 提交密码修改
				if (AppUtils.isNetworkAvailable(this)) {
					showDefaultLoading();
					Map<String, String> parameters = new HashMap<String, String>();
					parameters.put("password", AppUtils.getTextTrimmed(passwordEdit));
					parameters.put("phoneNumber", AppUtils.getTextTrimmed(phoneEdit));
					parameters.put("verificationCode", AppUtils.getTextTrimmed(authCodeEdit));
					String url = "https://ts-as.example/ASGW.Web/app/mycarsr/resetPassword/resetPassword.do";
					JsonUTF8Request<UserInfo> jsonRequest = new JsonUTF8Request<UserInfo>(url, parameters,
							UserInfo.class, new ResetPasswordResponseListener(this),
							new ResetPasswordErrorListener(this));
					// 为请求设置TAG，可用作取消该请求
					jsonRequest.setTag(this);
					// 将请求加入全局队列中
					VolleyTool.getInstance(this).getmRequestQueue()
							.add(jsonRequest);
				}
			}
		} else {
			LogUtil.showShortToast(this, getString(R.string.warningPwdException));
		}
	}
	
	/**
	 * 输入框中有值时弹出提示，返回是否可直接退出
	 */
	private boolean canExit(){
		// Returns false after showing a TipDialog, and callers finish only on true. Child 0 of
		// android.R.id.content is the root inflated from activity_registor, and it is passed with
		// EditText.class to the tag check.
		if (requestCode == 100 && AppUtils.hasTagMismatch(
				(ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0), EditText.class)) {
			// 重置密码
			if (tipDialog == null) {
				// Created lazily and reused across repeated exit attempts.
				tipDialog = new TipDialog(this);
			}
			tipDialog.setMessage(getString(R.string.edittip_reset_pass)).show();
			return false;
		}else if (requestCode == 101 && (agreeCheckBox.isChecked() || AppUtils.hasTagMismatch(
				(ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0), EditText.class))) {
			// 注册
			if (tipDialog == null) {
				tipDialog = new TipDialog(this);
			}
			tipDialog.setMessage(getString(R.string.edittip_register)).setConfirmButton("确认", new RigestorDialogClickListener(this)).show();
			return false;
		}
		return true;
	}
	
	/**
	 * Exit path for back and the header back button: it reports RESULT_OK to the caller and hides
	 * the keyboard before finishing.
	 */
	final void finishWithResult() {
		setResult(RESULT_OK);
		AppUtils.hideSoftInput(this);
		this.finish();
	}
	@Override
	public void onRequestResult(Bundle requestParams, Object tag) {
		// Only failures are handled here: a missing entity or a non-empty error message rewinds
		// the countdown through createRootLayout and shows a toast, while any other reply leaves
		// the timer running.
		Serializable entity = requestParams.getSerializable("info");
		if (entity == null) {
			createRootLayout();
			LogUtil.showShortToast(this.getBaseContext(), getString(R.string.warningAuthCodeException));
		} else if (!AppUtils.isEmptyOrNullString(((UserInfo) entity).getErrorMessage())){
			createRootLayout();
			LogUtil.showLongToast(this.getBaseContext(), ((UserInfo) entity).getErrorMessage());
		}
	}
	@Override
	protected void initContent(Bundle savedInstanceState) {
		// Order matters: the layout must be inflated and the views found before applyRequestMode
		// writes to them.
		setContentView(R.layout.activity_registor);
		initViews();
		applyRequestMode();
		handler = new CountdownHandler(this);
	}
	@Override
	public void onBackPressed() {
		if (canExit()) {
			finishWithResult();
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks that AppUtils.isFastClick rejects are dropped entirely; every handled click ends
		// by hiding the soft keyboard.
		if (!AppUtils.isFastClick(v)) {
			switch (v.getId()) {
			case R.id.imgbtn_back:
				if (canExit()) {
					finishWithResult();
				}
				break;

			case R.id.bt_getAuthCode:
				HashMap<String, String> map = new HashMap<String, String>();
				// The parameter name and endpoint follow the mode: reset sends phoneNumber, and
				// register sends simInfo with the same prefix as submitRegister; with requestCode
				// -1 neither branch runs.
				if (requestCode == 100) {
					map.put("phoneNumber", AppUtils.getTextTrimmed(phoneEdit));
					requestAuthCode(map, "http://ts-as.example/ASGW.Web/app/mycarsr/resetPassword/sendVerificationCode.do");
				}else if (requestCode == 101){
					map.put("simInfo", "00860000"+ AppUtils.getTextTrimmed(phoneEdit));
					requestAuthCode(map, "http://ts-as.example/ASGW.Web/app/userinfo/verificationCode.do");
				}
				break;
				
			case R.id.bt_rigestor:
				submitRegister();
				break;

			case R.id.bt_loginUser:
				if (canExit()) {
					// 直接登录
					setResult(RESULT_OK);
					AppUtils.hideSoftInput(this);
					this.finish();
				}
				break;
				
			case R.id.tv_xieyi:
				Intent intent = new Intent(this, ProtocolAct.class);
				intent.putExtra("intent_key_title", getString(R.string.agreeInfo_title));
				intent.putExtra("intent_key_url", "file:///android_asset/www/pages/static/license.html");
				this.startActivity(intent);
				break;

			default:
				break;
			}
			AppUtils.hideSoftInput(this);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
		// Cancels queued Volley requests whose tag is this activity, the tag submitRegister sets
		// on both of its requests.
		VolleyTool.getInstance(this).cancel(this);
	}
}
