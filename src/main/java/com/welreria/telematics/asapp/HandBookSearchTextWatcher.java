/*
 * Only afterTextChanged does any work; the other two TextWatcher callbacks are empty.
 */
package com.welreria.telematics.asapp;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Clearing the keyword brings the search history back.
 */
class HandBookSearchTextWatcher implements TextWatcher {
	final HandBookSearchActivity activity;

	HandBookSearchTextWatcher(HandBookSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Only a field that is fully empty restores the history; deleting down to one character
		// leaves the current list unchanged.
		if (s.length() == 0) {
			activity.refreshHistory();
		}
	}
}
