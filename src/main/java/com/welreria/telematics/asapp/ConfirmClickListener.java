/*
 * Dialog button handler for the car-log edit screen. Any button, whatever its which value, calls
 * finishWithResult.
 */
package com.welreria.telematics.asapp;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener{
final CarLogEditActivity activity;

ConfirmClickListener(CarLogEditActivity activity) {
	this.activity = activity;
}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.finishWithResult();
	}

}
