/*
 * Refreshes city search results on each edit of the search box. Empty text clears the adapter,
 * dims the list background and hides the clear button. Other text shows the clear button, filters
 * cities through the activity and puts the result into the adapter, creating it and attaching it
 * to the list on first use.
 */
package com.welreria.telematics.asapp;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.welreria.telematics.asapp.adapter.CitySearchAdapter;

import java.util.ArrayList;

/**
 * 输入框变化监听器
 */
class SearchTextWatcher implements TextWatcher {
	final CityChooseActivity activity;
	
	SearchTextWatcher(final CityChooseActivity activity){
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		String str = arg0.toString();
		if (TextUtils.isEmpty(str)) {
			if (activity.searchAdapter != null) {
				activity.searchAdapter.clear();
			}
			activity.searchListView.setBackgroundColor(activity.getResources().getColor(R.color.black_50));
			// INVISIBLE keeps the button's space in the layout.
			activity.clearButton.setVisibility(View.INVISIBLE);

		} else {

			if (str.length() > 0) {
				activity.clearButton.setVisibility(View.VISIBLE);
			}
			// filterCities returns a raw ArrayList, which is passed unchanged to the adapter.
			final ArrayList fileterList = activity.filterCities(str);
			if (activity.searchAdapter != null) {
				activity.searchAdapter.setData(fileterList);
				activity.searchAdapter.notifyDataSetChanged();
			} else {
				// The adapter is created lazily, so emptying the box before any search has no
				// adapter to clear.
				activity.searchAdapter = new CitySearchAdapter(activity, fileterList);
				activity.searchListView.setAdapter(activity.searchAdapter);
			}

			activity.searchListView.setBackgroundColor(activity.getResources().getColor(R.color.wihte));
		}

	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}
}
