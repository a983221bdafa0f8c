/*
 * Carries the fragment, the tapped view and the dealer row into a dialog button, so that pressing
 * the button opens the order page for that row through the fragment.
 */
package com.welreria.telematics.asapp.fragment;

import android.content.DialogInterface;
import android.view.View;

import com.welreria.telematics.asapp.entity.json.MatintainDealerListInfo2;

class BrandDialogListener implements DialogInterface.OnClickListener {
	final RepairStationFragment repairStationFragment;

	BrandDialogListener(RepairStationFragment repairStationFragment, View view, MatintainDealerListInfo2 info) {
		this.repairStationFragment = repairStationFragment;
		this.anchorView = view;
		this.dealerInfo = info;
	}

	private final View anchorView;
	private final MatintainDealerListInfo2 dealerInfo;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog and which-button arguments are ignored; only the captured view and dealer row
		// are used.
		this.repairStationFragment.openOrderPage(anchorView, dealerInfo);
		
	}
}
