package com.welreria.telematics.asapp.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.welreria.telematics.asapp.R;

/**
 * A spinner with one line of text. The activity that opens it is kept as its owner, so a caller can
 * tell whether a cached dialog still belongs to it.
 */
public class LoadingDialog extends Dialog {

	private TextView messageView;

	public LoadingDialog(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.dialog_loading);
		messageView = (TextView) findViewById(R.id.loading_tv_message);
		if (context instanceof Activity) {
			setOwnerActivity((Activity) context);
		}
	}

	public LoadingDialog(Context context, DialogInterface.OnCancelListener cancelListener) {
		this(context);
		setOnCancelListener(cancelListener);
	}

	public LoadingDialog(Context context, String message, DialogInterface.OnCancelListener cancelListener) {
		this(context, cancelListener);
		setMessage(message);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}
}
