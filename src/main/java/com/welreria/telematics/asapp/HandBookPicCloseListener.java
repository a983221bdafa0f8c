/*
 * Close button of the picture book page: finishing the activity returns to the screen below it.
 */
package com.welreria.telematics.asapp;

import android.view.View;

class HandBookPicCloseListener implements View.OnClickListener {
	final HandBookPicActivity activity;

	HandBookPicCloseListener(HandBookPicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
