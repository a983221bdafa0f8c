/*
 * Handles the confirm button of the logout dialog: it clears the stored session through the owning
 * fragment's host, then hides the password-change row and the logout button.
 */
package com.welreria.telematics.asapp.fragment;

import android.content.DialogInterface;
import android.view.View;

class LogoutConfirmListener implements DialogInterface.OnClickListener {
	final SettingFragment fragment;

	LogoutConfirmListener(SettingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// mainActivity must be a MainActivityNew here, because clearSession casts it.
		SettingFragment.logout(this.fragment.mainActivity);
		fragment.updatePassChangeVisibility();
		fragment.loginOutButton.setVisibility(View.GONE);
	}
}
