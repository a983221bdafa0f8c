package com.welreria.telematics.asapp;

import android.content.Intent;
import android.view.View;

/**
 * Opens the search within this picture book (type 1); HandBookPicFavListener opens its favourites
 * the same way. The click goes through the activity's onClick first, so that it is tracked.
 */
class HandBookPicSearchListener implements View.OnClickListener {
	final HandBookPicActivity activity;
	private final Class<?> target;

	HandBookPicSearchListener(HandBookPicActivity activity) {
		this(activity, HandBookSearchActivity.class);
	}

	HandBookPicSearchListener(HandBookPicActivity activity, Class<?> target) {
		this.activity = activity;
		this.target = target;
	}

	@Override
	public void onClick(View v) {
		activity.onClick(v);
		activity.info.setType(1);
		activity.info.setPageList(HandBookPicActivity.extractPages(activity.bookItems));
		activity.info.setTitleList(HandBookPicActivity.extractTitles(activity.bookItems));
		Intent intent = new Intent(activity, target);
		intent.putExtra("intent_info_data", activity.info);
		activity.startActivity(intent);
	}
}
