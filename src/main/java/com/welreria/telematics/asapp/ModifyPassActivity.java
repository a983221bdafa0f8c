/*
 * Lets a logged-in user change the password: the form is built only when the session has a user
 * name and id, and submit checks the fields locally before posting the old and new passwords with
 * the session token. The new password rides on the request task as its tag, and onRequestResult
 * saves it to the session and preferences once the server accepts it. Back navigation is held by a
 * tip dialog when AppUtils.hasTagMismatch reports the form's EditText views against the tags set
 * in createRootLayout.
 */
package com.welreria.telematics.asapp;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welreria.telematics.asapp.entity.json.BaseInfo;
import com.welreria.telematics.asapp.task.JsonRequestTask;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.util.PreferenceHelper;
import com.welreria.telematics.asapp.util.UserSession;
import com.welreria.telematics.asapp.view.TipDialog;
import com.welreria.telematics.asapp.view.DialogListeners.ResultListener;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 修改密码页面。
 */
public class ModifyPassActivity extends BaseActivity implements View.OnClickListener,
		ResultListener {

	private EditText accountEdit;
	private EditText oldPwdEdit;
	private EditText newPwdEdit;
	private EditText confirmPwdEdit;
	private Button submitButton;

	private TipDialog tipDialog;

	/**
	 * Read from the session once in createRootLayout and reused for each request.
	 */
	private String userId;
	private String account;
	private String token;

	/**
	 * Checks run in order and stop at the first failure, which gets a toast; true comes back only
	 * when all pass, and an empty user id also closes the page. The old password needs just 6 or
	 * more characters, while the new one must be 6 to 20 characters of letters, digits and the
	 * listed symbols, with lookaheads requiring at least two of those kinds. Example: "abc123"
	 * passes, "abcdef" fails with only letters, "ab1" fails on length.
	 */
	private boolean validateInput(Context context, String userID,
			String oldPass, String newPass, String newPassConfirm) {
		// 输入验证
		boolean result = false;
		if (AppUtils.isEmptyOrNullString(userID)) {
			LogUtil.showShortToast(this,
					getString(R.string.warning_not_login));
			finish();
		} else if (AppUtils.isEmptyOrNullString(oldPass)) {
			// 原密码不能为空
			LogUtil.showShortToast(this,
					getString(R.string.warning_no_oldPass));
		} else if (AppUtils.isEmptyOrNullString(newPass)) {
			// 新密码不能为空
			LogUtil.showShortToast(this,
					getString(R.string.warning_no_newPass));
		} else if (oldPass.length() < 6) {
			// 密码长度不能小于六位
			LogUtil.showShortToast(this,
					getString(R.string.warningPwdTooShort));
		} else if (!AppUtils
				.matchesPattern(
						"^((?=.*[a-zA-Z])(?=.*\\d)|(?=.*[`\\-=~!@#$%^&*()_+\\[\\]\\\\{}|;':\",./<>?])(?=.*[A-Za-z])|(?=.*\\d)(?=.*[`\\-=~!@#$%^&*()_+\\[\\]\\\\{}|;':\",./<>?]))[a-zA-Z`\\-=~!@#$%^&*()_+\\[\\]\\\\{}|;':\",./<>?\\d]{6,20}$",
						newPass)) {
			// 密码必须6-20位数字，字母，特殊字符至少两种组合
			LogUtil.showShortToast(this,
					getString(R.string.warningPwdLimit));
		} else if (AppUtils.isEmptyOrNullString(newPassConfirm)) {
			// 新密码确认不能为空
			LogUtil.showShortToast(this,
					getString(R.string.warning_no_newPassOk));
		} else if (!newPassConfirm.equals(newPass)) {
			// 新密码不一致
			LogUtil.showShortToast(this,
					getString(R.string.warning_newPass_not_same));
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Stores the account name as the account field's tag and an empty string as each password
	 * field's tag; isInputFilled passes the form to hasTagMismatch against these.
	 */
	private void createRootLayout() {
		userId = UserSession.getUserId(this);
		account = UserSession.getUserName(this);
		token = UserSession.getToken(this);
		accountEdit.setText(account);
		accountEdit.setTag(account);
		oldPwdEdit.setTag("");
		newPwdEdit.setTag("");
		confirmPwdEdit.setTag("");
	}

	private void initViews() {
		// Must run first, as the later steps use the fields it assigns.
		bindViews();

		initTitleBar();
		createRootLayout();
		initSubmit();
		initInputFilters();
	}

	private void bindViews() {
		accountEdit = (EditText) findViewById(R.id.modify_pass_edt_account);
		oldPwdEdit = (EditText) findViewById(R.id.modify_pass_edt_inputOldPwd);
		newPwdEdit = (EditText) findViewById(R.id.modify_pass_edt_inputNewPwd);
		confirmPwdEdit = (EditText) findViewById(R.id.modify_pass_edt_inputNewPwdOk);
		submitButton = (Button) findViewById(R.id.modify_pass_btn_submit);
	}

	private void initTitleBar() {
		ImageButton backArrow = (ImageButton) findViewById(R.id.imgbtn_back);
		backArrow.setImageResource(R.drawable.bt_back_click);
		backArrow.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(R.string.modifyPass);
	}

	private void initSubmit() {
		submitButton.setOnClickListener(this);
	}

	private void initInputFilters() {
		// Caps each password field at 20 characters, the upper bound of the new-password pattern.
		oldPwdEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				20) });
		newPwdEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				20) });
		confirmPwdEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				20) });
		oldPwdEdit.addTextChangedListener(new AppUtils.PasswordWatcher(oldPwdEdit, this));
		newPwdEdit.addTextChangedListener(new AppUtils.PasswordWatcher(newPwdEdit, this));
		confirmPwdEdit.addTextChangedListener(new AppUtils.PasswordWatcher(
				confirmPwdEdit, this));
	}

	private void submit() {
		// Loading shows before validation, so the failure branch has to hide it again.
		showDefaultLoading();
		// The session user id is validated as the account, not the account field's text.
		String accountText = this.userId;
		String oldPassText = oldPwdEdit.getText().toString();
		String newPassText = newPwdEdit.getText().toString();
		String newPassTextConfirm = confirmPwdEdit.getText().toString();

		if (validateInput(this, accountText, oldPassText, newPassText,
				newPassTextConfirm)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("password", oldPassText);
			params.put("userId", this.userId);
			params.put("token", this.token);
			params.put("newPassword", newPassText);
			JsonRequestTask<?> task = new JsonRequestTask<BaseInfo>(this, this,
					"http://gateway.example/ASGW.Web/app/userinfo/modifyPassword.do", params,
					BaseInfo.class, false);
			// The new password is the tag so onRequestResult can store it; that handler returns at
			// once when the tag is null.
			task.setTag(newPassText);
			task.execute();
		} else {
			hideLoading();
		}
	}

	private boolean isInputFilled() {
		ViewGroup contentView = (ViewGroup) ((ViewGroup) getContentChild())
				.getChildAt(0);
		if (AppUtils.hasTagMismatch(contentView, EditText.class)) {
			// Created on first need and reused afterwards.
			if (tipDialog == null) {
				tipDialog = new TipDialog(this);
			}
			tipDialog.setMessage(getString(R.string.edittip_modify_pass)).show();
			return false;
		}
		return true;
	}

	@Override
	public void onRequestResult(Bundle bdl, Object tag) {
		// Hidden first, so every outcome below, including the early return, clears the loading
		// view.
		hideLoading();
		if (tag == null)
			return;
		if (bdl != null) {
			Serializable data = bdl.getSerializable("info");
			if (data != null) {
				if (data instanceof BaseInfo) {
					String error = ((BaseInfo) data).getErrorMessage();
					if (AppUtils.isEmptyOrNullString(error)) {
						LogUtil.showShortToast(
								this,
								getString(R.string.modify_pass_success));
						UserSession.setPassword(this, (String) tag);
						new PreferenceHelper(this).putString("password", (String) tag);
						AppUtils.hideSoftInput(this);
						// Calling super skips this class's onBackPressed, whose input check could
						// show the tip dialog instead of leaving.
						super.onBackPressed();
					} else {
						if (error.equals("token error")
								|| error.equals("login_other_place")) {
							AppUtils.handleSessionError(this, error);
						} else {
							LogUtil.showShortToast(this, error);
						}
					}
				}
			} else {
				// Offline, no toast is shown; online, the "error" text picks the connect, timeout
				// or generic message.
				if (AppUtils.isNetworkAvailable(this)) {
					String error = bdl.getString("error");
					if (getString(R.string.server_connetException).equals(error)) {
						// 服务器链接异常
						LogUtil.showShortToast(this,
								getString(R.string.server_connetException));

					} else if (getString(R.string.time_out).equals(error)) {
						// 连接超时
						LogUtil.showShortToast(this,
								getString(R.string.time_out));
					} else {
						// 服务器异常
						LogUtil.showShortToast(this,
								getString(R.string.server_exception));
					}
				}
			}
		}
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		String uname = UserSession.getUserName(this);
		String uid = UserSession.getUserId(this);
		// Both name and id are required; otherwise the page closes before any layout is set.
		if (!AppUtils.isEmptyOrNullString(uname)
				&& !AppUtils.isEmptyOrNullString(uid)) {
			setContentView(R.layout.activity_modify_pass);
			initViews();
		} else {
			LogUtil.showShortToast(this, "数据异常");
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Leaves only when isInputFilled returns true; otherwise its tip dialog shows and the page
		// stays.
		if (isInputFilled()) {
			AppUtils.hideSoftInput(this);
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		if (AppUtils.isFastClick(v))
			return;
		switch (v.getId()) {
		case R.id.imgbtn_back:
			onBackPressed();
			break;
		case R.id.modify_pass_btn_submit:
			submit();
			break;
		}
	}
}
