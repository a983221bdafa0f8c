/*
 * Feedback form with a text box capped at 200 characters and a live "n/200" counter. The commit
 * button posts the trimmed text with the user's session id, token and name to the feedback
 * endpoint. Back and the header back button both go through createRootLayout, which either closes
 * at once or asks for confirmation in a TipDialog. Closing goes through finishWithResult, which
 * either opens MainActivityNew or returns a result, depending on whether the launch came from
 * login. The Volley request is tagged with the class's simple name, the same string onDestroy
 * cancels.
 */
package com.welreria.telematics.asapp;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welreria.telematics.asapp.entity.json.CommitSuggestResult;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.util.UserSession;
import com.welreria.telematics.asapp.view.TipDialog;
import com.welreria.telematics.asapp.volley.JsonUTF8Request;
import com.welreria.telematics.asapp.volley.VolleyTool;

import java.util.HashMap;

/**
 * 意见反馈
 */
public class SuggestionActivity extends	BaseFragActivity implements TextWatcher, View.OnClickListener {
	private EditText inputEdit;
	private TextView numberText;
	private TipDialog tipDialog;
	/**
	 * Set from the "comeFromLogin" extra in initContent; it decides where finishWithResult goes.
	 */
	private boolean fromLogin = false;

	/**
	 * When the launch came from login, MainActivityNew is started with a "bdl" bundle whose
	 * "fragToShow" is R.string.setting, and no result is set. Otherwise the given result code goes
	 * back to the caller.
	 */
	void finishWithResult(int result) {
		if (fromLogin) {
			Intent intent = new Intent(this, MainActivityNew.class);
			Bundle bundle = new Bundle();
			bundle.putInt("fragToShow", R.string.setting);
			intent.putExtra("bdl", bundle);
			this.startActivity(intent);
		} else {
			setResult(result);
		}
		this.finish();
		AppUtils.hideSoftInput(this);
	}

	private void createRootLayout() {
		// Exit check used by back and the header back button: input that the helper reports empty
		// closes at once with RESULT_CANCELED. Otherwise the user must confirm in a TipDialog,
		// which is created once and reused.
		if (AppUtils.checkEditTextEmpty(SuggestionActivity.this, inputEdit, true)) {
			finishWithResult(RESULT_CANCELED);
			return;
		}
		if (tipDialog == null) {
			tipDialog = new TipDialog(this);
		}
		tipDialog.setMessage(getString(R.string.edittip_suggestion))
				.setConfirmButton("确认", new SuggestionDialogClickListener(this)).show();
	}

	private void submitSuggestion() {
		// Input that either helper call reports empty is rejected; the box is refocused and the
		// keyboard opened so the user can type at once.
		if (AppUtils.checkEditTextEmpty(SuggestionActivity.this, inputEdit) || AppUtils.checkEditTextEmpty(SuggestionActivity.this, inputEdit, true)) {
			LogUtil.showShortToast(SuggestionActivity.this, "请输入您的宝贵意见");
			inputEdit.requestFocus();
			AppUtils.showSoftInput(SuggestionActivity.this, inputEdit);
			return ;
		}
		if (AppUtils.isNetworkAvailable(this)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uid", UserSession.getUserId(this));
			// vin is always sent empty, and comment is trimmed, so leading and trailing spaces are
			// not posted.
			params.put("vin", "");
			params.put("comment", inputEdit.getText().toString().trim());
			params.put("token", UserSession.getToken(this));
			params.put("ownerName", UserSession.getUserName(this));
			showDefaultLoading();
			// The request's tag is the class's simple name, which must stay the same string
			// onDestroy passes to cancel.
			JsonUTF8Request<CommitSuggestResult> jsonRequest = new JsonUTF8Request<CommitSuggestResult>(
					"http://ts-as.example/ASGW.Web/app/maintain/feedback/saveFeedbackV2.do",
					params, CommitSuggestResult.class,	new SuggestionResponseListener(this), new SuggestionErrorListener(this));
			// 为请求设置TAG，可用作取消该请求
			jsonRequest.setTag(this.getClass().getSimpleName());
			// 将请求加入全局队列中
			VolleyTool.getInstance(this).getmRequestQueue().add(jsonRequest);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_suggestion);
		((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.suggestion));
		ImageButton backButton = (ImageButton) findViewById(R.id.imgbtn_back);
		backButton.setImageResource(R.drawable.bt_back_click);
		backButton.setOnClickListener(this);
		Button okButton = (Button) findViewById(R.id.imgbtn_ok);
		okButton.setText(R.string.commit);
		okButton.setOnClickListener(this);
		okButton.setVisibility(View.VISIBLE);
		findViewById(R.id.header_right_container).setVisibility(View.VISIBLE);
		inputEdit = (EditText) findViewById(R.id.edtInput);
		numberText = (TextView) findViewById(R.id.tvTextNum);
		// 200 here is the same limit the counter text in onTextChanged displays.
		inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
		inputEdit.addTextChangedListener(this);
		// Defaults to false, so a plain launch returns a result instead of opening the main
		// screen.
		fromLogin = getIntent().getBooleanExtra("comeFromLogin", false);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onBackPressed() {
		// Back does not call super; closing happens only through createRootLayout.
		createRootLayout();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_back:
			createRootLayout();
			break;

		case R.id.imgbtn_ok:
			submitSuggestion();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		VolleyTool.getInstance(this).cancel(this.getClass().getSimpleName());
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The counter shows the raw, untrimmed length, e.g. 37 typed characters show "37/200"; the
		// length filter keeps it from going past 200.
		numberText.setText(AppUtils.isEmptyOrNullString(s) ? "0/200" : s.toString().length() + "" + "/200");
	}
}
