/*
 * Click handler on the message list screen that starts InsuranceCompanyListActivity through an
 * explicit Intent with no extras; unlike the reminder listeners, it does no bound-car check.
 */
package com.welreria.telematics.asapp;

import android.content.Intent;
import android.view.View;

//保险公司列表
class InsuranceCompanyClickListener implements View.OnClickListener {
	final MessageInfoListActivity activity;

	InsuranceCompanyClickListener( MessageInfoListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick( View v) {
		Intent intent = new Intent(activity, InsuranceCompanyListActivity.class);
		activity.startActivity(intent);
	}
}
