package com.welreria.telematics.asapp;

import android.view.View;

class HandBookInfoBackListener implements View.OnClickListener {
	final HandBookInfoActivity activity;

	HandBookInfoBackListener(HandBookInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Goes through onBackPressed so that the current page is returned as the result.
		activity.onBackPressed();
	}
}
