/*
 * Collects three star ratings and a free-text opinion for one booking order id and submits them as
 * an evaluation. initContent reads the id from the intent, inflates the layout and wires the
 * views. A submit click validates the ratings first, then builds an OrderEvaluation, turns it into
 * request parameters with the session's vin and token, and sends it with JsonRequestTask.
 * onRequestResult reports the outcome; on success it returns RESULT_OK, which OrderDetailActivity
 * uses to refresh its order.
 */
package com.welreria.telematics.asapp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welreria.telematics.asapp.app.LocationApplication;
import com.welreria.telematics.asapp.database.EvaluationDao;
import com.welreria.telematics.asapp.entity.json.BaseInfo;
import com.welreria.telematics.asapp.entity.json.OrderEvaluation;
import com.welreria.telematics.asapp.task.JsonRequestTask;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;
import com.welreria.telematics.asapp.util.UserSession;
import com.welreria.telematics.asapp.view.DialogListeners;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 订单评价
 */
public class OrderEvaluationActivity extends BaseActivity implements View.OnClickListener, RatingBar.OnRatingBarChangeListener, DialogListeners.ResultListener {
	private RatingBar serviceRatingBar;
	private RatingBar contactRatingBar;
	private RatingBar timeRatingBar;
	private EditText opinionEditText;
	TextView countTextView;
	private Button submitButton;

	/**
	 * Booking order id from the intent; it is non-empty once createRootLayout has returned true.
	 */
	private String orderId;

	@Override
	protected void initContent(Bundle savedInstanceState) {
		// On false, finish has already been called, so no layout or listeners are set up.
		if (createRootLayout() == false)
			return;

		setContentView(R.layout.activity_order_evaluation);
		initViews();
	}

	/** 读取传入的订单号，缺失时提示并关闭页面 **/
	private boolean createRootLayout() {
		Intent intent = getIntent();
		// A null intent and a null or empty order id both end with a toast, finish and false.
		if (intent != null) {
			orderId = intent.getStringExtra("intent_key_order");

			if (TextUtils.isEmpty(orderId)) {
				LogUtil.showShortToast(this, "数据异常");
				finish();

				return false;
			}
		} else {
			LogUtil.showShortToast(this, "数据异常");
			finish();

			return false;
		}

		return true;
	}

	private void initViews() {
		findViews();
		setupTitleBar();
		setupListeners();
	}

	/** 加载页面元素 */
	private void findViews() {
		serviceRatingBar = (RatingBar) findViewById(R.id.orderevaluation_ratingBar_one);
		contactRatingBar = (RatingBar) findViewById(R.id.orderevaluation_ratingBar_two);
		timeRatingBar = (RatingBar) findViewById(R.id.orderevaluation_ratingBar_three);
		opinionEditText = (EditText) findViewById(R.id.orderevaluation_et_opinion);
		countTextView = (TextView) findViewById(R.id.orderevaluation_tv_count);
		submitButton = (Button) findViewById(R.id.orderevaluation_btn_submit);
	}

	/** 设置TitleBar */
	private void setupTitleBar() {
		ImageButton btnBack = (ImageButton) findViewById(R.id.imgbtn_back);
		btnBack.setImageResource(R.drawable.bt_back_click);
		btnBack.setOnClickListener(this);

		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(getString(R.string.myorder_evaluation_title));
	}

	/** 设置监听器 */
	private void setupListeners() {
		opinionEditText.addTextChangedListener(new OpinionTextWatcher(this));
		serviceRatingBar.setOnRatingBarChangeListener(this);
		contactRatingBar.setOnRatingBarChangeListener(this);
		timeRatingBar.setOnRatingBarChangeListener(this);
		submitButton.setOnClickListener(this);
	}

	/***
	 * 校验评分
	 */
	private boolean validateScores() {
		// Ratings are truncated to ints, so 2.5 becomes 2, and 0 means unrated. The bars are
		// checked in order and only the first unrated one gets a toast.
		int serviceScore = (int) serviceRatingBar.getRating();
		int contactScore = (int) contactRatingBar.getRating();
		int timeScore = (int) timeRatingBar.getRating();

		if (serviceScore < 1) {
			LogUtil.showShortToast(this, getString(R.string.myorder_evaluation_tip_satisfication));
		} else if (contactScore < 1) {
			LogUtil.showShortToast(this, getString(R.string.myorder_evaluation_tip_contact));
		} else if (timeScore < 1) {
			LogUtil.showShortToast(this, getString(R.string.myorder_evaluation_tip_in_time));
		} else {
			return true;
		}

		return false;
	}

	/** 提交评价 */
	private void submitEvaluation() {
		showLoading("提交中，请稍候 ...");
		HashMap<String, String> params = new HashMap<String, String>();

		OrderEvaluation eval = new OrderEvaluation();
		eval.setUserId(UserSession.getUserId(this));
		// The opinion is trimmed, and each score is sent as the string of its truncated int, so a
		// rating of 4.0 is sent as "4".
		eval.setCustomerAdvice(opinionEditText.getText().toString().trim());
		eval.setBookingOrderId(orderId);
		// 满意程度
		eval.setServiceEvaluationScore(((int) serviceRatingBar.getRating()) + "");
		// 电话确认
		eval.setTelephoneConfirmationScore(((int) contactRatingBar.getRating()) + "");
		// 准时大小
		eval.setExpectServiceTimeScore(((int) timeRatingBar.getRating()) + "");

		// The map returned by toRequestMap is the one used; vin and token are put afterwards, so
		// they replace any same keys it holds.
		params = eval.toRequestMap(params);
		params.put("vin", UserSession.getVinNo(this));
		params.put("token", UserSession.getToken(this));
		String url = "http://as-gateway.example/ASGW.Web/app/appointment/createEvaluationMaintenanceOrder.do";
		JsonRequestTask<BaseInfo> requestTask = new JsonRequestTask<BaseInfo>(this, this, url, params, BaseInfo.class, false);
		// No tag is set, so onRequestResult handles every response without looking at the tag.
		requestTask.execute("");
	}

	@Override
	public void onRequestResult(Bundle data, Object tag) {
		hideLoading();

		if (data != null) {
			BaseInfo info = null;
			Serializable serializable = data.getSerializable("info");

			if ((info = (BaseInfo) serializable) != null) {
				String msg = info.getErrorMessage();

				// Session errors are passed to AppUtils.handleSessionError; any other message is
				// shown. A message containing 19381 also records the order as evaluated in the
				// local database, so the detail page skips evaluation next time, and closes
				// without RESULT_OK.
				if (!AppUtils.isEmptyOrNullString(msg)) {
					if (msg.equals("token error") || msg.equals("login_other_place")) {
						AppUtils.handleSessionError(this, msg);
					} else {
						LogUtil.showShortToast(this, msg);

						if (msg.contains("19381")) {
							EvaluationDao.markEvaluated(this, LocationApplication.getDatabaseHelper(this).getReadableDatabase(), UserSession.getUserId(this), orderId);
							finish();
						}
					}
				} else {
					// An empty error message means success: RESULT_OK is set, then back navigation
					// hides the keyboard and closes the page.
					LogUtil.showShortToast(this, getString(R.string.myorder_evaluation_submit_tip));

					setResult(RESULT_OK);
					onBackPressed();
				}
			} else if (AppUtils.isNetworkAvailable(this)) {
				// With no payload, the error string maps to one of three toasts, and only when the
				// network is available.
				String msg = data.getString("error");
				if (getString(R.string.server_connetException).equals(msg)) {
					LogUtil.showShortToast(this, getString(R.string.server_connetException));
				} else if (getString(R.string.time_out).equals(msg)) {
					LogUtil.showShortToast(this, getString(R.string.time_out));
				} else {
					LogUtil.showShortToast(this, getString(R.string.server_exception));
				}
			}
		}
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
	}

	@Override
	public void onBackPressed() {
		// The keyboard is hidden before the page closes, both for the back button and after a
		// successful submit.
		AppUtils.hideSoftInput(this);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.orderevaluation_btn_submit:
			if (validateScores()) {
				submitEvaluation();
			}

			break;

		case R.id.imgbtn_back: {
			onBackPressed();

			break;
		}

		}
	}
}
