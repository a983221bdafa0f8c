/*
 * Shows the search result list whenever the search box gains focus. On losing focus, it hides the
 * list only when the box is empty, so results for typed text stay visible.
 */
package com.welreria.telematics.asapp;

import android.text.TextUtils;
import android.view.View;

class SearchFocusChangeListener implements View.OnFocusChangeListener {
final CityChooseActivity activity;
	
	SearchFocusChangeListener(final CityChooseActivity activity){
		this.activity = activity;
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.searchListView.setVisibility(View.VISIBLE);
		} else {
			if (TextUtils.isEmpty(activity.searchEdit.getText().toString())) {
				activity.searchListView.setVisibility(View.GONE);
			}
		}
	}

}
