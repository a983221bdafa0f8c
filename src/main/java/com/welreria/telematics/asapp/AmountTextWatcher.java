/*
 * Keeps the next-maintenance distance field in step with the amount field. After each edit, the
 * typed number plus 10000 is written there, and the field is cleared when the input is empty or
 * not a number.
 */
package com.welreria.telematics.asapp;

import android.text.Editable;
import android.text.TextWatcher;

import com.welreria.telematics.asapp.util.AppUtils;

import java.text.DecimalFormat;

class AmountTextWatcher implements TextWatcher {

	final CarLogEditActivity activity;

	AmountTextWatcher(final CarLogEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (!AppUtils.isEmptyOrNullString(s)) {
			try {
				// The text is parsed as a double, so decimals are accepted. The "0" format then
				// drops the fraction with DecimalFormat's half-even rounding, so "12345.6" gives
				// 22345.6 and shows as "22346".
				double k = Double.parseDouble(s.toString());
				this.activity.nextMaintainDistanceEdit
						.setText(new DecimalFormat("0").format(k + 10000));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				// Text that does not parse leaves no stale distance behind.
				this.activity.nextMaintainDistanceEdit.setText("");
			}
		} else {
			this.activity.nextMaintainDistanceEdit.setText("");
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
