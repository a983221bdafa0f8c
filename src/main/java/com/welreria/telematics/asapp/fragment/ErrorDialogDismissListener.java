/*
 * Button callback for the location error dialog: it dismisses the fragment's errorDialog, and any
 * exception from the dismissal is printed rather than raised.
 */
package com.welreria.telematics.asapp.fragment;

import android.view.View;

import com.welreria.telematics.asapp.view.MessageDialog;

class ErrorDialogDismissListener implements MessageDialog.ButtonClickCallback{
	final RepairStationFragment repairStationFragment;

	ErrorDialogDismissListener(RepairStationFragment repairStationFragment) {
		this.repairStationFragment = repairStationFragment;
	}

	@Override
	public void onButtonClick(View button) {
		try {
			this.repairStationFragment.errorDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
