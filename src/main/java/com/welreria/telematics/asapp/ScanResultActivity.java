/*
 * Shows a scan outcome taken from intent extras: a status code picks the icon, the headline text,
 * whether the material and serial numbers appear, and whether an error-cause panel appears.
 * initContent reads the extras in createRootLayout before inflating the layout. initViews then
 * binds the views, sets the title bar and calls refreshUi, which turns the status into three flags
 * and passes them to the four show methods.
 */
package com.welreria.telematics.asapp;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ScanResultActivity extends BaseActivity {

	private String matnr;
	private String serialNum;
	private String errorMsg;
	private String errorCause;

	private TextView matnrView;
	private TextView serialView;
	private TextView causeView;

	private TextView errorMsgView;
	private TextView causeDetailView;
	private LinearLayout errorLayout;
	private ImageView errorImage;
	/**
	 * 0, 1 and 2 are the statuses refreshUi tells apart; 0 is also the default when the extra is
	 * absent.
	 */
	private int status = 0;
	private LinearLayout codeMsgLayout;
	private TextView matnrTitleView;
	private TextView serialTitleView;

	/**
	 * error shows or hides the panel, and data chooses its text. When data is true, the panel
	 * shows errorCause or a fixed false-code message. When data is false, errorCause is split on
	 * semicolons into bullets, e.g. "a;b" becomes "• a" and "• b" on separate lines, or the panel
	 * is left empty when there is no cause.
	 */
	private void showErrorDetail(boolean error, boolean data) {
		if (error) {
			errorLayout.setVisibility(View.VISIBLE);
			causeView.getPaint().setFakeBoldText(true);
			if (data) {
				causeDetailView.setText(TextUtils.isEmpty(errorCause) ? getString(R.string.scan_result_cause_detail_false_code) : errorCause);
			} else {
				causeDetailView
						.setText(TextUtils.isEmpty(errorCause) ? "" : "\u2022 " + errorCause.replaceAll(";", "\n\u2022 "));
			}
		} else {
			errorLayout.setVisibility(View.GONE);
		}
	}

	private void showResultIcon(boolean icon) {
		if (icon) {
			errorImage.setImageResource(R.drawable.mylovecar_icon_smile);
		} else {
			errorImage.setImageResource(R.drawable.mylovecar_icon_cry);
		}
	}

	private void showResultText(boolean resulttext) {
		if (resulttext) {
			String suc = getString(R.string.scan_success_tip);
			SpannableStringBuilder style = new SpannableStringBuilder(suc);
			// Colours the four characters just before the last one (start length-5, end length-1,
			// end exclusive); the resource string must be at least five characters long or setSpan
			// throws.
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_yellow_f39700)), suc.length() - 5, suc.length() - 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			errorMsgView.setText(style);
		} else {
			// Falls back to a not-found message when errorMsg is null or empty, which it is
			// whenever status was not 1.
			errorMsgView.setText(TextUtils.isEmpty(errorMsg) ? getString(R.string.scan_result_fail_not_found) : errorMsg);
		}
	}

	private void showCodeInfo(boolean show) {
		if (show) {
			codeMsgLayout.setVisibility(View.VISIBLE);
			matnrTitleView.getPaint().setFakeBoldText(false);
			serialTitleView.getPaint().setFakeBoldText(false);
			matnrView.setText(matnr);
			serialView.setText(serialNum);
		} else {
			codeMsgLayout.setVisibility(View.GONE);
		}
	}

	private void createRootLayout() {
		Intent intent = getIntent();
		if (intent != null) {
			status = intent.getIntExtra("intent_key_scan_result_status", 0);
			matnr = intent.getStringExtra("intent_key_scan_result_matnr");
			serialNum = intent.getStringExtra("intent_key_scan_result_serial_num");
			if (status == 1) {
				// Error extras are read only for status 1; other statuses leave them null, which
				// TextUtils.isEmpty treats as empty.
				errorMsg = intent.getStringExtra("intent_key_scan_error_msg");
				errorCause = intent.getStringExtra("intent_key_scan_error_msg_cause");
			}
		}
	}

	private void initViews() {
		bindViews();
		initTitleBar();
		refreshUi();
	}

	private void initTitleBar() {
		ImageButton backButton = (ImageButton) findViewById(R.id.imgbtn_back);
		backButton.setImageResource(R.drawable.bt_back_click);
		backButton.setOnClickListener(new ScanResultCloseListener(this));
		TextView titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(R.string.scan_result_title);
	}

	private void bindViews() {
		matnrView = (TextView) findViewById(R.id.scan_result_tv_MATNR);
		matnrTitleView = (TextView) findViewById(R.id.scan_result_tv_MATNR_title);
		serialView = (TextView) findViewById(R.id.scan_result_tv_serial_number);
		serialTitleView = (TextView) findViewById(R.id.scan_result_tv_serial_number_title);
		causeView = (TextView) findViewById(R.id.scan_result_tv_cause);
		errorMsgView = (TextView) findViewById(R.id.scan_result_tv_error_msg);
		causeDetailView = (TextView) findViewById(R.id.scan_result_tv_cause_detail);
		errorLayout = (LinearLayout) findViewById(R.id.scan_result_ll_error);
		errorImage = (ImageView) findViewById(R.id.scan_result_iv_error_img);
		codeMsgLayout = (LinearLayout) findViewById(R.id.scan_result_ll_code_msg);
	}

	private void refreshUi() {
		boolean falseCode = false;
		boolean failCode = false;
		boolean sucCode = false;
		// Status 0 gives the cry icon, the message text, no code info, and the panel with the
		// fixed false-code cause. Status 1 gives the cry icon, code info and bulleted causes.
		// Status 2 gives the smile icon, the success text, code info and no panel. Any other value
		// leaves all flags false, which shows code info and the bulleted panel as for status 1.
		switch (status) {
		case 0:
			falseCode = true;
			break;
		case 1:
			failCode = true;
			break;
		case 2:
			sucCode = true;
			break;

		default:
			break;
		}
		showResultIcon(sucCode);
		showResultText(sucCode);
		showCodeInfo(sucCode || !falseCode);
		showErrorDetail(!sucCode || failCode, falseCode);
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		// Extras are read before setContentView; refreshUi, reached through initViews, needs both
		// the status and the bound views.
		createRootLayout();
		setContentView(R.layout.activity_scan_result);
		initViews();
	}

}
