/*
 * Click handler on the message list screen that opens InspectionStationActivity through an
 * explicit Intent, with no extras and no bound-car check.
 */
package com.welreria.telematics.asapp;

import android.content.Intent;
import android.view.View;

//年检站列表
class InspectionStationClickListener implements View.OnClickListener {
	final MessageInfoListActivity activity;

	InspectionStationClickListener( MessageInfoListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick( View v) {
		Intent intent = new Intent(activity, InspectionStationActivity.class);
		activity.startActivity(intent);
	}
}
