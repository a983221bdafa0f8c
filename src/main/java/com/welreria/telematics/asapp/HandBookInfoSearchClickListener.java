/*
 * Opens the search page from the reader. The reader's current info entity is passed under the
 * intent_info_data key, and no result is expected back.
 */
package com.welreria.telematics.asapp;

import android.content.Intent;
import android.view.View;

class HandBookInfoSearchClickListener implements View.OnClickListener {
	final HandBookInfoActivity activity;

	HandBookInfoSearchClickListener(HandBookInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, HandBookSearchActivity.class);
		intent.putExtra("intent_info_data", activity.info);
		activity.startActivity(intent);
	}
}
