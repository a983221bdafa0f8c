/*
 * Dialog button handler for the yearly-check screen. Any button calls the activity's
 * cancelAndFinish.
 */
package com.welreria.telematics.asapp;

import android.content.DialogInterface;

class YearlyDialogClickListener implements DialogInterface.OnClickListener {
final CarYearlyRemindActivity activity;
YearlyDialogClickListener(CarYearlyRemindActivity activity){
	this.activity = activity;
}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		activity.cancelAndFinish();
	}

}
