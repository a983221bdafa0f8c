/*
 * Limits a number field to two digits after the decimal point by removing any further digit after
 * each edit.
 */
package com.welreria.telematics.asapp;

import android.text.Editable;
import android.text.TextWatcher;

class DecimalLimitTextWatcher implements TextWatcher{
	final CarLogEditActivity activity;
	
	DecimalLimitTextWatcher(final CarLogEditActivity activity){
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		String kiloStr = s.toString();
		
		int i = kiloStr.indexOf(".");
		
		// The check i > 0 skips text with no dot and text that starts with a dot, so neither is
		// limited.
		if(i > 0){
			
			int decimalCount = kiloStr.length() - i - 1;
			
			// 最多保留两位小数
			if(decimalCount > 2){
				// Removes the digit right after the second decimal, so "12.345" becomes "12.34".
				// The deletion fires this watcher again, so a longer pasted tail is cut one digit
				// per pass.
				s.delete(i + 3, i + 4);
			}			
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
