/*
 * Positive-button handler for DateSelectDialog. It reads the owner's dateText and code when
 * clicked, so it reports the latest date from onDateChanged, and does nothing without a callback.
 */
package com.welreria.telematics.asapp.view;

import android.content.DialogInterface;

class DateConfirmListener implements DialogInterface.OnClickListener {

	final DateSelectDialog owner;

	DateConfirmListener(final DateSelectDialog owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (owner.callback != null) {
			this.owner.callback.onDateSelected(owner.dateText, this.owner.code);
		}
	}
}
