/*
 * Forwards cancellation of a dialog to the fragment's onProgressCancel hook, which in
 * RepairStationFragment stops a running location client.
 */
package com.welreria.telematics.asapp.fragment;

import android.content.DialogInterface;

class LocationCancelListener implements DialogInterface.OnCancelListener{
	final BaseFragment baseFragment;

	LocationCancelListener(BaseFragment baseFragment) {
		this.baseFragment = baseFragment;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		this.baseFragment.onProgressCancel();
		
	}
}
