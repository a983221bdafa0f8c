package com.welreria.telematics.asapp.view;

import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Puts the picker back on the minimum date when an earlier one is picked, then lets the dialog
 * handle the change.
 */
class MinDateListener implements DatePicker.OnDateChangedListener {
	private final CompatDatePickerDialog dialog;
	private final Calendar min;

	MinDateListener(CompatDatePickerDialog dialog, Calendar min) {
		this.dialog = dialog;
		this.min = min;
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Calendar picked = Calendar.getInstance();
		picked.set(year, monthOfYear, dayOfMonth);
		if (picked.before(min)) {
			view.updateDate(min.get(Calendar.YEAR), min.get(Calendar.MONTH), min.get(Calendar.DATE));
			return;
		}
		dialog.onDateChanged(view, year, monthOfYear, dayOfMonth);
	}
}
