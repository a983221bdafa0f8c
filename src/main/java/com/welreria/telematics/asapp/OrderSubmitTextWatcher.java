/*
 * Normalises the mileage field while typing: a non-negative integer is rewritten in plain form,
 * then the cursor is moved to the end of the text.
 */
package com.welreria.telematics.asapp;

import android.text.Editable;
import android.text.TextWatcher;

//里程数输入限制
class OrderSubmitTextWatcher implements TextWatcher {
	final OrderSubmitActivity activity;

	OrderSubmitTextWatcher( OrderSubmitActivity activity) {
		this.activity = activity;
	}
	@Override
	public void beforeTextChanged( CharSequence s, int start, int count, int after) {
	}
	@Override
	public void onTextChanged( CharSequence s, int start,
							   int before, int count) {
		// -1 marks text that is empty, not a number, or above Integer.MAX_VALUE, so such text is
		// left as typed; "007" parses to 7, and the field becomes "7".
		int inputFlag = -1;
		try {
			inputFlag = Integer.parseInt(s.toString());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if(inputFlag >= 0) {
			// This setText re-enters the watcher, which then finds the text already in plain form
			// and stops.
			if(!s.toString().equals(String.valueOf(inputFlag)))
				activity.etMileage.setText(String.valueOf(inputFlag));

		}
	}

	@Override
	public void afterTextChanged( Editable s) {
		if(s.length() <= activity.etMileage.getText().toString().length())
			activity.etMileage.setSelection(s.length());
		else
			activity.etMileage.setSelection(activity.etMileage.getText().toString().length());

	}

}
