package com.welreria.telematics.asapp;

import android.view.View;

class HandBookFavBackListener implements View.OnClickListener {
	final HandBookFavActivity activity;

	HandBookFavBackListener(HandBookFavActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Goes through onBackPressed so that the result is set.
		activity.onBackPressed();
	}
}
