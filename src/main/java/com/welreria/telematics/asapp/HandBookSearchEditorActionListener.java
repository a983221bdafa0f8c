/*
 * Editor-action handler of the search field. Any action calls startSearch with false, whatever its
 * actionId, and that call's return value tells the field whether the action was consumed.
 */
package com.welreria.telematics.asapp;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's search action starts the search.
 */
class HandBookSearchEditorActionListener implements TextView.OnEditorActionListener {
	final HandBookSearchActivity activity;

	HandBookSearchEditorActionListener(HandBookSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		return HandBookSearchActivity.startSearch(activity, false);
	}
}
