/*
 * Hides the reader's tip through hideTip when the page view is clicked.
 */
package com.welreria.telematics.asapp;

import android.view.View;

class HandBookInfoPageClickListener implements View.OnClickListener {
	final HandBookInfoActivity activity;

	HandBookInfoPageClickListener(HandBookInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.hideTip();
	}
}
