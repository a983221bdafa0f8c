/*
 * When the dialog it is attached to is cancelled, calls the activity's onExtraInit. The dialog
 * argument is not used.
 */
package com.welreria.telematics.asapp;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener{
final BaseFragActivity activity;

CancelListener(BaseFragActivity activity){
	this.activity = activity;
}
	@Override
	public void onCancel(DialogInterface arg0) {
		activity.onExtraInit();
	}

}
