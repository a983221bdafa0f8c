/*
 * Negative-button handler for DateSelectDialog: it ignores which button was pressed and only
 * dismisses the owning dialog.
 */
package com.welreria.telematics.asapp.view;

import android.content.DialogInterface;

class DateCancelListener implements DialogInterface.OnClickListener {
	final DateSelectDialog owner;

	DateCancelListener(final DateSelectDialog owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
		owner.dismiss();
	}
}
