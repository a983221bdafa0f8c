package com.welreria.telematics.asapp.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.welreria.telematics.asapp.R;

/**
 * The "leave without saving?" question. It is built like AlertDialog.Builder and always has a
 * cancel button that only closes it; the confirm button leaves the screen unless the caller gives
 * its own.
 */
public class TipDialog {

	private final AlertDialog.Builder builder;

	public TipDialog(Context context) {
		builder = new AlertDialog.Builder(context);
		builder.setNegativeButton(context.getString(R.string.cancel), null);
		if (context instanceof Activity) {
			final Activity activity = (Activity) context;
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					activity.finish();
				}
			});
		}
	}

	public TipDialog setMessage(String message) {
		builder.setMessage(message);
		return this;
	}

	public TipDialog setConfirmButton(String text, DialogInterface.OnClickListener listener) {
		builder.setPositiveButton(text, listener);
		return this;
	}

	public void show() {
		builder.show();
	}
}
